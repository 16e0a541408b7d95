package com.misavel.utils;

import com.misavel.R;

/**
 * Picks the corner badge of a media poster.
 */
public class CornerMarkerUtil {

    /**
     * Paid media show "pay" when sold one by one (consumeType 1 with a price) and "VIP" otherwise;
     * free 1080p media show "1080P"; anything else has no badge (0).
     */
    public static int getCornerMarkerImageResourceId(int consumeType, int isPay, int is1080p, int price) {
        if (isPay == 1) {
            return consumeType == 1 && price > 0 ? R.drawable.corner_mark_pay : R.drawable.corner_mark_vip;
        }
        if (is1080p == 1) {
            return R.drawable.corner_mark_1080p;
        }
        return 0;
    }
}
