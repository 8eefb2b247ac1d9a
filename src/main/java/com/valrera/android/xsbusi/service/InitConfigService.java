/*
 * Supplies ad timing and switch settings from an InitConfig that BaseService fetches with the
 * "check/conf" action. Every getter returns a fixed default while no config is loaded. The service
 * reports itself expired until the first successful update and not afterwards for the life of this
 * instance.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.InitConfig;

public class InitConfigService extends BaseService<InitConfig> {

    private boolean expired = true;

    @Override
    protected boolean isExpired() {
        return this.expired;
    }

    @Override
    protected void onUpdateConfigSuccess() {
        // The flag is cleared only after the base handling completes.
        super.onUpdateConfigSuccess();
        this.expired = false;
    }

    /**
     * This getter and the two after it default to 100 without a config.
     */
    public int getRandomBefore() {
        if (null != this.config) {
            return this.config.beforead;
        }
        return 100;
    }

    public int getRandomAfter() {
        if (null != this.config) {
            return this.config.afterad;
        }
        return 100;
    }

    public int getRandomRewardPage() {
        if (null != this.config) {
            return this.config.rewardpage;
        }
        return 100;
    }

    /**
     * Both interval getters default to 0 without a config, while getFullInterval defaults to 40.
     */
    public int getRewardAdInterval() {
        if (null != this.config) {
            return this.config.adInterval;
        }
        return 0;
    }

    public int getInterAdInterval(){
        if (null != this.config) {
            return this.config.interInterval;
        }
        return 0;
    }

    /**
     * All the open switches default to true when no config has been loaded.
     */
    public boolean isBannerOpen() {
        if (null != this.config) {
            return this.config.bannerOpen;
        }
        return true;
    }

    public boolean isFloatOpen() {
        if (null != this.config) {
            return this.config.floatOpen;
        }
        return true;
    }

    public boolean isBiddingOpen() {
        if (null != this.config) {
            return this.config.biddingOpen;
        }
        return true;
    }

    public int getFullInterval() {
        if (null != this.config) {
            return this.config.fullInterval;
        }
        return 40;
    }

    public boolean isSplashOpen() {
        if (null != this.config) {
            return this.config.splashOpen;
        }
        return true;
    }

    @Override
    protected String getRequestAction() {
        return "check/conf";
    }
}
