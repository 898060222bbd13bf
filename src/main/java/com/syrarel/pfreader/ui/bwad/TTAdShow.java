package com.syrarel.pfreader.ui.bwad;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.syrarel.pfreader.R;

public class TTAdShow {
    /**
     * Loads and shows a rewarded ad; the listener hears true once the reward is earned, false with
     * the error when no ad loads.
     */
    public static void loadRewardAd(Activity activity, int scene, OnRewardVerify onRewardVerify) {
        RewardedAd.load(activity, activity.getString(R.string.google_reward_ad_unit_id), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // The listener is called from the reward callback only. An ad closed before the
                // reward is earned gives no call.
                rewardedAd.show(activity, rewardItem -> onRewardVerify.onReward(true, ""));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The load error's message goes out. On success the message is empty.
                onRewardVerify.onReward(false, loadAdError.getMessage());
            }
        });
    }

    public interface OnRewardVerify {
        void onReward(boolean isVerify, String message);
    }
}
