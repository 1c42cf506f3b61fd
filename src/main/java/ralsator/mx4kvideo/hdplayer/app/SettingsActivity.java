/*
 * Shows one checkbox per saved flag and starts each from the static value in BaseActivity. On
 * every toggle it writes the preference, then reloads all flags through MyApp, so the statics
 * match storage.
 */
package ralsator.mx4kvideo.hdplayer.app;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import ralsator.mx4kvideo.hdplayer.BaseActivity;
import ralsator.mx4kvideo.hdplayer.R;
import ralsator.mx4kvideo.hdplayer.model.Constant;

/**
 * The flags the player and the activities read, saved in the preferences.
 */
public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		bind(R.id.sleep_mode, Constant.PREF_SLEEP_MODE, isSleepMode);
		bind(R.id.switch_next_video, Constant.PREF_SWITCH_NEXT_VIDEO, isSwitchNextVideo);
		bind(R.id.portrait_mode, Constant.PREF_PORTRAIT_MODE, isPortraitMode);
	}

	private void bind(int id, String key, boolean checked) {
		CheckBox box = findViewById(id);
		// The preference key travels in the tag, which lets one listener serve all three boxes.
		box.setTag(key);
		// The box is checked before its listener is set, so the initial state does not write back
		// to the preferences.
		box.setChecked(checked);
		box.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean((String) button.getTag(), isChecked)
				.commit();
		MyApp.getInstance().loadSettings();
	}
}
