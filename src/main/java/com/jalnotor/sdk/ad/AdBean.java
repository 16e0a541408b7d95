package com.jalnotor.sdk.ad;

import java.io.Serializable;

/**
 * An ad. type: 1 before play, 4 on pause, 5 home popup, 6 splash; meta: 1 video, 2 image;
 * content: the media/image URL; duration in seconds; extend: e.g. the screen ratio "ratio=..".
 * Home popups carry their target in contentBean.
 */
public class AdBean implements Serializable {
    private int id;
    private int type;
    private int meta;
    private String title;
    private String content;
    private int duration;
    private String extend;
    private String linkUrl;
    private int isShare;
    private ContentBean contentBean;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getMeta() {
        return meta;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getDuration() {
        return duration;
    }

    public String getExtend() {
        return extend;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getIsShare() {
        return isShare;
    }

    public ContentBean getContentBean() {
        return contentBean;
    }

    /**
     * The target of a home popup. typeId: 1 media (extend = media id), 2 web page (content = URL),
     * 3 column list, 4 home tab, 5 special page; content is also the popup image.
     */
    public static class ContentBean implements Serializable {
        private String typeId;
        private String columnId;
        private String metaId;
        private String title;
        private String content;
        private String extend;
        private int isShare;

        public String getTypeId() {
            return typeId;
        }

        public String getColumnId() {
            return columnId;
        }

        public String getMetaId() {
            return metaId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getExtend() {
            return extend;
        }

        public int getIsShare() {
            return isShare;
        }
    }
}
