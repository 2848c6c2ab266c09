/*
 * Takes LongActivity, the launcher screen, through its steps: an age tip image, a real-name check
 * one second in, a splash ad in the same container, and then the game activity, after which
 * LongActivity finishes. VivoUnionSDK.setAnswers fixes the replies for each test, a real-name
 * status and a fill-in result, and the flag saved by SPUtil skips the check. Each test resets
 * AdStation so that edits to its ids do not carry over. Main-looper time moves with pass, and
 * started activities are read from the application's shadow.
 */
package com.evrimex.ad.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.game.GameActivity;
import com.evrimex.ad.AdSdk;
import com.evrimex.ad.function.AdStation;
import com.evrimex.base.R;
import com.evrimex.util.SPUtil;
import com.evrimex.util.Worker;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LongActivityTest {

    @Before
    public void resetSettings() {
        ReflectionHelpers.setStaticField(AdStation.class, "instance", null);
        // Default replies: the user is not yet real-named and the fill-in result is 1, which
        // passes the check.
        VivoUnionSDK.setAnswers(VivoUnionSDK.INFO_NOT_REAL, 1);
    }

    private static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static FrameLayout container(LongActivity activity) {
        // The tip and the splash both go in this container, each in turn as child 0.
        return activity.findViewById(R.id.view_container);
    }

    private static Intent nextStarted() {
        // Takes the next started intent off the queue, so each call sees a later start or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertGameStarted(LongActivity activity) {
        assertEquals(GameActivity.class.getName(), nextStarted().getComponent().getClassName());
        // isFinishing shows LongActivity closed itself after it started the game.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchShowsTipThenChecksRealNameThenShowsSplashThenStartsTheGame() {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent resolves to LongActivity, so it is the app's entry screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LongActivity.class.getName(), launch.getComponent().getClassName());
        LongActivity activity = Robolectric.buildActivity(LongActivity.class, launch).setup().get();
        ImageView tip = (ImageView) container(activity).getChildAt(0);
        // Portrait gives the vertical tip; landscapeShowsTheHorizontalTip checks zy_age_h.
        assertEquals(R.drawable.zy_age_v, shadowOf(tip.getDrawable()).getCreatedFromResId());

        // The check runs at 1000 ms: at 900 ms the flag is still unset, and at 1000 ms it is
        // saved.
        pass(900);
        assertFalse(SPUtil.hasReal());
        pass(100);
        assertTrue(SPUtil.hasReal());
        assertEquals("实名制成功。", ShadowToast.getTextOfLatestToast());
        View splash = container(activity).getChildAt(0);
        // The splash has replaced the tip, and the game has not started yet.
        assertNotSame(tip, splash);
        assertNull(nextStarted());

        // 5000 ms after the splash appears the game has been started.
        pass(5000);
        Intent game = nextStarted();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        GameActivity gameActivity = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        // GameActivity hands itself to Worker in onCreate, so Worker holds it.
        pass(3000);
        assertSame(gameActivity, Worker.gameActivity());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheHorizontalTip() {
        LongActivity activity = Robolectric.buildActivity(LongActivity.class).setup().get();
        ImageView tip = (ImageView) container(activity).getChildAt(0);
        assertEquals(R.drawable.zy_age_h, shadowOf(tip.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backAndHomeAreSwallowed() {
        LongActivity activity = Robolectric.buildActivity(LongActivity.class).setup().get();
        // Back and Home are consumed and return true without finishing; other keys return false.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savedFlagSkipsTheRealNameCheck() {
        // With the flag saved, a fill-in result of 2, which fails otherwise, never comes into
        // play: no toast shows and the splash replaces the tip.
        SPUtil.realOk();
        VivoUnionSDK.setAnswers(VivoUnionSDK.INFO_NOT_REAL, 2);
        LongActivity activity = Robolectric.buildActivity(LongActivity.class).setup().get();
        ImageView tip = (ImageView) container(activity).getChildAt(0);
        pass(1000);
        assertNull(ShadowToast.getLatestToast());
        assertNotSame(tip, container(activity).getChildAt(0));
    }

    @Test
    public void realNamedUserOrFillInOfZeroOrOneGoesOnToTheSplash() {
        // Each row pairs a real-name status with a fill-in result; every row passes with its own
        // toast and saves the flag.
        int[][] answers = {{VivoUnionSDK.INFO_REAL, 2}, {VivoUnionSDK.INFO_FAILED, 1}, {VivoUnionSDK.INFO_NOT_REAL, 0}};
        String[] toasts = {"实名信息检测通过。", "实名制成功。", "用户已实名制。"};
        for (int i = 0; i < answers.length; i++) {
            // Clears the saved flag so that each row runs the check again.
            RuntimeEnvironment.getApplication().getSharedPreferences("evrimex", 0).edit().clear().commit();
            VivoUnionSDK.setAnswers(answers[i][0], answers[i][1]);
            LongActivity activity = Robolectric.buildActivity(LongActivity.class).setup().get();
            ImageView tip = (ImageView) container(activity).getChildAt(0);
            pass(1000);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(SPUtil.hasReal());
            assertNotSame(tip, container(activity).getChildAt(0));
        }
    }

    @Test
    public void otherFillInResultsShowTheirToastAndStay() {
        // Results 2, 4, 5 and 3 each show their own toast; even after 10 s the flag stays unset,
        // the tip stays and no game starts.
        int[] results = {2, 4, 5, 3};
        String[] toasts = {"实名制失败。", "请去应用商店更新 vivo 服务安全插件。", "非 vivo 手机。", "实名状态未知。"};
        for (int i = 0; i < results.length; i++) {
            VivoUnionSDK.setAnswers(VivoUnionSDK.INFO_NOT_REAL, results[i]);
            LongActivity activity = Robolectric.buildActivity(LongActivity.class).setup().get();
            ImageView tip = (ImageView) container(activity).getChildAt(0);
            pass(10000);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertFalse(SPUtil.hasReal());
            assertSame(tip, container(activity).getChildAt(0));
            assertFalse(activity.isFinishing());
            assertNull(nextStarted());
        }
    }

    @Test
    public void noSplashIdStartsTheGameAtOnce() {
        // An empty splash position leaves out the splash and starts the game by 1000 ms.
        AdStation.get().PosSplash = "";
        LongActivity activity = Robolectric.buildActivity(LongActivity.class).setup().get();
        pass(1000);
        assertGameStarted(activity);
    }

    @Test
    public void failedAdStartStartsTheGameAtOnce() {
        // An empty media id makes the ad SDK start fail, so bInitOk stays false and the game still
        // starts by 1000 ms.
        AdStation.get().MediaId = "";
        LongActivity activity = Robolectric.buildActivity(LongActivity.class).setup().get();
        assertFalse(AdSdk.getInstance().bInitOk);
        pass(1000);
        assertGameStarted(activity);
    }

    @Test
    public void splashFailureStartsTheGame() {
        // The splash load fails once, and the game starts in its place.
        UnifiedVivoSplashAd.failNextLoad(new VivoAdError(1, "no fill"));
        LongActivity activity = Robolectric.buildActivity(LongActivity.class).setup().get();
        pass(1000);
        assertGameStarted(activity);
    }

    @Test
    public void skipClosesTheSplashAndStartsTheGame() {
        LongActivity activity = Robolectric.buildActivity(LongActivity.class).setup().get();
        pass(1000);
        // A click on the splash view works as a skip: the container empties and the game starts.
        container(activity).getChildAt(0).performClick();
        assertEquals(0, container(activity).getChildCount());
        assertGameStarted(activity);
    }
}
