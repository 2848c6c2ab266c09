/*
 * Drives SingleFloatView, the draggable ball laid on the game activity's window, through
 * Robolectric. The activity is handed in through Worker, the window manager's shadow lists the
 * views added, and touches are dispatched straight to the ball. Main-looper time moves with pass,
 * while the snap to an edge runs in real time and is polled by awaitX. The asserted numbers pin
 * the behaviour: the ball appears 500 ms after show at x 0 and a third of the screen height, and
 * it hides by moving three fifths of its width off the screen.
 */
package com.evrimex.ad.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.evrimex.inter.i.IFloatingListener;
import com.evrimex.util.Worker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SingleFloatViewTest {
    /**
     * Window manager of the game activity; its shadow records the views added, which windows
     * reads.
     */
    private WindowManager windowManager;
    /**
     * Screen size in pixels, the bound for the clamp and snap positions expected.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Counts onClick calls, so a test can tell a click from a tap that only pulls a hidden ball
     * back.
     */
    private int clicks = 0;
    private final IFloatingListener listener = new IFloatingListener() {
        @Override
        public void onClick() {
            clicks++;
        }

        @Override
        public void onClose() {
        }
    };

    @Before
    public void setUp() {
        // setup takes the activity through create, start, resume and visible, so its window is
        // there; ballWaitsForTheWindowBeforeItHides builds one without that.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Worker.setGameActivity(game);
        windowManager = game.getWindowManager();
        screenWidth = game.getResources().getDisplayMetrics().widthPixels;
        screenHeight = game.getResources().getDisplayMetrics().heightPixels;
    }

    private static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private List<View> windows() {
        // Views in the order they were added; showBall takes the last one as the ball.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    // Shows a ball with the counting listener and returns it once it is on the window.
    private View showBall() {
        new SingleFloatView().show(listener);
        // 500 ms is the delay after which the first test sees the ball on the window.
        pass(500);
        return windows().get(windows().size() - 1);
    }

    private static WindowManager.LayoutParams at(View ball) {
        return (WindowManager.LayoutParams) ball.getLayoutParams();
    }

    private static void touch(View ball, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void tap(View ball, float x) {
        touch(ball, MotionEvent.ACTION_DOWN, x, 300);
        touch(ball, MotionEvent.ACTION_UP, x, 300);
    }

    @Test
    public void ballComesOnTheGameWindowAndATapShowsTheSupportContact() {
        int before = windows().size();
        new SingleFloatView().show();
        // Nothing is added at 400 ms; the ball is on the window by 500 ms.
        pass(400);
        assertEquals(before, windows().size());
        pass(100);
        assertEquals(before + 1, windows().size());
        View ball = windows().get(before);
        assertEquals(0, at(ball).x);
        assertEquals(screenHeight / 3, at(ball).y);
        // A positive width shows the ball was laid out, which the edge positions in the other
        // tests rely on.
        assertTrue(ball.getWidth() > 0);
        tap(ball, 10);
        // A ball shown with no listener answers a tap with a toast that holds a support address.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("support@"));
    }

    // The snap runs on a timer thread in real time.
    private static void awaitX(View ball, int x) throws InterruptedException {
        // Polls up to 100 times at 20 ms, about two seconds of real time, until x reaches the
        // target.
        for (int i = 0; i < 100 && at(ball).x != x; i++) {
            Thread.sleep(20);
        }
        assertEquals(x, at(ball).x);
    }

    @Test
    public void dragKeepsTheBallInsideTheScreenAndALeftReleaseSnapsToTheEdge() throws InterruptedException {
        View ball = showBall();
        touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
        // A move far past the bottom right is clamped: x to screen width minus ball width, y to
        // screen height minus twice the ball height.
        touch(ball, MotionEvent.ACTION_MOVE, 10000, 10000);
        assertEquals(screenWidth - ball.getWidth(), at(ball).x);
        assertEquals(screenHeight - ball.getHeight() * 2, at(ball).y);
        // A move far past the top left clamps both coordinates to 0.
        touch(ball, MotionEvent.ACTION_MOVE, -10000, -10000);
        assertEquals(0, at(ball).x);
        assertEquals(0, at(ball).y);
        // The small move and the 200 ms hold make the release a drag, not a tap, and the ball is
        // on the left half, so it snaps to x 0.
        touch(ball, MotionEvent.ACTION_MOVE, -9995, -10000);
        Thread.sleep(200);
        touch(ball, MotionEvent.ACTION_UP, -9995, -10000);
        awaitX(ball, 0);
    }

    @Test
    public void releaseOnTheRightSnapsThereHalfHidesAndATapPullsItBack() throws InterruptedException {
        View ball = showBall();
        int width = ball.getWidth();
        touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
        // Three quarters of the screen width puts the ball on the right half, so the release snaps
        // it right.
        touch(ball, MotionEvent.ACTION_MOVE, screenWidth * 3 / 4, 300);
        // A press of over 150 ms of real time is no tap.
        Thread.sleep(200);
        touch(ball, MotionEvent.ACTION_UP, screenWidth * 3 / 4, 300);
        awaitX(ball, screenWidth - width);
        // 2900 ms after the snap the ball is still flush; at 3000 ms it slides three fifths of its
        // width past the edge, so width 100 gives x = screenWidth - 100 + 60.
        pass(2900);
        assertEquals(screenWidth - width, at(ball).x);
        pass(100);
        assertEquals(screenWidth - width + width / 5 * 3, at(ball).x);
        // The tap at screenWidth - 5 lands on the part still visible and pulls the ball back
        // without calling onClick.
        tap(ball, screenWidth - 5);
        assertEquals(screenWidth - width, at(ball).x);
        assertEquals(0, clicks);
    }

    @Test
    public void tapOnTheHalfHiddenBallPullsItBackWithoutAClick() {
        View ball = showBall();
        // A tap on the fully shown ball counts one click.
        tap(ball, 10);
        assertEquals(1, clicks);
        pass(1000);
        // 1000 ms later the ball hides off the left edge at -(width / 5 * 3), so -60 for a width
        // of 100.
        assertEquals(-(ball.getWidth() / 5 * 3), at(ball).x);
        tap(ball, 5);
        assertEquals(0, at(ball).x);
        assertEquals(1, clicks);
    }

    @Test
    public void ballWaitsForTheWindowBeforeItHides() {
        // create alone leaves the activity with no visible window.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        windowManager = controller.get().getWindowManager();
        Worker.setGameActivity(controller.get());
        int before = windows().size();
        new SingleFloatView().show(listener);
        // After 3000 ms with no window there is still no ball.
        pass(3000);
        assertEquals(before, windows().size());
        // Once the window is visible the ball comes in 500 ms and stays unhidden 1900 ms more,
        // hiding at 2000 ms; the hide waits for the window, not for the show call.
        controller.start().resume().visible();
        pass(500);
        View ball = windows().get(windows().size() - 1);
        pass(1900);
        assertEquals(0, at(ball).x);
        pass(100);
        assertEquals(-(ball.getWidth() / 5 * 3), at(ball).x);
    }

    @Test
    public void secondShowAddsNoBall() {
        SingleFloatView floatView = new SingleFloatView();
        floatView.show(listener);
        floatView.show(listener);
        pass(5000);
        // The count is taken after the first two shows have settled, so the assert covers the
        // third show on a ball that is already up.
        int count = windows().size();
        floatView.show(listener);
        pass(5000);
        assertEquals(count, windows().size());
    }
}
