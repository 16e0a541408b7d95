/*
 * Holds one push message as a plain serializable bean: a content type, title, message text and
 * numeric id, plus a nested ExtrasBean carrying extra string and int fields. Callers fill it
 * through setters and read it back through getters, and no method checks or transforms a value.
 * Both classes implement Serializable so the whole message, extras included, can be written out as
 * one object graph.
 */
package com.misavel.jpush;

import java.io.Serializable;

public class JPushMessageBean implements Serializable {


    /**
     * The field names keep their underscores and the accessors mirror them exactly
     * (getContent_type, setMsg_content), so any code that matches fields or accessors by name must
     * use these spellings.
     */
    private String content_type;
    private String title;
    private String msg_content;
    /**
     * Serializing the message also serializes this field, so ExtrasBean has to be Serializable as
     * well, otherwise writing the message would throw NotSerializableException; it stays null
     * until setExtrasBean is called.
     */
    private ExtrasBean extrasBean;
    /**
     * A primitive, so an unset id reads as 0 rather than null; toString does not print it.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent_type() {
        return content_type;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public ExtrasBean getExtrasBean() {
        return extrasBean;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public void setExtrasBean(ExtrasBean extrasBean) {
        this.extrasBean = extrasBean;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null, and extrasBean is rendered
        // through ExtrasBean.toString.
        return "JPushMessageBean{" +
                "content_type='" + content_type + '\'' +
                ", title='" + title + '\'' +
                ", msg_content='" + msg_content + '\'' +
                ", extrasBean=" + extrasBean +
                '}';
    }

    /**
     * Static nested, so it can be created and deserialized without an enclosing JPushMessageBean
     * instance.
     */
    public static class ExtrasBean implements Serializable{
        String imageUrl;
        String url;
        /**
         * meta, code and share are ints and read as 0 when never set; the other fields are Strings
         * and read as null.
         */
        int meta;
        String columnId;
        String mediaId;
        String appoint;
        String bingeWatch;
        String playBack;
        String categoryId;
        String  typeId;
        String typeName;
        int code;
        int share;

        public int getShare() {
            return share;
        }

        public void setShare(int share) {
            this.share = share;
        }

        public String getHfcode() {
            return hfcode;
        }

        public void setHfcode(String hfcode) {
            this.hfcode = hfcode;
        }

        /**
         * Only hfcode is private; the other fields are package-private, so classes in
         * com.misavel.jpush can read and write them without the accessors.
         */
        private String hfcode;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public int getMeta() {
            return meta;
        }

        public String getColumnId() {
            return columnId;
        }

        public String getMediaId() {
            return mediaId;
        }

        public String getAppoint() {
            return appoint;
        }

        public String getBingeWatch() {
            return bingeWatch;
        }

        public String getPlayBack() {
            return playBack;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setMeta(int meta) {
            this.meta = meta;
        }

        public void setColumnId(String columnId) {
            this.columnId = columnId;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public void setAppoint(String appoint) {
            this.appoint = appoint;
        }

        public void setBingeWatch(String bingeWatch) {
            this.bingeWatch = bingeWatch;
        }

        public void setPlayBack(String playBack) {
            this.playBack = playBack;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        @Override
        public String toString() {
            // Prints typeId, imageUrl, url, meta, columnId, mediaId, appoint, bingeWatch,
            // playBack, categoryId and code; share, typeName and hfcode are not included.
            return "ExtrasBean{" +
                    "typeId=" + typeId  +
                    "imageUrl='" + imageUrl + '\'' +
                    ", url='" + url + '\'' +
                    ", meta=" + meta +
                    ", columnId='" + columnId + '\'' +
                    ", mediaId='" + mediaId + '\'' +
                    ", appoint='" + appoint + '\'' +
                    ", bingeWatch='" + bingeWatch + '\'' +
                    ", playBack='" + playBack + '\'' +
                    ", categoryId='" + categoryId + '\'' +
                    ", code='" + code + '\'' +
                    '}';
        }
    }
}
