/*
 * Main screen with a navigation drawer. On creation it starts SetupService, shows MainVideos and
 * wires up the drawer. When ads are enabled it also adds a banner and preloads an interstitial. A
 * drawer selection either navigates at once or, if an interstitial is loaded, shows the ad and
 * records the choice in mPendingPosition; the ad listener performs that navigation when the ad
 * closes and then loads the next ad. The fields frag and mToolbar are shared by both paths, and
 * every selection stores the page id in global preferences.
 */
package ralsator.mx4kvideo.hdplayer;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import ralsator.mx4kvideo.hdplayer.app.SettingsActivity;
import ralsator.mx4kvideo.hdplayer.fragment.MainCategories;
import ralsator.mx4kvideo.hdplayer.fragment.MainFavorite;
import ralsator.mx4kvideo.hdplayer.fragment.MainLastView;
import ralsator.mx4kvideo.hdplayer.fragment.MainSearch;
import ralsator.mx4kvideo.hdplayer.fragment.MainVideos;
import ralsator.mx4kvideo.hdplayer.model.Constant;
import ralsator.mx4kvideo.hdplayer.service.SetupService;
import ralsator.mx4kvideo.hdplayer.ui.activities.MainAudioActivity;
import ralsator.mx4kvideo.hdplayer.utils.MyUtils;

public class MainActivity extends AppCompatActivity implements NavigationDrawerCallbacks {

    /**
     * Separate from BaseActivity.isSleepMode: setting one has no effect on the other. It is read
     * only in onCreate.
     */
    public volatile static boolean isSleepMode;
    /**
     * Holds the most recently built page fragment. Positions 1 and 6 start another activity and
     * leave it unchanged, so the following changePage call gets the fragment already on screen.
     */
    Fragment frag = null;
    private NavigationDrawerFragment mNavigationDrawerFragment;


    private Toolbar mToolbar;
    /**
     * 現在のページID.
     */
    private int mCurrentPageId;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_topdrawer);

        ButterKnife.bind(this);
        Intent setupService = new Intent(this, SetupService.class);
        startService(setupService);





        mToolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mCurrentPageId = 0;
        frag = new MainVideos();
        mToolbar.setTitle("All Video");
        changePage(frag);


        // ソフトキーボードが表示位しても自動でスクロールする
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        if (isSleepMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            //スリープしない

        }
        // ActionBar
        ActionBar actionBar = this.getActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }

        // The drawer is looked up through the platform fragment manager, while pages use the
        // support manager, so the drawer must be an android.app.Fragment declared in the layout.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);
        mNavigationDrawerFragment.setup(R.id.fragment_drawer, findViewById(R.id.drawer), mToolbar);
        // Closed right after setup so the screen always opens with the drawer shut.
        mNavigationDrawerFragment.closeDrawer();

        // Created even when ads are off. It is then never loaded, isLoaded() stays false and every
        // drawer selection navigates immediately.
        mInterstitialAd = new InterstitialAd(this);
        if (RalsaTorApps_Const.isActive_Flag) {
            // Any exception during ad setup is swallowed. If it happens before the first load
            // request, the interstitial never loads and navigation behaves as if ads were off.
            try {
                AdView bannerView = new AdView(this);
                bannerView.setAdSize(AdSize.SMART_BANNER);
                bannerView.setAdUnitId(RalsaTorApps_Const.BANNER_AD_PUB_ID);
                RelativeLayout adLayout = findViewById(R.id.adView);
                adLayout.addView(bannerView);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                bannerView.loadAd(adRequest);
                // The ad unit id has to be set before loadAd is called, which first happens in
                // requestNewInterstitial below.
                mInterstitialAd.setAdUnitId(RalsaTorApps_Const.INTRESTITIAL_AD_PUB_ID);

                // mPendingPosition is set before show(), so it names the page deferred while the ad
                // was on screen. Position 6 sets no title.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (mPendingPosition == 0) {
                            frag = new MainVideos();
                            mToolbar.setTitle("All Video");
                        } else if (mPendingPosition == 1) {
                            Intent intent = new Intent(MainActivity.this, MainAudioActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            mToolbar.setTitle("All Audio");
                        } else if (mPendingPosition == 2) {

                            frag = new MainCategories();
                            mToolbar.setTitle("Folder");


                        } else if (mPendingPosition == 3) {
                            frag = new MainLastView();
                            mToolbar.setTitle("Last Watched");
                        } else if (mPendingPosition == 4) {
                            frag = new MainFavorite();
                            mToolbar.setTitle("Favorite");
                        } else if (mPendingPosition == 5) {
                            frag = new MainSearch();
                            mToolbar.setTitle("Search");
                        } else if (mPendingPosition == 6) {
                            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        changePage(frag);
                        // Preloads the next interstitial. Until it finishes loading, further
                        // selections navigate without an ad.
                        requestNewInterstitial();
                    }
                });
                requestNewInterstitial();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Starts an asynchronous load. isLoaded() becomes true only once the ad has arrived, not when
     * this method returns.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Written by the drawer callback before show() and read in onAdClosed. A later selection
     * overwrites it.
     */
    int mPendingPosition;
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        if (position == 0) {
            mCurrentPageId = position;
            mPendingPosition = 0;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                frag = new MainVideos();
                mToolbar.setTitle("All Video");
            }
        } else if (position == 1) {
            mPendingPosition = 1;
            mCurrentPageId = position;

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Intent intent = new Intent(this, MainAudioActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                mToolbar.setTitle("All Audio");
            }
        } else if (position == 2) {
            mPendingPosition = 2;
            mCurrentPageId = position;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                frag = new MainCategories();
                mToolbar.setTitle("Folder");
            }
        } else if (position == 3) {
            mPendingPosition = 3;
            mCurrentPageId = position;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                frag = new MainLastView();
                mToolbar.setTitle("Last Watched");
            }
        } else if (position == 4) {
            mPendingPosition = 4;
            mCurrentPageId = position;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                frag = new MainFavorite();
                mToolbar.setTitle("Favorite");
            }
        } else if (position == 5) {
            mPendingPosition = 5;
            mCurrentPageId = position;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {


                frag = new MainSearch();

                mToolbar.setTitle("Search");
            }
        } else if (position == 6) {
            mPendingPosition = 6;
            mCurrentPageId = position;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        // Saved on every selection, including ones whose navigation is still waiting for the ad to
        // close.
        MyUtils.putGlobalPrefInt(this, Constant.PREF_LAST_OPSEN_PAGE, mCurrentPageId);
        Log.i("onClick ", "menu");
        changePage(frag);
    }


    /**
     * Same as BaseActivity.changePage, repeated because this class extends AppCompatActivity
     * instead. A null fragment is ignored.
     */
    protected void changePage(Fragment frag) {
        // Insert the fragment by replacing any existing fragment
        if (frag != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, frag).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open drawer.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
            super.onBackPressed();
            // Back with the drawer closed ends this activity.
            this.finish();
        }
    }
}
