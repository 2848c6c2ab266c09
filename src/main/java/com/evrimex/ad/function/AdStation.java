package com.evrimex.ad.function;

import android.content.Context;

import com.evrimex.base.Kite;
import com.evrimex.base.R;

/**
 * The ad settings shipped in the string resources: the media id and the position ids. An empty
 * position id turns that ad off.
 */
public final class AdStation {
    private static AdStation instance;
    public String MediaId;
    public String PosSplash;
    public String PosBanner;

    /**
     * The resources are read only once; later changes to the fields stay until the instance is
     * reset.
     */
    private AdStation() {
        // Kite's instance is set in its onCreate, so get() must not run before the Application
        // starts.
        Context context = Kite.getIns();
        this.MediaId = context.getString(R.string.media_id);
        this.PosSplash = context.getString(R.string.pos_splash);
        this.PosBanner = context.getString(R.string.pos_banner);
    }

    public static AdStation get() {
        if (instance == null) {
            instance = new AdStation();
        }
        return instance;
    }
}
