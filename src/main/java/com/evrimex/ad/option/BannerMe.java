/*
 * Shows a single banner ad in a container that it adds to a game layout supplied by the caller.
 * wantBanner stores the layout and the layout config, builds the ad params, and on the UI thread
 * creates the container and starts the first load. The listener keeps each loaded view, and
 * showBnr puts it into the container. The failure and close callbacks allow loading again and
 * schedule a delayed reload that shows the banner automatically, through slowBanner. The three
 * boolean flags link the SDK callbacks, the timer and the public calls.
 */
package com.evrimex.ad.option;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.evrimex.ad.function.AdStation;
import com.evrimex.inter.c.OwnTimer;
import com.evrimex.util.Logger;
import com.evrimex.util.Worker;

import java.util.Map;

public final class BannerMe {
    /**
     * Created lazily by get() on first use.
     */
    private static BannerMe instance;
    /**
     * Last view delivered by onAdReady; nothing in this class clears it, so showBnr can attach it
     * again later.
     */
    private View bannerView;
    private FrameLayout mGameLayout = null;
    private FrameLayout mExpressContainer = null;
    private Map<Integer, Integer> mBannerConfig = null;
    private AdParams mBrParams = null;
    private UnifiedVivoBannerAd mBannerAd = null;
    /**
     * Cleared when a load starts and set again only by the failure or close callbacks.
     */
    private boolean bCanLoadBanner = true;
    /**
     * False while a slowBanner delay is pending, so showBnr returns early instead of scheduling
     * more timers.
     */
    private boolean bCanShowBanner = true;
    /**
     * When true, the next onAdReady shows the banner at once. It starts false, so the first load
     * from createBnrZone waits for an explicit showBnr.
     */
    private boolean bAutoShowBanner = false;
    private final UnifiedVivoBannerAdListener bannerAdListener = new UnifiedVivoBannerAdListener() {
        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            // A failure allows another load and asks for an automatic show after a 10 second wait.
            Logger.myError("B e = " + vivoAdError.getCode() + "  " + vivoAdError.getMsg());
            BannerMe.this.bAutoShowBanner = true;
            BannerMe.this.bCanLoadBanner = true;
            BannerMe.this.slowBanner(10);
        }

        @Override
        public void onAdReady(View view) {
            BannerMe.this.bannerView = view;
            // Clearing the flag after showing means a later ready view is only stored until
            // showBnr is called.
            if (BannerMe.this.bAutoShowBanner) {
                BannerMe.this.showBnr();
                BannerMe.this.bAutoShowBanner = false;
            }
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdClose() {
            // Closing uses a longer 20 second wait before the reload and automatic show.
            BannerMe.this.bAutoShowBanner = true;
            BannerMe.this.bCanLoadBanner = true;
            BannerMe.this.slowBanner(20);
        }

        @Override
        public void onAdShow() {
        }
    };

    public static BannerMe get() {
        if (instance == null) {
            instance = new BannerMe();
        }
        return instance;
    }

    /**
     * There are three outcomes. While a delay is pending it does nothing. With no view yet it
     * schedules a reload in 5 s that shows the banner by itself. Otherwise it swaps the
     * container's contents for the view. If the container does not exist yet, nothing happens.
     */
    public void showBnr() {
        if (!this.bCanShowBanner) {
            return;
        }
        if (this.bannerView == null) {
            slowBanner(5);
            return;
        }
        if (this.mExpressContainer != null) {
            this.mExpressContainer.removeAllViews();
            this.mExpressContainer.addView(this.bannerView);
        }
    }

    private AdParams buildBannerSlot() {
        // With no banner position id, this returns null and no banner ad is loaded.
        String posId = AdStation.get().PosBanner;
        if ("".equals(posId) || posId == null) {
            return null;
        }
        // The 30 second refresh interval is handed to the SDK with the banner position id.
        AdParams.Builder builder = new AdParams.Builder(AdStation.get().PosBanner);
        builder.setRefreshIntervalSeconds(30);
        return builder.build();
    }

    // Blocks showing for the given seconds, then reloads and auto-shows the banner.
    private void slowBanner(int sec) {
        // Example: showBnr with no view calls this with 5 while a load is running. After 5 s the
        // flag comes back and loadAndShowBanner sets auto-show. loadBnr then logs and returns
        // because loading is still blocked, and the running load's onAdReady shows the banner.
        this.bCanShowBanner = false;
        OwnTimer.onceTimer(sec, new OwnTimer.OnceTask() {
            @Override
            public void doSomething() {
                BannerMe.this.bCanShowBanner = true;
                BannerMe.this.loadAndShowBanner();
            }
        });
    }

    /**
     * Only one load runs at a time: the flag is cleared here and set again only by the failure or
     * close callbacks, so further calls just log and return until one of those fires. Without
     * banner params nothing is loaded.
     */
    private void loadBnr() {
        if (!this.bCanLoadBanner || this.mBrParams == null) {
            Logger.myLog("B p");
            return;
        }
        this.bCanLoadBanner = false;
        Logger.myLog("B l");
        // The previous SDK ad is destroyed before a new one is created, so this class holds only
        // one instance.
        if (this.mBannerAd != null) {
            this.mBannerAd.destroy();
            this.mBannerAd = null;
        }
        this.mBannerAd = new UnifiedVivoBannerAd(Worker.gameActivity(), this.mBrParams, this.bannerAdListener);
        this.mBannerAd.loadAd();
    }

    /**
     * Removes the view from the container but keeps bannerView and the SDK ad, so showBnr can
     * attach them again.
     */
    private void closeBnr() {
        if (this.mExpressContainer != null) {
            this.mExpressContainer.removeAllViews();
        }
    }

    /**
     * The map must not be null, because getBannerArg reads it without a check. The container is
     * built later on the UI thread, so calling showBnr straight after this may find no container.
     */
    public void wantBanner(FrameLayout frameLayout, Map<Integer, Integer> map) {
        this.mGameLayout = frameLayout;
        this.mBannerConfig = map;
        this.mBrParams = buildBannerSlot();
        initBanner();
    }

    private void initBanner() {
        // With no game layout the container is never created, and every later showBnr does
        // nothing.
        if (this.mGameLayout == null) {
            Logger.myLog("checkBanner fail");
        } else {
            Worker.gameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BannerMe.this.createBnrZone();
                }
            });
        }
    }

    private void createBnrZone() {
        this.mExpressContainer = new FrameLayout(Worker.gameContext());
        // Full width, height wrapping the banner. Config key 21 gives the gravity, with
        // Gravity.BOTTOM as the default. Keys 31 to 34 give the margins, each defaulting to 1.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = getBannerArg(21, Gravity.BOTTOM);
        layoutParams.topMargin = getBannerArg(34, 1);
        layoutParams.bottomMargin = getBannerArg(31, 1);
        layoutParams.leftMargin = getBannerArg(32, 1);
        layoutParams.rightMargin = getBannerArg(33, 1);
        this.mExpressContainer.setLayoutParams(layoutParams);
        this.mGameLayout.addView(this.mExpressContainer, layoutParams);
        if (this.mExpressContainer != null) {
            loadBnr();
        }
    }

    // Reads a layout value from the banner config, falling back to the default when absent.
    private int getBannerArg(int argNum, int defaultValue) {
        Integer num = this.mBannerConfig.get(argNum);
        return num != null ? num : defaultValue;
    }

    /**
     * Auto-show is set before the load starts, so the resulting onAdReady adds the view without
     * another showBnr call.
     */
    private void loadAndShowBanner() {
        this.bAutoShowBanner = true;
        beginLoadBanner();
    }

    private void beginLoadBanner() {
        loadBnr();
    }
}
