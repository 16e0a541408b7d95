/*
 * Holds one media entry of the download list: its id, the prefixed MD5 key, display data, column,
 * meta and the time it was added. The first constructor builds it from a MediaBean and the second
 * rebuilds it from stored values; neither sets downloaded, which stays false until assigned.
 */
package com.base.download;

import com.encrypt.Md5Util;
import com.jalnotor.sdk.media.MediaBean;

import java.io.Serializable;

public class DlMedia implements Serializable
{
    private static final long serialVersionUID = 4015825521488352004L;

    public String id = null;

    public String idMd5 = null;

    public String image = null;

    public String title = null;

    public int columnId = 0;

    public int meta = 0;

    public long utcmsSavetime = 0; // 添加到下载队列的系统时间

    public boolean downloaded = false;

    public DlMedia(MediaBean mediaBean)
    {
        if (null == mediaBean)
        {
            return;
        }

        this.id = mediaBean.getId();
        // Same prefix and hash as DlBean.mediaIdMd5, so the two keys agree for one media.
        this.idMd5 = DlBean.MD5_PRIFIX + Md5Util.stringMD5(id);

        this.meta = mediaBean.getMeta();
        this.image = mediaBean.getImage();
        this.title = mediaBean.getTitle();
        this.columnId = mediaBean.getColumnId();
        utcmsSavetime = System.currentTimeMillis();
    }

    public DlMedia(String id, String idMd5, String title, String image, int columnId, int meta, long utcmsSavetime)
    {
        this.id = id;
        this.idMd5 = idMd5;
        this.title = title;
        this.image = image;
        this.columnId = columnId;
        this.meta = meta;
        this.utcmsSavetime = utcmsSavetime;
    }
}
