/*
 * Holds one downloadable item of a media: its identifiers, display data, save path, byte progress,
 * encryption settings and a state code. The first constructor builds a new entry from a MediaBean
 * and a UrlBean, and the second rebuilds one from stored values. The state stays private; it
 * changes through the setX methods and is read back through isX or getState.
 */
package com.base.download;

import com.encrypt.Md5Util;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;

import java.io.Serializable;

public class DlBean implements Serializable
{
    private static final long serialVersionUID = 7974185550816730193L;

    /**
     * Put in front of each MD5 hex key so the key starts with a letter even when the hash starts
     * with a digit. DlMedia.idMd5 uses the same prefix, so a media's key matches this class's
     * mediaIdMd5.
     */
    public static final String MD5_PRIFIX = "m";

    public String mediaIdMd5 = null; // Primary Key

    public String urlIdMd5 = null; // Primary Key

    public String mediaId = null;

    public String urlId = null;

    public String image = null;

    public String title = null;

    public String savePath = null;

    public int quality = 0;

    public int serial = 0;

    public long downBytes = 0;

    public long totalBytes = 0;

    public long speedBytes = 0; // 下载速度

    public long utcmsSavetime = 0; // 添加到下载队列的 系统时间

    /** 下载的状态 */
    private static final int STATE_WAITING = 0; // 0等待

    private static final int STATE_PAUSING = 2; // 2暂停

    private static final int STATE_DOWNLOADING = 1; // 1下载

    private static final int STATE_DELETING = 3; // 3删除

    private static final int STATE_ERROR = 4; // 4出错

    private static final int STATE_FINISH = 5; // 5完成

    private static final int STATE_ANALYZE = 6; // 6解析中

    /**
     * Starts as waiting; only the setX methods and the second constructor change it.
     */
    private int state = STATE_WAITING;

    public boolean encrypt = true; // 是否需要加密

    public int encryptLength = 1048576; // 加密的字节数，默认是1024*1024

    public String playId = ""; // 离线播放id

    public int videoFormat = 0; // 1表示mp4,0表示ts

    public DlBean(MediaBean mediaBean, UrlBean urlBean)
    {
        if (urlBean == null || mediaBean == null)
        {
            // If either bean is null, every field keeps its default, including a null savePath and
            // null ids.
            return;
        }
        this.mediaId = mediaBean.getId();
        if (urlBean.getUrl().startsWith("mop://"))
        {
            this.urlId = urlBean.getUrl().substring("mop://".length());
        }

        if (urlBean.getUrl().startsWith("http://"))
        {
            this.urlId = urlBean.getUrl().substring("http://".length());
        }
        else if (this.urlId == null)
        {
            this.urlId = urlBean.getUrl();
        }
        videoFormat = urlBean.getVideoFormat();
        mediaIdMd5 = MD5_PRIFIX + Md5Util.stringMD5(this.mediaId);
        urlIdMd5 = MD5_PRIFIX + Md5Util.stringMD5(this.urlId);

        // For meta 2 or 3 the title comes from the URL entry; otherwise it comes from the media.
        if (mediaBean.getMeta() == 2 || mediaBean.getMeta() == 3)
        {
            this.title = urlBean.getTitle();
        }
        else
        {
            this.title = mediaBean.getTitle();
        }
        this.image = mediaBean.getThumbnail();
        this.quality = urlBean.getQuality();
        this.serial = urlBean.getSerial();
        // Must stay after mediaId and urlId are set, because the path is built from their MD5s;
        // passing true gives the .tmp placeholder path.
        this.savePath = DownUtil.getSavePath(this, true);
        this.utcmsSavetime = System.currentTimeMillis();
    }

    /**
     * Rebuilds a stored entry. state is taken as a raw int without a check, so the isX methods
     * match only values equal to the constants above.
     */
    public DlBean(String mediaId, String urlId, String mediaIdMd5, String urlIdMd5, String title, String image, String savePath, int quality,
            int serial, long downBytes, long totalBytes, int state, long utcmsSavetime, boolean encrypt, int encryptLength, String playId,
            int videoFormat)
    {
        this.mediaId = mediaId;
        this.urlId = urlId;
        this.mediaIdMd5 = mediaIdMd5;
        this.urlIdMd5 = urlIdMd5;
        this.title = title;
        this.image = image;
        this.savePath = savePath;
        this.quality = quality;
        this.serial = serial;
        this.downBytes = downBytes;
        this.totalBytes = totalBytes;
        this.state = state;
        this.utcmsSavetime = utcmsSavetime;
        this.encrypt = encrypt;
        this.encryptLength = encryptLength;
        this.playId = playId;
        this.videoFormat = videoFormat;
    }

    public boolean isWating()
    {
        if (state == STATE_WAITING)
        {
            return true;
        }
        return false;
    }

    public boolean isPausing()
    {
        if (state == STATE_PAUSING)
        {
            return true;
        }
        return false;
    }

    public boolean isDownloading()
    {
        if (state == STATE_DOWNLOADING)
        {
            return true;
        }
        return false;
    }

    public boolean isError()
    {
        if (state == STATE_ERROR)
        {
            return true;
        }
        return false;
    }

    public boolean isFinish()
    {
        if (state == STATE_FINISH)
        {
            return true;
        }
        return false;
    }

    public boolean isDeleting()
    {
        if (state == STATE_DELETING)
        {
            return true;
        }
        return false;
    }

    public void setWating()
    {
        state = STATE_WAITING;
    }

    public void setPausing()
    {
        state = STATE_PAUSING;
    }

    public void setDeleting()
    {
        state = STATE_DELETING;
    }

    public void setDownloading()
    {
        state = STATE_DOWNLOADING;
    }

    public void setError()
    {
        state = STATE_ERROR;
    }

    public void setFinish()
    {
        state = STATE_FINISH;
    }

    public void setAnalyze()
    {
        state = STATE_ANALYZE;
    }

    public int getState()
    {
        return state;
    }
}
