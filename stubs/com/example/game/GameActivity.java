// Stand-in for the game that ships this library, a host program not to be had here: it hands
// itself to Worker, wants a banner at the bottom and shows the support ball.
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.evrimex.ad.function.SingleFloatView;
import com.evrimex.ad.option.BannerMe;
import com.evrimex.util.Worker;

import java.util.HashMap;

public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FrameLayout gameLayout = new FrameLayout(this);
        setContentView(gameLayout);
        Worker.setGameActivity(this);
        BannerMe.get().wantBanner(gameLayout, new HashMap<Integer, Integer>());
        // The game shows its banner once play begins, a second in.
        gameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                BannerMe.get().showBnr();
            }
        }, 1000);
        new SingleFloatView().show();
    }
}
