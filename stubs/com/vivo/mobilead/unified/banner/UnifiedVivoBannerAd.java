// Stand-in for the vivo ad SDK's banner ad, an ad service that is not to be had here: it serves a
// plain coloured view with a word, and a click on it closes it as the close button of a real one.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;
    private boolean destroyed = false;
    private static VivoAdError sNextError;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    // For tests: the next load fails with this error.
    public static void failNextLoad(VivoAdError error) {
        sNextError = error;
    }

    public void loadAd() {
        final VivoAdError error = sNextError != null ? sNextError
                : params.getPositionId().isEmpty() ? new VivoAdError(402, "position id is empty") : null;
        sNextError = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (error != null) {
                    listener.onAdFailed(error);
                    return;
                }
                TextView view = new TextView(activity);
                view.setText("AD");
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.BLACK);
                view.setBackgroundColor(Color.rgb(255, 213, 79));
                view.setMinHeight(100);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (destroyed) {
                            return;
                        }
                        if (v.getParent() != null) {
                            ((ViewGroup) v.getParent()).removeView(v);
                        }
                        listener.onAdClose();
                    }
                });
                listener.onAdReady(view);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
