/*
 * Sends the start button to MainActivity, the other button to AdViewInterstitialActivity, and back
 * presses to AdViewExitActivity. None of these finishes this activity. A receiver for ACTION_CLOSE
 * is registered in onCreate and removed in onDestroy, and that broadcast is the only path here to
 * finish. The nested AdData type holds one promoted app plus two static lists shared across the
 * process.
 */
package ralsator.mx4kvideo.hdplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * Launcher: start opens the main screen, the second control the house interstitial, back the
 * exit screen, whose yes broadcasts ACTION_CLOSE to finish this one.
 */
public class TapToStartActivityNew extends Activity implements View.OnClickListener {
    private final BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tap_to_start);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_more_apps).setOnClickListener(this);
        IntentFilter filter = new IntentFilter("ACTION_CLOSE");
        // API 33 added the export flag for runtime receivers. Not exported limits this receiver to
        // broadcasts from the app itself.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mCloseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mCloseReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(mCloseReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only btn_start and btn_more_apps carry this listener, so any id other than btn_start
        // means the more-apps button.
        startActivity(new Intent(this, v.getId() == R.id.btn_start
                ? MainActivity.class : AdViewInterstitialActivity.class));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen directly; only the ACTION_CLOSE
        // broadcast does.
        startActivity(new Intent(this, AdViewExitActivity.class));
    }

    /**
     * A promoted app of the house-ad server, and the lists the AdView activities show.
     */
    public static class AdData {
        /**
         * These lists are static, so they outlive any activity and are shared by every reader in
         * the process.
         */
        private static ArrayList<AdData> sArrAdDataExit = new ArrayList<>();
        private static ArrayList<AdData> sArrAdDataInterstitial = new ArrayList<>();
        private String mApp_name;
        private String mPackage_name;
        private String mApp_icon;

        /**
         * Returns the live list, not a copy, so a change made by one caller is seen by all.
         */
        public static ArrayList<AdData> getArrAdDataExit() {
            return sArrAdDataExit;
        }

        public static void setArrAdDataExit(ArrayList<AdData> list) {
            // A null argument becomes an empty list, so the getters never return null.
            sArrAdDataExit = list != null ? list : new ArrayList<AdData>();
        }

        public static ArrayList<AdData> getArrAdDataInterstitial() {
            return sArrAdDataInterstitial;
        }

        public static void setArrAdDataInterstitial(ArrayList<AdData> list) {
            sArrAdDataInterstitial = list != null ? list : new ArrayList<AdData>();
        }

        public String getApp_name() {
            return mApp_name;
        }

        public void setApp_name(String app_name) {
            mApp_name = app_name;
        }

        public String getPackage_name() {
            return mPackage_name;
        }

        public void setPackage_name(String package_name) {
            mPackage_name = package_name;
        }

        public String getApp_icon() {
            return mApp_icon;
        }

        public void setApp_icon(String app_icon) {
            mApp_icon = app_icon;
        }
    }
}
