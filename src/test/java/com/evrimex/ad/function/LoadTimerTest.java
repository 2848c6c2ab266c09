/*
 * Checks LoadTimer's pacing of ad loads with a window of 10: each flow call asks for one kind of
 * ad, and the loader counts the loads begun in loads. Time moves only by idling the Robolectric
 * main looper, so the assertions depend on the timer's delays running there. JUnit builds a new
 * instance for each test, so each starts from zero counts.
 */
package com.evrimex.ad.function;

import static org.junit.Assert.assertArrayEquals;

import com.evrimex.inter.i.IAdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoadTimerTest {
    // Loads begun so far: reward, video, picture.
    private final int[] loads = new int[3];
    /**
     * The 10 is the window, which the tests show to be ten seconds: the second reward load comes
     * at 9900 plus 100 ms.
     */
    private final LoadTimer timer = new LoadTimer(10, new IAdLoader() {
        @Override
        public void beginLoadR() {
            loads[0]++;
        }

        @Override
        public void beginLoadV() {
            loads[1]++;
        }

        @Override
        public void beginLoadP() {
            loads[2]++;
        }
    });

    private static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void eachKindLoadsOncePerWindow() {
        timer.flowReward();
        timer.flowReward();
        timer.flowVideo();
        timer.flowPicture();
        timer.flowPicture();
        assertArrayEquals(new int[] {1, 1, 1}, loads);
        // At 9900 ms the window is still open, so the repeated call adds no load; 100 ms more
        // closes it at 10 s.
        pass(9900);
        timer.flowReward();
        assertArrayEquals(new int[] {1, 1, 1}, loads);
        pass(100);
        timer.flowReward();
        assertArrayEquals(new int[] {2, 1, 1}, loads);
    }

    @Test
    public void codeEightReopensAtTheNextTick() {
        timer.flowReward();
        // Code 8 reopens reward loads within 100 ms, so the next flow call begins a second load
        // without waiting out the window.
        timer.saveReward(8);
        pass(100);
        timer.flowReward();
        assertArrayEquals(new int[] {2, 0, 0}, loads);
    }

    @Test
    public void codeOneRetriesOnceWhenTheWindowEnds() {
        timer.flowReward();
        timer.saveReward(1);
        pass(10000);
        // Code 1 brings one load by itself when the window ends at 10 s, but none at 20 s; after
        // that, a load needs a flow call again.
        assertArrayEquals(new int[] {2, 0, 0}, loads);
        pass(10000);
        assertArrayEquals(new int[] {2, 0, 0}, loads);
        timer.flowReward();
        assertArrayEquals(new int[] {3, 0, 0}, loads);
    }
}
