/*
 * Robolectric tests of NativeAds as driven by the game screen, AppActivity. Each test picks the
 * stub ad server's answer through TTAdSdk.nextAnswer, builds the game and taps its content view,
 * which calls NativeAds.show. It then inspects the overlay found by R.id.native_insert_ad_root in
 * the window's decor view. The timing tests tap just before and just after the moment NativeAds
 * should load again after a failure or a close.
 */
package com.dorrovik.craft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.game.tklrqx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.vigame.demo.AppActivity;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {

    private AppActivity game;
    private long started;

    /** NativeAds keeps its ad in static fields, which outlive each test's activities. */
    @Before
    public void noAdYet() {
        // These names must match the private static fields of NativeAds; setStaticField throws if
        // one is renamed, which fails every test here.
        ReflectionHelpers.setStaticField(NativeAds.class, "mTTAd", null);
        ReflectionHelpers.setStaticField(NativeAds.class, "nativeView", null);
        NativeAds.isShowing = false;
    }

    private void startGame(TTAdSdk.Answer answer) {
        // The answer is set before the build because the game's setup makes the load request.
        // takeAnswer resets it to AD after that one request, so a later reload is served an ad.
        TTAdSdk.nextAnswer = answer;
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // This clock reading is the time the retry delays are measured from after a failed first
        // load.
        started = SystemClock.uptimeMillis();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap on the game's screen, which calls NativeAds.show; the ad renders a turn later. */
    private void tapGame() {
        ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle(0);
    }

    private View overlay() {
        return game.getWindow().getDecorView().findViewById(R.id.native_insert_ad_root);
    }

    private View find(String word) {
        ArrayList<View> found = new ArrayList<>();
        overlay().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws if no view in the overlay shows the word, which fails the test there.
        return found.get(0);
    }

    @Test
    public void tapShowsTheAdAtTheBottomOfTheGame() {
        startGame(TTAdSdk.Answer.AD);
        // The load has been answered by now, yet nothing is shown before a tap.
        assertNull(overlay());
        tapGame();
        assertTrue(NativeAds.isShowing);
        FrameLayout container = game.findViewById(R.id.native_container);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(1, container.getChildCount());

        // A second tap while the ad is up must not add a second overlay. The decor's children are
        // counted by id because findViewById would stop at the first match.
        tapGame();
        ArrayList<View> overlays = new ArrayList<>();
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getId() == R.id.native_insert_ad_root) {
                overlays.add(decor.getChildAt(i));
            }
        }
        assertEquals(1, overlays.size());
    }

    @Test
    public void showBeforeTheLoadHasFinishedDoesNothing() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
        game = controller.get();
        // show runs after create() only, before the load's posted answer has run. The idle after
        // resume delivers that answer, and no overlay appearing shows that this early show was not
        // remembered.
        NativeAds.show(game);
        controller.start().resume().visible();
        idle(0);
        assertNull(overlay());
        assertFalse(NativeAds.isShowing);
    }

    @Test
    public void closeBeforeTheAdHasShownDoesNothing() {
        startGame(TTAdSdk.Answer.AD);
        // closeAd with no ad showing must not block the next show.
        NativeAds.closeAd(game);
        tapGame();
        assertTrue(NativeAds.isShowing);
    }

    /**
     * No ad can be shown until millis after since, and then one loads and shows. The view's frames
     * move the clock on by a few ms, hence the 50 ms margins.
     */
    private void assertLoadsAgainAfter(long since, long millis) {
        // Worked example: since = S and millis = 10000 idles to S + 9950, where a tap must show
        // nothing. After 100 ms more, at S + 10050, a tap must show the reloaded ad.
        idle(since + millis - 50 - SystemClock.uptimeMillis());
        tapGame();
        assertFalse(NativeAds.isShowing);
        idle(100);
        tapGame();
        assertTrue(NativeAds.isShowing);
    }

    @Test
    public void loadErrorLoadsAgainAfterTenSeconds() {
        startGame(TTAdSdk.Answer.ERROR);
        assertLoadsAgainAfter(started, 10000);
    }

    @Test
    public void emptyAnswerLoadsAgainAfterTenSeconds() {
        startGame(TTAdSdk.Answer.EMPTY);
        assertLoadsAgainAfter(started, 10000);
    }

    @Test
    public void renderFailureDropsTheAdAndLoadsAgainAfterTenSeconds() {
        startGame(TTAdSdk.Answer.RENDER_FAIL);
        // The render and its failure happen in the tap's idle, so the retry is timed from here.
        long render = SystemClock.uptimeMillis();
        tapGame();
        assertNull(overlay());
        assertLoadsAgainAfter(render, 10000);
    }

    private void assertClosesAndLoadsAgainAfterTwoSeconds(String control) {
        startGame(TTAdSdk.Answer.AD);
        tapGame();
        // The close comes at the tap's clock, so the 2 s wait is measured from the tap.
        long tap = SystemClock.uptimeMillis();
        find(control).performClick();
        // Clicking either control must remove the overlay at once, with no idle.
        assertNull(overlay());
        assertLoadsAgainAfter(tap, 2000);
    }

    @Test
    public void tapOnTheAdClosesItAndLoadsAgainAfterTwoSeconds() {
        // AD is the text of the stub ad's main view, whose click reaches onAdClicked; CLOSE below
        // is the stub's dislike control.
        assertClosesAndLoadsAgainAfterTwoSeconds("AD");
    }

    @Test
    public void dislikeChoiceClosesItAndLoadsAgainAfterTwoSeconds() {
        assertClosesAndLoadsAgainAfterTwoSeconds("CLOSE");
    }
}
