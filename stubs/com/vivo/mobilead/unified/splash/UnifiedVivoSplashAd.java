// Stand-in for the vivo ad SDK's splash ad, an ad service that is not to be had here: it serves a
// plain coloured view with a word, which a click skips and which times out after 5 s.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd {
    private static VivoAdError sNextError = null;
    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    // For tests: the next load fails with this error.
    public static void failNextLoad(VivoAdError error) {
        sNextError = error;
    }

    public void loadAd() {
        final VivoAdError error = sNextError != null ? sNextError
                : params.getPositionId().isEmpty() ? new VivoAdError(402, "position id is empty") : null;
        sNextError = null;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onAdFailed(error);
                    return;
                }
                final Runnable timeOver = new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdTimeOver();
                    }
                };
                TextView view = new TextView(activity);
                view.setText("AD");
                view.setTextSize(48);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.rgb(106, 27, 154));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.removeCallbacks(timeOver);
                        listener.onAdSkip();
                    }
                });
                listener.onAdReady(view);
                listener.onAdShow();
                handler.postDelayed(timeOver, 5000);
            }
        });
    }
}
