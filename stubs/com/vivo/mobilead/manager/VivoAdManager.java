// Stand-in for the start of the vivo ad SDK, an ad service that is not to be had here.
package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.unified.base.VivoAdError;

public final class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public interface InitCallback {
        void onSuccess();

        void onFailed(VivoAdError error);
    }

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    // Starts the SDK for a media id; an empty one fails.
    public void init(Application application, String mediaId, InitCallback callback) {
        if (mediaId == null || mediaId.isEmpty()) {
            callback.onFailed(new VivoAdError(402, "media id is empty"));
        } else {
            callback.onSuccess();
        }
    }
}
