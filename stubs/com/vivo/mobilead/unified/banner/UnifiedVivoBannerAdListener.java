// Stand-in for the vivo ad SDK's banner callbacks, an ad service that is not to be had here.
package com.vivo.mobilead.unified.banner;

import android.view.View;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoBannerAdListener {
    void onAdFailed(VivoAdError error);

    void onAdReady(View view);

    void onAdClick();

    void onAdShow();

    void onAdClose();
}
