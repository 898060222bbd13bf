// Google Mobile Ads stand-in (the SDK is not served here): a plain ad that always loads.
// The banner shows the word "Ad" once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener adListener;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads at once; Google's can fail later.
     */
    public void loadAd(AdRequest adRequest) {
        setText("Ad");
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
