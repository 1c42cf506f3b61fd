/*
 * Process-wide object created before any activity. It publishes itself through getInstance and
 * owns the single MyImageUtil. It copies saved preferences into static flags on the activity
 * classes and keeps an in-memory set of favourite tracks. The favourite set starts empty; MySql
 * fills and trims it, and isFavorite only reads it.
 */
package ralsator.mx4kvideo.hdplayer.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.ConcurrentHashMap;

import ralsator.mx4kvideo.hdplayer.BaseActivity;
import ralsator.mx4kvideo.hdplayer.MainActivity;
import ralsator.mx4kvideo.hdplayer.model.Constant;
import ralsator.mx4kvideo.hdplayer.model.Track;
import ralsator.mx4kvideo.hdplayer.utils.MyImageUtil;

public class MyApp extends Application {

	private static MyApp sInstance;

	private MyImageUtil mMyImageUtil;

	/**
	 * The favourite tracks, keyed by type and id.
	 */
	private final ConcurrentHashMap<String, Boolean> mFavoriteMap = new ConcurrentHashMap<>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this assignment runs.
		sInstance = this;
		mMyImageUtil = new MyImageUtil(this);
		loadSettings();
	}

	public static MyApp getInstance() {
		return sInstance;
	}

	public MyImageUtil getMyImageUtil() {
		return mMyImageUtil;
	}

	/**
	 * Puts the saved settings into the flags the activities read.
	 */
	public void loadSettings() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		BaseActivity.isSleepMode = prefs.getBoolean(Constant.PREF_SLEEP_MODE, false);
		// MainActivity keeps its own sleep flag, copied here so both classes read the same value.
		MainActivity.isSleepMode = BaseActivity.isSleepMode;
		BaseActivity.isSwitchNextVideo = prefs.getBoolean(Constant.PREF_SWITCH_NEXT_VIDEO, false);
		BaseActivity.isPortraitMode = prefs.getBoolean(Constant.PREF_PORTRAIT_MODE, false);
	}

	private static String favoriteKey(String trackId, String type) {
		// The type comes first: id 42 with type X gives X/42, so equal ids of different types stay
		// apart.
		return type + "/" + trackId;
	}

	public void clearFavoriteMap() {
		mFavoriteMap.clear();
	}

	public void addToFavoriteMap(String trackId, String type) {
		mFavoriteMap.put(favoriteKey(trackId, type), Boolean.TRUE);
	}

	public void removeFromFavoriteMap(String trackId, String type) {
		mFavoriteMap.remove(favoriteKey(trackId, type));
	}

	public boolean isFavorite(Track track) {
		return mFavoriteMap.containsKey(favoriteKey(track.getId(), track.getType()));
	}
}
