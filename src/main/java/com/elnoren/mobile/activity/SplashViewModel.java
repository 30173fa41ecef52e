/*
 * Supplies the splash screen with its cached promotion and refreshes the config over the network.
 * loadSplashAd reads the stored config, reapplies its global flags and returns the first ad if
 * that ad is still valid. refreshPromotionConfig fetches a new config, and for signed-out users it
 * stores the agreement version the config carries.
 */
package com.elnoren.mobile.activity;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.elnoren.study.account.AccountManager;

import appconfig.GlobalConfig;
import util.StringUtils2;

public class SplashViewModel extends AndroidViewModel {

    public SplashViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Applies the same GlobalConfig flags as PromotionPreloader, but from the cached copy, so they
     * hold before any network response.
     */
    public Ad loadSplashAd() {
        PromotionData promotionData = PromotionDataStore.load(getApplication());
        if (promotionData != null) {
            GlobalConfig.forbidShare = promotionData.getForbidShare() == 1;
            GlobalConfig.realnameForAlbumAndCamera = (promotionData.getRealnameForAlbumAndCamera() == 1);
            GlobalConfig.realnameForYunpan = (promotionData.getRealnameForYunpan() == 1);
            GlobalConfig.graySer =  promotionData.getGrayConfig() == null ? "" : promotionData.getGrayConfig().getGraySer();
            GlobalConfig.grayVer =  promotionData.getGrayConfig() == null ? "" : promotionData.getGrayConfig().getGrayVer();

        }
        if (promotionData == null
                || promotionData.getAd() == null
                || promotionData.getAd().isEmpty()) {
            return null;
        }
        // The value comes from the device clock in milliseconds. An expire of now plus 60000 keeps
        // the ad for another minute. If the first ad has expired or has no images, the result is
        // null, even when later ads are valid.
        long serverTime = System.currentTimeMillis();
        Ad promotion = promotionData.getAd().get(0);
        if (promotion.getExpire() > serverTime
                && promotion.getImgs() != null
                && !promotion.getImgs().isEmpty()) {
            return promotion;
        }
        return null;
    }

    /**
     * Makes no network call until the policy is accepted or a user is logged in.
     */
    public void refreshPromotionConfig() {
        // fetch promotion config
        if (PrivacyPolicyHelper.isAccepted(getApplication())
                || !AccountManager.getInstance().isNotLoggedIn()) {
            PromotionPreloader.fetchPromotionData(getApplication(), new PromotionPreloader.PromotionCallback() {
                @Override
                public void onPromotionJson(String promotionDataJson) {
                    // Reloading reads the response just received, because fetchPromotionData saves
                    // the body before calling back, and while signed out the save and the load use
                    // the same key.
                    if (AccountManager.getInstance().isNotLoggedIn()) {
                        PromotionData promotionData = PromotionDataStore.load(getApplication());
                        if (promotionData != null) {
                            AgreeConfig agreeConfig = promotionData.getAgreeConfig();
                            if (agreeConfig != null && !StringUtils2.isEmpty(agreeConfig.getAgreeVersion())) {
                                PrivacyPolicyHelper.savePolicyVersion(getApplication(), agreeConfig.getAgreeVersion());
                            }
                        }
                    }
                }
            });
        }
    }

}
