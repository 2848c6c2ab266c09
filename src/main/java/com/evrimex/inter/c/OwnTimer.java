package com.evrimex.inter.c;

import android.os.Handler;
import android.os.Looper;

public final class OwnTimer {
    public interface OnceTask {
        public void doSomething();
    }

    // Runs the task once, sec seconds later, on the main thread, as the tasks touch views.
    public static void onceTimer(int sec, final OnceTask task) {
        // The delay is worked out in long, so 3 gives 3000 ms with no int overflow for large
        // counts; a sec of 0 runs the task on the next pass of the main loop.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                task.doSomething();
            }
        }, sec * 1000L);
    }
}
