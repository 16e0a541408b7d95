/*
 * Holds the parsed reply from the subscription query, made up of a status code, a message, a
 * success flag and a list of SubscribeBean records. Each record may carry its own list of
 * SubscribeBeanNew entries, each holding a mediaId and a serial. SubscribeBean also serves as the
 * input for the single-item upload, whose seven fields are copied into the request JSON. All three
 * classes are Serializable holders with no logic beyond getters, setters and toString.
 */
package com.jalnotor.sdk.epg_x.subscribe;

import java.io.Serializable;
import java.util.List;

public class SubscribeBeanInfo implements Serializable{
    /**
     * The parser sets this to 100 when records are present, and to -3 or -4 when the token must be
     * fetched again.
     */
    private int code;
    private String message;
    private boolean success;
    /**
     * This stays null until setSubscribeBean is called, and the parser calls it only for code 100
     * with a "data" array.
     */
    private List<SubscribeBean> subscribeBeanList;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<SubscribeBean> getSubscribeBeanList() {
        return subscribeBeanList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * The setter is named setSubscribeBean, while the getter is named getSubscribeBeanList.
     */
    public void setSubscribeBean(List<SubscribeBean> subscribeBeanList) {
        this.subscribeBeanList = subscribeBeanList;
    }


    public static class SubscribeBean implements Serializable {
        /**
         * The String fields start as "" so that a bean built without them still puts an empty
         * string into request JSON; putting null into a JSONObject would remove the key instead.
         */
        private String userId = "";
        private String mediaId = "";
        private int columnId;
        private int metaId;
        private int type;
        private String categoryId = "";
        private int serial;
        /**
         * This stays null unless the reply record contains a "mediaSubscribeNewList" array.
         */
        private List<SubscribeBeanNew> subscribeBeanNewList;

        public List<SubscribeBeanNew> getSubscribeBeanNewList() {
            return subscribeBeanNewList;
        }

        public void setSubscribeBeanNewList(List<SubscribeBeanNew> subscribeBeanNewList) {
            this.subscribeBeanNewList = subscribeBeanNewList;
        }

        public String getUserId() {
            return userId;
        }

        public String getMediaId() {
            return mediaId;
        }

        public int getColumnId() {
            return columnId;
        }

        public int getMetaId() {
            return metaId;
        }

        public int getType() {
            return type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public void setColumnId(int columnId) {
            this.columnId = columnId;
        }

        public void setMetaId(int metaId) {
            this.metaId = metaId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setSerial(int serial) {
            this.serial = serial;
        }

        public int getSerial() {
            return serial;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryId() {
            return categoryId;
        }


        @Override
        public String toString() {
            return "SubscribeBeanInfo{" +
                    "userId='" + userId + '\'' +
                    ", mediaId='" + mediaId + '\'' +
                    ", columnId=" + columnId +
                    ", metaId=" + metaId +
                    ", type=" + type +
                    ", categoryId=" + categoryId +
                    ", serial=" + serial +
                    ", subscribeBeanNew=" + subscribeBeanNewList +
                    '}';
        }


        /**
         * Unlike the outer record, mediaId here has no default value and stays null until it is
         * set.
         */
        public static class SubscribeBeanNew implements Serializable{
            private String mediaId;
            private int serial;

            public String getMediaId() {
                return mediaId;
            }

            public int getSerial() {
                return serial;
            }

            public void setMediaId(String mediaId) {
                this.mediaId = mediaId;
            }

            public void setSerial(int serial) {
                this.serial = serial;
            }

            @Override
            public String toString() {
                return "SubscribeBeanNew{" +
                        "mediaId='" + mediaId + '\'' +
                        ", serial=" + serial +
                        '}';
            }
        }

    }

}
