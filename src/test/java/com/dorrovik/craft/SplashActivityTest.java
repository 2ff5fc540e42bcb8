/*
 * Robolectric tests of the CSJ splash screen, SplashActivity. Each test grants some of the three
 * permissions in ALL, builds the screen, and answers its consent dialog and its runtime request by
 * hand. It then moves the main looper's clock to check what opens and when. TTAdSdk.nextAnswer
 * picks the stub splash ad's outcome. Ads.onPauseTime tells a cold start from a return visit, and
 * that decides whether an error brings a full-screen video.
 */
package com.dorrovik.craft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.game.tklrqx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowToast;
import org.vigame.demo.AppActivity;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String[] ALL = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    private long created;

    @Before
    public void coldStart() {
        // This static outlives each test, and zero makes the splash treat the start as a cold one.
        Ads.onPauseTime = 0;
    }

    private SplashActivity start(String... granted) {
        // With no arguments nothing is granted, so all three permissions are missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        created = SystemClock.uptimeMillis();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertOpened(SplashActivity splash, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the dialog's button, whose listener runs a turn later. */
    private static AlertDialog confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(0) runs the button's listener, so the permission request is made before the test
        // goes on.
        idle(0);
        return dialog;
    }

    private static View find(View root, String word) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // This gives null instead of throwing, so tests can check that a word is absent.
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void splashAdShowsWithoutDialogAndItsSkipOpensTheGame() {
        SplashActivity splash = start(ALL);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ViewGroup container = splash.findViewById(R.id.splash_container);
        assertEquals(1, container.getChildCount());

        // idle(0) runs the stub's posted show report, which starts the 5 s time-over count that
        // SKIP then cancels.
        idle(0);
        find(container, "SKIP").performClick();
        assertOpened(splash, AppActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void timeOverOpensTheGame() {
        SplashActivity splash = start(ALL);
        // The stub reports the show a turn after attach and fires time-over 5000 ms later, so 5 s
        // of idling reaches it exactly.
        idle(5000);
        assertOpened(splash, AppActivity.class);
    }

    @Test
    public void dialogAsksForJustTheMissingPermissionsThenTheAdLoads() {
        SplashActivity splash = start(Manifest.permission.READ_PHONE_STATE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is not cancelable, so Back or an outside touch cannot dismiss it and skip the
        // request.
        assertFalse(shadowOf(dialog).isCancelable());
        ViewGroup container = splash.findViewById(R.id.splash_container);
        assertEquals(0, container.getChildCount());

        confirm();
        String[] missing = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
        assertArrayEquals(missing, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(missing);
        // Robolectric does not call back on a permission request, so the test delivers the result
        // itself, under request code 1024.
        splash.onRequestPermissionsResult(1024, missing, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle(0);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void deniedTwiceStillStartsAfterExactlyTwoRequests() {
        SplashActivity splash = start();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        AlertDialog first = confirm();
        // A single denied entry counts as a refusal: a toast appears, and the dialog comes back
        // 1500 ms later.
        splash.onRequestPermissionsResult(1024, ALL, new int[] {PackageManager.PERMISSION_DENIED, 0, 0});
        assertNotNull(ShadowToast.getTextOfLatestToast());
        idle(1499);
        // At 1499 ms the first dialog is still the latest one shown; the second appears at exactly
        // 1500 ms.
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());

        idle(1);
        confirm();
        splash.onRequestPermissionsResult(1024, ALL, new int[] {PackageManager.PERMISSION_DENIED, 0, 0});
        idle(1500);
        // After the second refusal no third dialog is shown, and within 1500 ms the ad loads
        // anyway.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void fallbackOpensTheGameWhenNoAnswerCame() {
        // With TIMEOUT the stub calls onTimeout only after the timeout the screen passed in, which
        // this test expects to be 3 s.
        TTAdSdk.nextAnswer = TTAdSdk.Answer.TIMEOUT;
        SplashActivity splash = start(ALL);
        // This idles to 1 ms before created + 3000.
        idle(created + 2999 - SystemClock.uptimeMillis());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The fallback was sent before the request, so it runs first of the two due at 3 s.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertOpened(splash, AppActivity.class);
        // No onTimeout logged under the screen's tag shows that the game was opened by the
        // fallback, not by the SDK's timeout.
        for (LogItem item : ShadowLog.getLogsForTag("crazySplashActivity")) {
            assertFalse(item.msg.contains("onTimeout"));
        }
        // The SDK's own timeout arriving late does not open the game again.
        idle(0);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void errorOnColdStartOpensTheGameOnceWithoutVideo() {
        TTAdSdk.nextAnswer = TTAdSdk.Answer.ERROR;
        SplashActivity splash = start(ALL);
        // This is asserted straight after setup, so the stub's zero-delay error answer is expected
        // to have been handled within it.
        assertOpened(splash, AppActivity.class);
        assertNull(find(splash.getWindow().getDecorView(), "VIDEO"));

        // Three more seconds pass the fallback's time without a second open.
        idle(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void errorOnReturnVisitShowsTheVideoAndOpensTheGame() {
        // The test expects pausing a game screen first to set Ads.onPauseTime, which makes this
        // start a return visit.
        Robolectric.buildActivity(AppActivity.class).setup().pause();
        TTAdSdk.nextAnswer = TTAdSdk.Answer.ERROR;
        SplashActivity splash = start(ALL);
        assertOpened(splash, AppActivity.class);
        // Ads shows the video on the activity last given to Ads.init, so finding it in the
        // splash's window means the splash registered itself.
        assertNotNull(find(splash.getWindow().getDecorView(), "VIDEO"));
    }
}
