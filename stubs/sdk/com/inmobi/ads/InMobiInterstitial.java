// InMobi SDK stand-in (the SDK is not served here): a plain ad that loads at once and is ready after load.
// show() runs displayed, the reward and dismissed; only a rewarded placement's listener acts on the reward.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

public class InMobiInterstitial {
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = true;
        listener.onAdLoadSucceeded(this, new AdMetaInfo());
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        // Whole show runs at once, reward included, unlike InMobi.
        listener.onAdDisplayed(this, new AdMetaInfo());
        listener.onRewardsUnlocked(this, new HashMap<>());
        listener.onAdDismissed(this);
    }
}
