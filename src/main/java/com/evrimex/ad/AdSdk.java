package com.evrimex.ad;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.evrimex.ad.function.AdStation;
import com.evrimex.base.Kite;
import com.evrimex.util.Logger;

public final class AdSdk {
    private static AdSdk instance;
    // True only once the ad SDK reports that it started.
    public boolean bInitOk = false;

    /**
     * Made on the first call and kept for the life of the process.
     */
    public static AdSdk getInstance() {
        if (instance == null) {
            instance = new AdSdk();
        }
        return instance;
    }

    // Starts the ad SDK with the media id from the ad settings.
    public void initAd() {
        // The media id comes from AdStation, which needs Kite's onCreate to have run; bInitOk
        // stays false until a callback comes.
        VivoAdManager.getInstance().init(Kite.getIns(), AdStation.get().MediaId, new VivoAdManager.InitCallback() {
            @Override
            public void onSuccess() {
                AdSdk.this.bInitOk = true;
                Logger.myLog("Ad init ok");
            }

            @Override
            public void onFailed(VivoAdError vivoAdError) {
                // A failure after an earlier success sets the flag back, so it always holds the
                // last answer.
                AdSdk.this.bInitOk = false;
                Logger.myError("Ad init e = " + vivoAdError.getCode() + "  " + vivoAdError.getMsg());
            }
        });
    }
}
