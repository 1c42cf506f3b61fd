/*
 * Starts TapToStartActivityNew and checks where its controls lead: the start button opens
 * MainActivity, the more-apps button opens AdViewInterstitialActivity, and back opens
 * AdViewExitActivity without finishing. It then builds the exit screen from the launched intent
 * and presses yes, which must finish both the exit screen and the start screen.
 */
package ralsator.mx4kvideo.hdplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TapToStartActivityNewTest {

    @Test
    public void controlsOpenScreensAndExitYesClosesIt() {
        // The controller is kept so the activity can be destroyed at the end of the test.
        ActivityController<TapToStartActivityNew> start =
                Robolectric.buildActivity(TapToStartActivityNew.class).setup();
        TapToStartActivityNew activity = start.get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btn_start).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only the intent
        // the preceding action launched.
        assertEquals(MainActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_more_apps).performClick();
        assertEquals(AdViewInterstitialActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        Intent exit = shadow.getNextStartedActivity();
        assertEquals(AdViewExitActivity.class.getName(), exit.getComponent().getClassName());
        assertFalse(activity.isFinishing());

        // the exit screen's yes broadcasts ACTION_CLOSE, which ends the start screen
        AdViewExitActivity exitActivity =
                Robolectric.buildActivity(AdViewExitActivity.class, exit).setup().get();
        exitActivity.findViewById(R.id.btnyes).performClick();
        // The broadcast is delivered only when the main looper runs, so both finishing checks come
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exitActivity.isFinishing());
        assertTrue(activity.isFinishing());
        start.destroy();
    }
}
