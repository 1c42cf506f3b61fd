/*
 * Only shows the privacy policy layout and holds no logic or state of its own.
 */
package ralsator.mx4kvideo.hdplayer;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's privacy policy (text in R.string.privacy_policy_text).
 */
public class Privacy_Policy_activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
