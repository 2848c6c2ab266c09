package com.evrimex.base;

import android.app.Application;
import android.content.Intent;

/**
 * The app's Application, reachable from code that is handed no context.
 */
public class Kite extends Application {
    private static Kite ins;

    @Override
    public void onCreate() {
        super.onCreate();
        // Anything that calls getIns() before this line gets null.
        ins = this;
    }

    public static Kite getIns() {
        return ins;
    }

    // Starts the game's activity, named in the string resource game_activity.
    public void startApp() {
        Intent intent = new Intent();
        intent.setClassName(this, getString(R.string.game_activity));
        // Starting an activity from the Application context rather than an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
