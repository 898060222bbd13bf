// Google Mobile Ads stand-in (the SDK is not served here): a plain ad that always loads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once here.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
