/*
 * Startup screen that shows an age rating image and, after one second, checks real-name status. It
 * uses SPUtil if an earlier success was recorded and VivoUnionSDK otherwise. It then loads a
 * splash ad. Every exit goes through go2Next, which starts the app through Kite and finishes the
 * activity. Verified users, a missing position id, an ad SDK that is not ready, and any splash
 * outcome all lead there. A failed or unknown fill result only shows a toast.
 */
package com.evrimex.ad.option;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.evrimex.ad.AdSdk;
import com.evrimex.ad.function.AdStation;
import com.evrimex.base.Kite;
import com.evrimex.base.R;
import com.evrimex.util.Logger;
import com.evrimex.util.SPUtil;
import com.evrimex.util.Worker;

public final class LongActivity extends Activity {
    /**
     * Set by onAdReady and cleared by closeSplash.
     */
    private View splashView = null;
    private FrameLayout mViewContainer;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layput_zy_long);
        this.mViewContainer = findViewById(R.id.view_container);
        // Ad init starts here. loadShowSplash later checks bInitOk and skips the ad if init has
        // not succeeded by then.
        AdSdk.getInstance().initAd();
        showHealth();
    }

    // Swallows the back and home keys.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returning true consumes them so the user cannot leave this screen. All other keys keep
        // their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        return true;
    }

    private void showHealth() {
        showTipPhoto();
        closeTips();
    }

    private void showTipPhoto() {
        ImageView imageView = new ImageView(this);
        // The same Worker.checkIsShu check picks the image here and the splash orientation value
        // in buildSplashSlot.
        if (Worker.checkIsShu(this)) {
            imageView.setImageResource(R.drawable.zy_age_v);
        } else {
            imageView.setImageResource(R.drawable.zy_age_h);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.mViewContainer.addView(imageView, layoutParams);
    }

    private void closeTips() {
        // The one second delay keeps the age image on screen before the check runs. The handler
        // ignores the message code.
        this.mHandler.sendEmptyMessageDelayed(1, 1000L);
    }

    /**
     * Bound to the main looper, so checkMyReal and the SDK calls it starts begin on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            LongActivity.this.checkMyReal();
        }
    };

    private void go2Next(String reason) {
        // An empty reason skips logging, as in the missing-position case of loadShowSplash.
        if (!reason.isEmpty()) {
            Logger.myLog(reason);
        }
        Kite.getIns().startApp();
        cleanView();
        finish();
    }

    private void cleanView() {
        if (this.mViewContainer != null) {
            this.mViewContainer.removeAllViews();
        }
    }

    private String getGameName() {
        PackageInfo packageInfo = null;
        Context applicationContext = getApplicationContext();
        try {
            packageInfo = applicationContext.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (Exception unused) {
        }
        // If the package lookup fails, the label falls back to a fixed default name.
        return packageInfo != null ? (String) packageInfo.applicationInfo.loadLabel(applicationContext.getPackageManager()) : "休闲游戏";
    }

    private void checkMyReal() {
        // A success recorded earlier through SPUtil.realOk skips the SDK query and goes straight
        // to the splash.
        if (SPUtil.hasReal()) {
            loadShowSplash();
        } else {
            getReal();
        }
    }

    private void loadShowSplash() {
        String posId = AdStation.get().PosSplash;
        // Without a splash position id, or without a successful ad init, the ad is skipped and the
        // app starts at once.
        if ("".equals(posId) || posId == null) {
            go2Next("");
            return;
        }
        if (!AdSdk.getInstance().bInitOk) {
            go2Next("Ad init error");
            return;
        }
        AdParams splashParams = buildSplashSlot(posId);
        if (splashParams != null) {
            new UnifiedVivoSplashAd(this, this.splashAdListener, splashParams).loadAd();
        }
    }

    private AdParams buildSplashSlot(String codeId) {
        if (codeId == null || "".equals(codeId)) {
            return null;
        }
        // The SDK gets orientation 1 or 2, and the 3500 ms fetch timeout limits how long it waits
        // for an ad.
        int orientation = Worker.checkIsShu(this) ? 1 : 2;
        AdParams.Builder builder = new AdParams.Builder(codeId);
        builder.setFetchTimeout(3500);
        builder.setSplashOrientation(orientation);
        return builder.build();
    }

    /**
     * Timeout and skip remove the splash before leaving. A failure or a null view leaves directly.
     */
    private final UnifiedVivoSplashAdListener splashAdListener = new UnifiedVivoSplashAdListener() {
        @Override
        public void onAdTimeOver() {
            LongActivity.this.closeSplash();
            LongActivity.this.go2Next("SP over");
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LongActivity.this.go2Next("SP fail " + vivoAdError.getMsg());
        }

        @Override
        public void onAdReady(View view) {
            if (view == null) {
                LongActivity.this.go2Next("SP is null");
                return;
            }
            LongActivity.this.splashView = view;
            LongActivity.this.showSplash();
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdSkip() {
            LongActivity.this.closeSplash();
            LongActivity.this.go2Next("SP skip");
        }
    };

    private void showSplash() {
        // Removes the age image before the splash view is added. The container is made visible
        // again because closeSplash hides it.
        cleanView();
        if (this.splashView != null) {
            this.mViewContainer.setVisibility(View.VISIBLE);
            this.mViewContainer.addView(this.splashView);
        } else {
            go2Next("SP wrong");
        }
    }

    private void closeSplash() {
        // The null check makes a repeated call do nothing.
        if (this.splashView != null) {
            this.splashView.setVisibility(View.GONE);
            this.mViewContainer.removeView(this.splashView);
            this.mViewContainer.setVisibility(View.GONE);
            this.splashView = null;
        }
    }

    private void getReal() {
        // Verified users continue through realDone. Unverified users and failed queries move on to
        // the fill flow in beginReal.
        VivoUnionSDK.getRealNameInfo(this, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                if (isRealName) {
                    LongActivity.this.realDone("实名信息检测通过。");
                } else {
                    LongActivity.this.beginReal();
                }
            }

            @Override
            public void onGetRealNameInfoFailed() {
                LongActivity.this.beginReal();
            }
        });
    }

    private void beginReal() {
        VivoUnionSDK.fillRealNameInfo(this, new FillRealNameCallback() {
            @Override
            public void onRealNameStatus(int result) {
                // Results 0 and 1 count as verified and continue. Any other result only logs and
                // shows a toast, so the activity stays on screen and no splash loads.
                if (result == 0) {
                    LongActivity.this.realDone("用户已实名制。");
                    return;
                }
                if (result == 1) {
                    LongActivity.this.realDone("实名制成功。");
                    return;
                }
                if (result == 2) {
                    LongActivity.this.showToast("实名制失败。");
                    return;
                }
                if (result == 4) {
                    LongActivity.this.showToast("请去应用商店更新 vivo 服务安全插件。");
                } else if (result == 5) {
                    LongActivity.this.showToast("非 vivo 手机。");
                } else {
                    LongActivity.this.showToast("实名状态未知。");
                }
            }
        });
    }

    private void realDone(String why) {
        // Records the success before the async splash load starts. The toast follows the load
        // call.
        SPUtil.realOk();
        loadShowSplash();
        showToast(why);
    }

    private void showToast(String msg) {
        // Each message is written to the log and shown as a short toast.
        Logger.myLog(msg);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
