/*
 * Robolectric tests of the GDT splash screen. Each test builds GDTSplashActivity, with
 * SplashAD.nextHasAd set first where it needs the fetch to find no ad. It then moves the main
 * looper's clock with idleFor and reads from the activity's shadow which screens were started and
 * whether the splash is finishing.
 */
package com.dorrovik.craft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.game.tklrqx.R;
import com.qq.e.ads.splash.SplashAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.vigame.demo.AppActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GDTSplashActivityTest {

    /** The app's start: the manifest's launcher, set up, then the screen it opens, set up too. */
    @Test
    public void launcherShowsTheAdThenOpensTheGame() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest through the package manager, and
        // Class.forName builds whatever class it names, so this test fails if the launcher points
        // at another screen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(splash instanceof GDTSplashActivity);
        // One child in the container means the splash ad view was added during setup.
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());

        Intent next = null;
        // Polls one simulated second at a time for at most 10 s. If nothing has been started by
        // then, next stays null and the assertion below fails with a NullPointerException.
        for (int second = 0; second < 10 && next == null; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building the game from the very intent the splash sent checks that the game screen can
        // be set up from it.
        Robolectric.buildActivity(AppActivity.class, next).setup();
    }

    @Test
    public void noAdOpensTheGameTwoSecondsAfterTheFetchThenTheCsjSplash() {
        SplashAD.nextHasAd = false;
        // The fetch happens during setup, so the clock read just before the build is taken as the
        // fetch time.
        long fetch = SystemClock.uptimeMillis();
        GDTSplashActivity splash = Robolectric.buildActivity(GDTSplashActivity.class).setup().get();
        // Idles to 1 ms short of two seconds after the fetch: if the clock had already moved 30 ms
        // since the fetch, this idles 1969 ms and ends at fetch + 1999.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(fetch + 1999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // This last millisecond reaches fetch + 2000, where both starts are expected at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The latest start comes first: the game, then the CSJ splash.
        assertEquals(SplashActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void dismissalWhilePausedJumpsOnlyOnResume() {
        ActivityController<GDTSplashActivity> controller = Robolectric.buildActivity(GDTSplashActivity.class).setup();
        controller.pause();
        // Six paused seconds are taken as long enough for the ad to end, yet nothing may be
        // started before onResume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.resume();
        // There is no idle after resume(), so the jump is expected to run inside onResume itself.
        assertEquals(AppActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheNoAdDelayDropsTheJump() {
        SplashAD.nextHasAd = false;
        ActivityController<GDTSplashActivity> controller = Robolectric.buildActivity(GDTSplashActivity.class).setup();
        // The activity is torn down while the 2 s no-ad jump is still pending, and 3 s later
        // nothing may have been started.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void backIsSwallowed() {
        GDTSplashActivity splash = Robolectric.buildActivity(GDTSplashActivity.class).setup().get();
        // onKeyDown must return true for Back, consuming the key, so the splash is not finished by
        // it.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
    }
}
