// Stand-in for Google Mobile Ads (not served here): an ad SDK that never fills.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
