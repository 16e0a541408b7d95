/*
 * Holds one shared DetailProvider for the player and stores or loads providers as files in the
 * cache directory, one file per id below savePath.
 */
package com.misavel.player.media;

import android.text.TextUtils;

import com.misavel.utils.Tools;
import com.misavel.constant.Constants;

public class DetailManager {
    public static final String savePath = "/detailprovider";

    private static DetailManager instance = new DetailManager();

    private DetailProvider mProvider = null;

    public static DetailManager getInstance() {
        return instance;
    }

    public DetailProvider getDetailProvider() {
        return mProvider;
    }

    public void setDetailProvider(DetailProvider provider) {
        mProvider = provider;
    }

    /**
     * An empty id saves nothing; otherwise the provider is written to the file named after that
     * id.
     */
    public static void saveDetailProvierToFile(String dracaId, DetailProvider mDetailProvier) {
        if (!TextUtils.isEmpty(dracaId)) {
            Tools.save(mDetailProvier, Constants.CACHE_DIR_FULL + savePath + "/" + dracaId);
        }
    }

    /**
     * Returns null for an empty id, or when reading the file or the cast fails.
     */
    public static DetailProvider readDetailProvierFromFile(String dracaId) {
        if (!TextUtils.isEmpty(dracaId)) {
            try {
                return (DetailProvider) Tools.read(Constants.CACHE_DIR_FULL + savePath + "/" + dracaId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
