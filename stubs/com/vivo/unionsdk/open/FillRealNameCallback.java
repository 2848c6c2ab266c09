// Stand-in for the vivo union SDK's real-name fill-in callback, a sign-in service not to be had here.
package com.vivo.unionsdk.open;

public interface FillRealNameCallback {
    void onRealNameStatus(int result);
}
