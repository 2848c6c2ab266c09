// Stand-in for the vivo union SDK's real-name service, a sign-in service not to be had here. It
// answers on the main thread: the user is not yet real-named, and the fill-in answers 1 (filled in).
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class VivoUnionSDK {
    public static final int INFO_FAILED = -1;
    public static final int INFO_NOT_REAL = 0;
    public static final int INFO_REAL = 1;
    private static int sInfoAnswer = INFO_NOT_REAL;
    private static int sFillResult = 1;

    // For tests: what the queries answer from now on.
    public static void setAnswers(int infoAnswer, int fillResult) {
        sInfoAnswer = infoAnswer;
        sFillResult = fillResult;
    }

    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        final int answer = sInfoAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer == INFO_FAILED) {
                    callback.onGetRealNameInfoFailed();
                } else {
                    callback.onGetRealNameInfoSucc(answer == INFO_REAL, answer == INFO_REAL ? 18 : 0);
                }
            }
        });
    }

    public static void fillRealNameInfo(Activity activity, final FillRealNameCallback callback) {
        final int result = sFillResult;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRealNameStatus(result);
            }
        });
    }
}
