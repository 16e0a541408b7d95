/*
 * Serializable holder for a recommendation id with its layout and image type, exposed through
 * getters, setters and toString.
 */
package com.jalnotor.sdk.rcmb;

import java.io.Serializable;

public class RcmbIdBean implements Serializable { public int getRcmbId() {
        return rcmbId;
    }

    public void setRcmbId(final int rcmbId) {
        this.rcmbId = rcmbId;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(final String layout) {
        this.layout = layout;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(final String imageType) {
        this.imageType = imageType;
    }

    @Override
    public String toString() {
        return "RcmbIdBean{" +
                "rcmbId=" + rcmbId +
                ", layout='" + layout + '\'' +
                ", imageType='" + imageType + '\'' +
                '}';
    }

    /**
     * No serialVersionUID is declared, so the default one, computed from the class shape, governs
     * serialized forms.
     */
    private int rcmbId;
    private String layout;
    private String imageType;
}
