/*
 * Holds one skin entry and its image list as read-only values with no setters. Its contents come
 * from JSON mapping, and unknown keys are skipped at both levels, so fields the server adds do not
 * break the read.
 */
package com.jalnotor.sdk.vip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A VIP skin (theme) of /epgs/yoong/skin/manger/get, read by Jackson; useStatus 1 = forced theme.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VipSkinListBean {
    private int themeId;
    private String title;
    private int type;
    private String backColor;
    private String previewImage;
    /**
     * When absent from the JSON, this and the other int fields stay 0.
     */
    private int useStatus;
    /**
     * Null when the entry has no imageBeanList value.
     */
    private List<ImageBeanListBean> imageBeanList;

    public int getThemeId() {
        return themeId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getBackColor() {
        return backColor;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public List<ImageBeanListBean> getImageBeanList() {
        return imageBeanList;
    }

    /**
     * Needs its own annotation, because the outer class's annotation does not cover nested types.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ImageBeanListBean {
        private String imageUrl;
        private int isBigImage;
        private int state;
        private int type;
        private String wordsColor;

        public String getImageUrl() {
            return imageUrl;
        }

        public int getIsBigImage() {
            return isBigImage;
        }

        public int getState() {
            return state;
        }

        public int getType() {
            return type;
        }

        public String getWordsColor() {
            return wordsColor;
        }
    }
}
