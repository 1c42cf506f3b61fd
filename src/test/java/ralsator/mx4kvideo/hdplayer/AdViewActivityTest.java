/*
 * Drives the two house-ad activities against a local HouseAdServer that is started once for the
 * class. Before each test, the exit and interstitial ad lists are emptied and AsyncTask work runs
 * on the calling thread. The tests check the fetched grids, the store links a tap opens and the
 * clicks the server counts. They also check the privacy, no and back buttons.
 */
package ralsator.mx4kvideo.hdplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ralsator.mx4kvideo.hdplayer.TapToStartActivityNew.AdData;
import ralsator.stubs.HouseAdServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewActivityTest {
    /**
     * Shared by all tests in the class, so click counts on it come from the taps of every test
     * that ran so far.
     */
    private static HouseAdServer sServer;

    @BeforeClass
    public static void startServer() throws IOException {
        sServer = HouseAdServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void setUp() {
        // Emptying both static lists makes each activity fetch from the server again; the second
        // test instead fills the list first to show that a non-empty list is used without a fetch.
        AdData.setArrAdDataExit(new ArrayList<AdData>());
        AdData.setArrAdDataInterstitial(new ArrayList<AdData>());
        // fetches and click counts run at once, on this thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The grid once the main looper has run the fetch's result and the layout. */
    private static RecyclerView grid(Activity activity, int id) {
        // Idling runs the posted result and the layout pass; without it the grid would have no
        // children for getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) activity.findViewById(id);
    }

    private static String name(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.appname)).getText().toString();
    }

    /** Installs an app that views URIs of this scheme. */
    private static void viewer(String scheme) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Each scheme gets its own package, so two calls install two separate viewer apps.
        ComponentName app = new ComponentName("com.example." + scheme, "Viewer");
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // The default category is added because implicit activity starts only match filters that
        // declare it.
        filter.addDataScheme(scheme);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(app, filter);
    }

    @Test
    public void exitFetchesGridAndTapOpensStore() {
        Activity activity = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        RecyclerView grid = grid(activity, R.id.ad_exit_recycle_view);
        // The server answers the exit fetch with three ads, and the same list is stored in the
        // static exit list.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Ad Two", name(grid, 1));
        assertEquals(3, AdData.getArrAdDataExit().size());

        // no app takes market://: the web page opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on, only intents that some installed app resolves can start, and
        // only an http viewer exists here, so the tap falls back to the web link.
        viewer("http");
        grid.getChildAt(1).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.ads.two",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // a store app takes market:// first
        viewer("market");
        // The earlier getNextStartedActivity consumed the first intent, so this read sees only the
        // intent from this tap.
        grid.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.ads.two",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Both taps were counted on the server, whichever link they opened.
        assertEquals(2, sServer.clicks("com.example.ads.two"));
    }

    @Test
    public void exitShowsListWithoutFetchPrivacyAndNo() {
        // A list that already holds an ad is shown as it is, so one item appears instead of the
        // server's three.
        AdData mine = new AdData();
        mine.setApp_name("Mine");
        mine.setPackage_name("com.example.mine");
        AdData.getArrAdDataExit().add(mine);
        Activity activity = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        RecyclerView grid = grid(activity, R.id.ad_exit_recycle_view);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Mine", name(grid, 0));

        activity.findViewById(R.id.txt_exit_privacy).performClick();
        assertEquals(Privacy_Policy_activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnno).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialGridAndBackReturnToStart() {
        Activity activity = Robolectric.buildActivity(AdViewInterstitialActivity.class).setup().get();
        RecyclerView grid = grid(activity, R.id.ad_inter_recycle_view);
        // The interstitial fetch yields two ads from the server.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Ad Five", name(grid, 1));

        // The back button and system back each start TapToStartActivityNew with CLEAR_TOP, so the
        // loop below reads two such intents before checking that the activity finishes.
        activity.findViewById(R.id.lin_ad_back).performClick();
        activity.onBackPressed();
        for (int i = 0; i < 2; i++) {
            Intent home = shadowOf(activity).getNextStartedActivity();
            assertEquals(TapToStartActivityNew.class.getName(), home.getComponent().getClassName());
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
        assertTrue(activity.isFinishing());
    }
}
