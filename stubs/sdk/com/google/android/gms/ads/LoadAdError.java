// Google Mobile Ads stand-in (the SDK is not served here): a plain ad that always loads.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
