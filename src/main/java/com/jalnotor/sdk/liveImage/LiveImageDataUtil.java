/*
 * Fetches the live channel image map from the EPGS path image/live and maps the reply straight
 * onto LiveImageBean with Gson. Both a failed request and a reply that Gson cannot parse give
 * null.
 */
package com.jalnotor.sdk.liveImage;

import com.google.gson.Gson;
import com.jalnotor.sdk.media.MediaDataUtil;

import timber.log.Timber;

public class LiveImageDataUtil {

    /**
     * GET /epgs/image/live: {"code":200,"liveImageMap":{"<mediaId>":"<image url>",…}}; null when
     * the request fails.
     */
    public static LiveImageBean getLiveImage() {
        String json = MediaDataUtil.getJson("LiveImageDataUtil getLiveImage()", "image/live");
        try {
            return json == null ? null : new Gson().fromJson(json, LiveImageBean.class);
        } catch (Exception e) {
            Timber.e("getLiveImage() parse error " + e);
            return null;
        }
    }
}
