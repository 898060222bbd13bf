// InMobi SDK stand-in (the SDK is not served here): a plain ad that loads at once and is ready after load.
// The banner shows the word "Ad" once loaded.
package com.inmobi.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.inmobi.ads.listeners.BannerAdEventListener;

public class InMobiBanner extends TextView {
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        setText("Ad");
        // Always succeeds at once, unlike InMobi.
        listener.onAdLoadSucceeded(this, new AdMetaInfo());
    }
}
