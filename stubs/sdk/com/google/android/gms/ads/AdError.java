// Google Mobile Ads stand-in (the SDK is not served here): a plain ad that always loads.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
