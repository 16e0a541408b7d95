/*
 * Keeps one lazily created holder for the latest ConfigureBean. When none is stored,
 * getConfigureBean returns a new default bean each call without storing it.
 */
package com.jalnotor.sdk.configure;

public class ConfigureBeanData {

    private static ConfigureBeanData mInstance = null;
    private ConfigureBean mConfigureBean = null;

    public static ConfigureBeanData getmInstance() {
        if (mInstance == null) {
            mInstance = new ConfigureBeanData();
        }
        return mInstance;
    }

    public void setConfigureBean(ConfigureBean configureBean) {
        // Writes through mInstance, so getmInstance() must have run first.
        mInstance.mConfigureBean = configureBean;
    }

    public ConfigureBean getConfigureBean() {
        if (mInstance.mConfigureBean == null) {
            return new ConfigureBean();
        }
        return mInstance.mConfigureBean;
    }
}
