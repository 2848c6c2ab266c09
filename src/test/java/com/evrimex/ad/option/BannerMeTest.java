/*
 * Tests BannerMe, the single banner holder that puts a container into the game layout and fills it
 * with a view from the vivo banner ad. Each test clears the instance fields of BannerMe and
 * AdStation, so the holder and the settings start afresh, and it hands in a new game activity.
 * Banner loads and their callbacks are posted to the main looper, so pass(0) runs one, and longer
 * passes step the retry and replace timers. Log lines under the tag evrimex are counted to see
 * loads and failures.
 */
package com.evrimex.ad.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.game.GameActivity;
import com.evrimex.ad.function.AdStation;
import com.evrimex.util.Worker;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BannerMeTest {
    /**
     * Content root of the game activity; wantBanner puts the banner container in as its first
     * child.
     */
    private FrameLayout gameLayout;

    @Before
    public void setUp() {
        // The static instances outlive a single test in one process, so both are cleared, and
        // AdStation reads the position ids again.
        ReflectionHelpers.setStaticField(BannerMe.class, "instance", null);
        ReflectionHelpers.setStaticField(AdStation.class, "instance", null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        gameLayout = new FrameLayout(game);
        game.setContentView(gameLayout);
        Worker.setGameActivity(game);
    }

    private static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private FrameLayout want(Map<Integer, Integer> config) {
        BannerMe.get().wantBanner(gameLayout, config);
        return (FrameLayout) gameLayout.getChildAt(0);
    }

    private static long logged(String msg) {
        // Counts log lines that begin with msg; the retry test shows one B l line for each load.
        return ShadowLog.getLogsForTag("evrimex").stream().filter(item -> item.msg.startsWith(msg)).count();
    }

    private static void assertPlaced(FrameLayout container, int gravity, int top, int bottom, int left, int right) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(gravity, params.gravity);
        assertEquals(top, params.topMargin);
        assertEquals(bottom, params.bottomMargin);
        assertEquals(left, params.leftMargin);
        assertEquals(right, params.rightMargin);
    }

    @Test
    public void gameGetsItsBannerAtTheBottom() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        FrameLayout layout = (FrameLayout) game.findViewById(android.R.id.content);
        FrameLayout container = (FrameLayout) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
        // An empty config gives bottom gravity and margins of 1 on every side.
        assertPlaced(container, Gravity.BOTTOM, 1, 1, 1, 1);
        assertEquals(0, container.getChildCount());
        // The banner shows once the game's showBnr, delayed by one second, has run after the load.
        pass(1000);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void configPlacesTheContainer() {
        Map<Integer, Integer> config = new HashMap<>();
        // Keys 21, 31 and 32 set the gravity, the bottom margin and the left margin, as the
        // placement check shows; the margins not set stay 1.
        config.put(21, Gravity.TOP);
        config.put(31, 20);
        config.put(32, 7);
        FrameLayout container = want(config);
        assertPlaced(container, Gravity.TOP, 1, 20, 7, 1);
        // pass(0) runs the posted load, so showBnr finds a ready banner.
        pass(0);
        BannerMe.get().showBnr();
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void showBeforeAnyBannerBlocksShowingFiveSeconds() {
        FrameLayout container = want(new HashMap<Integer, Integer>());
        // showBnr before any banner has loaded blocks showing: a call at 4900 ms still adds
        // nothing, and one at 5000 ms shows the banner.
        BannerMe.get().showBnr();
        pass(4900);
        BannerMe.get().showBnr();
        assertEquals(0, container.getChildCount());
        pass(100);
        BannerMe.get().showBnr();
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void failedLoadIsLoggedAndRetriedAfterTenSeconds() {
        // Only the next loadAd fails; the retry loads normally.
        UnifiedVivoBannerAd.failNextLoad(new VivoAdError(1, "no fill"));
        FrameLayout container = want(new HashMap<Integer, Integer>());
        pass(0);
        assertEquals(1, logged("B e = 1"));
        // The retry comes 10 s after the failure: one load line at 9900 ms, two at 10000 ms, and
        // with no showBnr call here the container already holds the banner.
        pass(9900);
        assertEquals(1, logged("B l"));
        pass(100);
        assertEquals(2, logged("B l"));
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void noBannerPositionLoadsNoAd() {
        // An empty position id turns the banner off: in 20 s no load or error is logged and
        // nothing shows.
        AdStation.get().PosBanner = "";
        FrameLayout container = want(new HashMap<Integer, Integer>());
        BannerMe.get().showBnr();
        pass(20000);
        assertEquals(0, logged("B l"));
        assertEquals(0, logged("B e"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void closedBannerIsReplacedTwentySecondsLater() {
        FrameLayout container = want(new HashMap<Integer, Integer>());
        pass(0);
        BannerMe.get().showBnr();
        View banner = container.getChildAt(0);
        // A click on the banner view removes it from the container and reports onAdClose.
        banner.performClick();
        // The replacement comes 20 s after the close: the container is empty at 19900 ms and holds
        // a new view at 20000 ms.
        pass(19900);
        assertEquals(0, container.getChildCount());
        pass(100);
        View second = container.getChildAt(0);
        assertNotSame(banner, second);
        // The closed banner's ad was destroyed, so it answers no more.
        banner.performClick();
        // The old banner sends no close, so the second banner stays in place.
        pass(20000);
        assertSame(second, container.getChildAt(0));
    }
}
