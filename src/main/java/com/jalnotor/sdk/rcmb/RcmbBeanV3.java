/*
 * Maps a JSON document onto a tree of data classes for Jackson binding. The top-level object holds
 * an epgId, a column id and name, and a list of rcmb blocks. Each block can hold items directly,
 * or grouped into rows, or both. Each item can carry nested values, extend and rcmbChildItem
 * objects. Nothing here validates or derives data: each accessor reads or writes a single field. A
 * field missing from the JSON keeps its Java default: null for objects, strings and lists, 0 for
 * numbers and false for booleans.
 */
package com.jalnotor.sdk.rcmb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * ignoreUnknown = true makes Jackson skip JSON properties that match no property of this class,
 * instead of throwing UnrecognizedPropertyException. A class annotation covers only the class it
 * sits on, which is why every nested class below carries its own copy.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RcmbBeanV3 {
    private String epgId;
    /**
     * A primitive int, so a JSON document without columnId yields 0, which cannot be told apart
     * from an explicit 0.
     */
    private int columnId;
    private String columnName;
    /**
     * Stays null when the JSON has no rcmb key, so iterating getRcmb() without a null check throws
     * NullPointerException.
     */
    private List<RcmbBean> rcmb;

    public String getEpgId() {
        return epgId;
    }

    public void setEpgId(String epgId) {
        this.epgId = epgId;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public List<RcmbBean> getRcmb() {
        return rcmb;
    }

    /**
     * Stores the caller's list reference as given, with no copy, so later changes to that list
     * show through getRcmb().
     */
    public void setRcmb(List<RcmbBean> rcmb) {
        this.rcmb = rcmb;
    }


    /**
     * Declared static so Jackson can build it through the implicit no-argument constructor without
     * an enclosing RcmbBeanV3 instance. A non-static inner class would need an outer object that
     * Jackson cannot supply.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RcmbBean {
        private String columnName;
        /**
         * Held as a String here, while RowsBean and ItemsBean hold rcmbId as an int. Matching a
         * block to its rows or items by this id needs a conversion on one side.
         */
        private String rcmbId;
        private int isPay;
        private int mode;
        private String copyRight;
        private String icon;
        private String title;
        /**
         * A boolean whose getter is isHasMore. Jackson drops the "is" prefix, so the JSON property
         * it binds is hasMore.
         */
        private boolean hasMore;
        private int bingeWatch;
        private int columnId;
        private int columnCategoryId;
        private int yearId;
        private int areaId;
        private int playBack;
        /**
         * Uses the same ItemsBean type as the items inside each RowsBean, so a block can carry
         * items at this level, inside rows, or both. Either list is null when its key is absent.
         */
        private List<RowsBean.ItemsBean> items;
        private int showTitle;
        private int appoint;
        private int moreType;
        private String categoryId;
        private int rollingType;
        private int medialine;
        private String medialayout;
        private String layout;
        private int categoryline;
        /**
         * Read through isAll, so Jackson binds it to the JSON property all. Absent JSON leaves it
         * false.
         */
        private boolean all;
        /**
         * Each row has its own items list, so the item data of a block can sit at two depths: here
         * under rows[i].items, and directly in items.
         */
        private List<RowsBean> rows;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getColumnId() {
            return columnId;
        }

        public void setColumnId(int columnId) {
            this.columnId = columnId;
        }

        public int getPlayBack() {
            return playBack;
        }

        public void setPlayBack(int playBack) {
            this.playBack = playBack;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getColumnName() {
            return columnName;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public String getRcmbId() {
            return rcmbId;
        }

        public void setRcmbId(String rcmbId) {
            this.rcmbId = rcmbId;
        }

        public int getIsPay() {
            return isPay;
        }

        public void setIsPay(int isPay) {
            this.isPay = isPay;
        }

        public String getCopyRight() {
            return copyRight;
        }

        public void setCopyRight(String copyRight) {
            this.copyRight = copyRight;
        }


        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        /**
         * Boolean getter in "is" form; together with setHasMore it forms the single Jackson
         * property hasMore.
         */
        public boolean isHasMore() {
            return hasMore;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public int getBingeWatch() {
            return bingeWatch;
        }

        public void setBingeWatch(int bingeWatch) {
            this.bingeWatch = bingeWatch;
        }

        public int getColumnCategoryId() {
            return columnCategoryId;
        }

        public void setColumnCategoryId(int columnCategoryId) {
            this.columnCategoryId = columnCategoryId;
        }

        public int getYearId() {
            return yearId;
        }

        public void setYearId(int yearId) {
            this.yearId = yearId;
        }

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public int getShowTitle() {
            return showTitle;
        }

        public void setShowTitle(int showTitle) {
            this.showTitle = showTitle;
        }

        public int getAppoint() {
            return appoint;
        }

        public void setAppoint(int appoint) {
            this.appoint = appoint;
        }

        public int getMoreType() {
            return moreType;
        }

        public void setMoreType(int moreType) {
            this.moreType = moreType;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public int getRollingType() {
            return rollingType;
        }

        public void setRollingType(int rollingType) {
            this.rollingType = rollingType;
        }

        public String getLayout() {
            return layout;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        public int getCategoryline() {
            return categoryline;
        }

        public void setCategoryline(int categoryline) {
            this.categoryline = categoryline;
        }

        /**
         * Paired with setAll, so the property name Jackson derives is all, not isAll.
         */
        public boolean isAll() {
            return all;
        }

        public void setAll(boolean all) {
            this.all = all;
        }

        public int getMedialine() {
            return medialine;
        }

        public void setMedialine(int medialine) {
            this.medialine = medialine;
        }

        public String getMedialayout() {
            return medialayout;
        }

        public void setMedialayout(String medialayout) {
            this.medialayout = medialayout;
        }

        /**
         * Returns the stored list itself, so adding to or removing from the result changes this
         * bean.
         */
        public List<RowsBean.ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<RowsBean.ItemsBean> items) {
            this.items = items;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * Static nested class for the same reason as RcmbBean: Jackson can instantiate it without
         * an outer instance.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class RowsBean {

            private int line;
            private int row;
            private String imageType;
            /**
             * An int here, unlike the String rcmbId on RcmbBean. With Jackson's default scalar
             * coercion, a JSON string such as "12" still binds as 12. A non-numeric string such as
             * "abc" makes the whole read throw an InvalidFormatException.
             */
            private int rcmbId;
            private String layout;
            /**
             * Items that belong to this row; null when the row JSON has no items key.
             */
            private List<ItemsBean> items;

            public String getLayout() {
                return layout;
            }

            public void setLayout(String layout) {
                this.layout = layout;
            }

            public int getLine() {
                return line;
            }

            public void setLine(int line) {
                this.line = line;
            }

            public int getRow() {
                return row;
            }

            public void setRow(int row) {
                this.row = row;
            }

            public String getImageType() {
                return imageType;
            }

            public void setImageType(String imageType) {
                this.imageType = imageType;
            }

            public int getRcmbId() {
                return rcmbId;
            }

            public void setRcmbId(int rcmbId) {
                this.rcmbId = rcmbId;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            public void setItems(List<ItemsBean> items) {
                this.items = items;
            }

            /**
             * Shared item type, reached both from RowsBean.items and from RcmbBean.items. Code
             * that handles items from either place therefore sees the same shape.
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class ItemsBean {

                /**
                 * A long, so values above the int limit of 2,147,483,647 fit without overflow.
                 */
                private long createUtc;
                private int columnId;
                private int isFull;
                private String icon;
                private String vertical;
                private int sort;
                private int cornerType;
                private String title;
                private int type;
                private int rcmbId;
                /**
                 * Accessed through getmTitle and setmTitle. Stripping "get" or "set" leaves
                 * mTitle, which starts in lower case and so stays unchanged as the Jackson
                 * property name, matching the field.
                 */
                private String mTitle;
                private int isShare;
                private String mBackImgUrl;
                private int fFlag;
                /**
                 * Reached through two accessor pairs, gettVTitle/settVTitle and
                 * getTVTitle/setTVTitle. Both pairs read and write this one field, so a value
                 * stored through either setter comes back from both getters.
                 */
                private String tVTitle;
                private String layout;
                private int itemId;
                private int topMargin;
                private int bottomMargin;
                private String epgId;
                private String posterUrl;
                private String ztCode;
                private String cateId;
                private String imageUrl;
                private String subtitle;
                private String imageType;
                private String desc;
                private String thumbnailUrl;
                /**
                 * values, extend and rcmbChildItem are nested objects that stay null when their
                 * JSON keys are absent, so each getter's result needs a null check before use.
                 */
                private ValuesBean values;
                private ExtendBean extend;
                private RcmbChildItem rcmbChildItem;


                /**
                 * The return type is written as ItemsBean.ExtendBean, which names the same nested
                 * class as the plain ExtendBean field type.
                 */
                public ItemsBean.ExtendBean getExtend() {
                    return extend;
                }

                /**
                 * Returns the nested child object holding a column id and a media id, or null when
                 * the item JSON has no rcmbChildItem.
                 */
                public RcmbChildItem getRcmbChildItem() {
                    return rcmbChildItem;
                }

                public void setRcmbChildItem(RcmbChildItem rcmbChildItem) {
                    this.rcmbChildItem = rcmbChildItem;
                }

                public void setExtend(ItemsBean.ExtendBean extend) {
                    this.extend = extend;
                }


                public String getmTitle() {
                    return mTitle;
                }

                public void setmTitle(String mTitle) {
                    this.mTitle = mTitle;
                }

                public int getIsShare() {
                    return isShare;
                }

                public void setIsShare(int isShare) {
                    this.isShare = isShare;
                }

                public String getmBackImgUrl() {
                    return mBackImgUrl;
                }

                public void setmBackImgUrl(String mBackImgUrl) {
                    this.mBackImgUrl = mBackImgUrl;
                }

                /**
                 * Returns the int stored in fFlag. A JSON document without the key leaves 0.
                 */
                public int getfFlag() {
                    return fFlag;
                }

                public void setfFlag(int fFlag) {
                    this.fFlag = fFlag;
                }

                /**
                 * First accessor pair for tVTitle. getTVTitle further down returns the same field.
                 */
                public String gettVTitle() {
                    return tVTitle;
                }

                public void settVTitle(String tVTitle) {
                    this.tVTitle = tVTitle;
                }

                public int getIsFull() {
                    return isFull;
                }

                public void setIsFull(int isFull) {
                    this.isFull = isFull;
                }

                public int getTopMargin() {
                    return topMargin;
                }

                public void setTopMargin(int topMargin) {
                    this.topMargin = topMargin;
                }

                public int getBottomMargin() {
                    return bottomMargin;
                }

                public void setBottomMargin(int bottomMargin) {
                    this.bottomMargin = bottomMargin;
                }

                public int getCornerType() {
                    return cornerType;
                }

                public void setCornerType(int cornerType) {
                    this.cornerType = cornerType;
                }

                /**
                 * Returns the stored long unchanged. No unit conversion happens here.
                 */
                public long getCreateUtc() {
                    return createUtc;
                }

                public void setCreateUtc(long createUtc) {
                    this.createUtc = createUtc;
                }


                public int getColumnId() {
                    return columnId;
                }

                public void setColumnId(int columnId) {
                    this.columnId = columnId;
                }

                public ValuesBean getValues() {
                    return values;
                }

                public void setValues(ValuesBean values) {
                    this.values = values;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getVertical() {
                    return vertical;
                }

                public void setVertical(String vertical) {
                    this.vertical = vertical;
                }

                public int getSort() {
                    return sort;
                }

                public void setSort(int sort) {
                    this.sort = sort;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getRcmbId() {
                    return rcmbId;
                }

                public void setRcmbId(int rcmbId) {
                    this.rcmbId = rcmbId;
                }

                public String getLayout() {
                    return layout;
                }

                public void setLayout(String layout) {
                    this.layout = layout;
                }

                public int getItemId() {
                    return itemId;
                }

                public void setItemId(int itemId) {
                    this.itemId = itemId;
                }

                /**
                 * Second getter over the tVTitle field. It always returns the same value as
                 * gettVTitle.
                 */
                public String getTVTitle() {
                    return tVTitle;
                }

                /**
                 * The parameter is spelled TVTitle, but it assigns the same tVTitle field as
                 * settVTitle. Whichever setter runs last decides the value.
                 */
                public void setTVTitle(String TVTitle) {
                    this.tVTitle = TVTitle;
                }


                public String getEpgId() {
                    return epgId;
                }

                public void setEpgId(String epgId) {
                    this.epgId = epgId;
                }

                public String getPosterUrl() {
                    return posterUrl;
                }

                public void setPosterUrl(String posterUrl) {
                    this.posterUrl = posterUrl;
                }

                public String getZtCode() {
                    return ztCode;
                }

                public void setZtCode(String ztCode) {
                    this.ztCode = ztCode;
                }

                public String getCateId() {
                    return cateId;
                }

                public void setCateId(String cateId) {
                    this.cateId = cateId;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public String getSubtitle() {
                    return subtitle;
                }

                public void setSubtitle(String subtitle) {
                    this.subtitle = subtitle;
                }

                public String getImageType() {
                    return imageType;
                }

                public void setImageType(String imageType) {
                    this.imageType = imageType;
                }

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public String getThumbnailUrl() {
                    return thumbnailUrl;
                }

                public void setThumbnailUrl(String thumbnailUrl) {
                    this.thumbnailUrl = thumbnailUrl;
                }

                /**
                 * Static nested holder for the values object of an item. Its ints default to 0 and
                 * its strings to null when their keys are missing.
                 */
                @JsonIgnoreProperties(ignoreUnknown = true)
                public static class ValuesBean {

                    private int columnId;
                    private String dataType;
                    private String keyvalue;
                    private String searchMode;
                    /**
                     * A String here and in RcmbChildItem.mediaId, so the two can be compared with
                     * equals without conversion.
                     */
                    private String mediaId;
                    private String url;
                    private int score;
                    /**
                     * A String here, while ExtendBean.serial is an int. The two are bound from
                     * different JSON objects and are never linked by this code.
                     */
                    private String serial;
                    private int meta;


                    /**
                     * Declared before its field consumeType. Java resolves field names across the
                     * whole class body, so this ordering is legal and changes nothing at run time.
                     */
                    public int getConsumeType() {
                        return consumeType;
                    }

                    public void setConsumeType(int consumeType) {
                        this.consumeType = consumeType;
                    }

                    private int consumeType;
                    /**
                     * An int named ztcode, while ItemsBean has a String named ztCode. Jackson
                     * matches property names case-sensitively by default, so the two bind to
                     * different JSON keys.
                     */
                    private int ztcode;
                    private String mCode;
                    private String copyright;
                    private int isPay;
                    private int price;
                    private String zjCode;
                    /**
                     * An int rather than a boolean, so any numeric JSON value is kept as given.
                     * Nothing here limits it to 0 or 1.
                     */
                    private int is1080p;
                    private String categoryId;
                    private String hfCode;
                    /**
                     * startUTC and endUTC are longs, so values beyond 2,147,483,647 fit. Nothing
                     * in this class checks that endUTC is later than startUTC.
                     */
                    private long startUTC;
                    private long endUTC;

                    public int getZtcode() {
                        return ztcode;
                    }

                    public void setZtcode(int ztcode) {
                        this.ztcode = ztcode;
                    }

                    public String getmCode() {
                        return mCode;
                    }

                    public void setmCode(String mCode) {
                        this.mCode = mCode;
                    }

                    public String getCopyright() {
                        return copyright;
                    }

                    public void setCopyright(String copyright) {
                        this.copyright = copyright;
                    }

                    public int getIsPay() {
                        return isPay;
                    }

                    public void setIsPay(int isPay) {
                        this.isPay = isPay;
                    }

                    public int getColumnId() {
                        return columnId;
                    }

                    public void setColumnId(int columnId) {
                        this.columnId = columnId;
                    }

                    public String getDataType() {
                        return dataType;
                    }

                    public void setDataType(String dataType) {
                        this.dataType = dataType;
                    }

                    public String getKeyvalue() {
                        return keyvalue;
                    }

                    public void setKeyvalue(String keyvalue) {
                        this.keyvalue = keyvalue;
                    }

                    public String getSearchMode() {
                        return searchMode;
                    }

                    public void setSearchMode(String searchMode) {
                        this.searchMode = searchMode;
                    }

                    public String getMediaId() {
                        return mediaId;
                    }

                    public void setMediaId(String mediaId) {
                        this.mediaId = mediaId;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public int getScore() {
                        return score;
                    }

                    public void setScore(int score) {
                        this.score = score;
                    }

                    public String getSerial() {
                        return serial;
                    }

                    public void setSerial(String serial) {
                        this.serial = serial;
                    }

                    public int getMeta() {
                        return meta;
                    }

                    public void setMeta(int meta) {
                        this.meta = meta;
                    }

                    public int getPrice() {
                        return price;
                    }

                    public void setPrice(int price) {
                        this.price = price;
                    }

                    public String getZjCode() {
                        return zjCode;
                    }

                    public void setZjCode(String zjCode) {
                        this.zjCode = zjCode;
                    }

                    public int getIs1080p() {
                        return is1080p;
                    }

                    public void setIs1080p(int is1080p) {
                        this.is1080p = is1080p;
                    }

                    public String getCategoryId() {
                        return categoryId;
                    }

                    public void setCategoryId(String categoryId) {
                        this.categoryId = categoryId;
                    }

                    public String getHfCode() {
                        return hfCode;
                    }

                    public void setHfCode(String hfCode) {
                        this.hfCode = hfCode;
                    }

                    /**
                     * Returns the stored long, 0 when the JSON held no startUTC.
                     */
                    public long getStartUTC() {
                        return startUTC;
                    }

                    public void setStartUTC(long startUTC) {
                        this.startUTC = startUTC;
                    }

                    public long getEndUTC() {
                        return endUTC;
                    }

                    public void setEndUTC(long endUTC) {
                        this.endUTC = endUTC;
                    }
                }

                /**
                 * Implements Serializable, so an ExtendBean can go through Java object
                 * serialization on its own, since its fields are only String and int. The
                 * enclosing ItemsBean does not implement Serializable.
                 */
                @JsonIgnoreProperties(ignoreUnknown = true)
                public static class ExtendBean implements Serializable {

                    private String url;
                    /**
                     * Kept as a single String. Nothing in this class splits it into separate ids.
                     */
                    private String categoryIds;
                    /**
                     * An int, so a JSON string that is not numeric makes the read fail, while a
                     * missing key leaves 0.
                     */
                    private int serial;
                    private int videoFormat;
                    /**
                     * An int copied from JSON as given; a missing key leaves 0.
                     */
                    private int qualityId;

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public String getCategoryIds() {
                        return categoryIds;
                    }

                    public void setCategoryIds(String categoryIds) {
                        this.categoryIds = categoryIds;
                    }

                    public int getSerial() {
                        return serial;
                    }

                    public void setSerial(int serial) {
                        this.serial = serial;
                    }

                    public int getVideoFormat() {
                        return videoFormat;
                    }

                    public void setVideoFormat(int videoFormat) {
                        this.videoFormat = videoFormat;
                    }

                    public int getQualityId() {
                        return qualityId;
                    }

                    public void setQualityId(int qualityId) {
                        this.qualityId = qualityId;
                    }
                }

                /**
                 * Also Serializable and static. It carries only a column id and a media id, so
                 * Java serialization writes just those two fields.
                 */
                @JsonIgnoreProperties(ignoreUnknown = true)
                public static class RcmbChildItem implements Serializable {

                    /**
                     * An int, so a child without columnId reads as 0.
                     */
                    private int columnId;
                    /**
                     * Stays null when the child JSON has no mediaId, so getMediaId() can return
                     * null.
                     */
                    private String mediaId;

                    public int getColumnId() {
                        return columnId;
                    }

                    public void setColumnId(int columnId) {
                        this.columnId = columnId;
                    }

                    public String getMediaId() {
                        return mediaId;
                    }

                    /**
                     * Stores the reference as passed, so null is accepted and later read back as
                     * null.
                     */
                    public void setMediaId(String mediaId) {
                        this.mediaId = mediaId;
                    }

                }
            }
        }
    }
}
