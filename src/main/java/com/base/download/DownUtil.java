/*
 * Static helpers for the download code. They build and normalize a DlBean's save path, build its
 * remote and local play URLs, hash strings, format sizes and percentages, check connectivity, and
 * look up finished downloads through DownloadManager. Save paths have the form <external
 * storage>/<app tag>/.download/<md5 of mediaId>/.<md5 of urlId>.tsd, with a .tmp suffix while the
 * file is a placeholder. getSavePathByCur and isFileExist add or strip that suffix on a bean's
 * stored path. showByte and showPercent share decimalFormat for rounding.
 */
package com.base.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.encrypt.Md5Util;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;

import java.io.File;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DownUtil
{
    /**
     * 根据媒体id和urlid返回存储路径 isTemp 是否是占位，为true表示创建.tmp为后缀的文件，含义是占位
     */
    public static String getSavePath(DlBean dlBean, boolean isTemp)
    {
        // A null bean gives null, but unavailable external storage gives an empty string.
        String savePath = null;
        if (dlBean != null)
        {
            File sdPath = Environment.getExternalStorageDirectory();
            if (sdPath == null)
            {
                return "";
            }

            // If mediaId hashes to H1 and urlId to H2, the path ends in /.download/H1/.H2.tsd, or
            // .tsd.tmp when isTemp is true.
            savePath = sdPath.getAbsolutePath() + "/" + DownloadManager.getAppTag() + "/.download/"
                    + Md5Util.stringMD5(dlBean.mediaId) + "/" + "." + Md5Util.stringMD5(dlBean.urlId) + ".tsd" + (isTemp ? ".tmp" : "");
        }
        return savePath;
    }

    /**
     * 文件是否存在
     * 
     * @param dlBean
     * @param isTemp
     * @return
     */
    public static boolean isFileExist(DlBean dlBean, boolean isTemp)
    {
        boolean isExist = false;
        if (dlBean != null && dlBean.savePath != null)
        {
            String modelPath = dlBean.savePath;

            String tmpFilepath = "";
            // With isTemp true it checks the path with .tmp appended unless already there; with
            // false it checks the path with a trailing .tmp removed, so /d/.u.tsd.tmp becomes
            // /d/.u.tsd.
            if (isTemp)
            {
                if (!modelPath.endsWith(".tmp"))
                {
                    tmpFilepath = modelPath + ".tmp";
                }
                else
                {
                    tmpFilepath = modelPath;
                }
            }
            else
            {
                if (!modelPath.endsWith(".tsd"))
                {
                    if (modelPath.endsWith(".tmp"))
                    {
                        tmpFilepath = modelPath.substring(0, modelPath.length() - ".tmp".length());
                    }
                    else
                    {
                        tmpFilepath = modelPath;
                    }
                }
                else
                {
                    tmpFilepath = modelPath;
                }
            }
            File tempFile = new File(tmpFilepath);
            isExist = tempFile.exists();
        }
        return isExist;
    }

    /**
     * 根据当前存储路径返回存储路径 isTemp 是否是占位，为true表示.tmp为后缀的文件，含义是占位
     */
    public static String getSavePathByCur(DlBean dlBean, boolean isTemp)
    {
        // Same suffix rule as isFileExist, but it returns the path instead of testing it; a null
        // bean or savePath gives an empty string.
        String returnPath = "";
        if (dlBean != null && dlBean.savePath != null)
        {
            String tmpFilepath = dlBean.savePath;

            if (isTemp)
            {
                if (!tmpFilepath.endsWith(".tmp"))
                {
                    returnPath = tmpFilepath + ".tmp";
                }
                else
                {
                    returnPath = tmpFilepath;
                }
            }
            else
            {
                // A path that ends in neither .tsd nor .tmp is returned unchanged.
                if (!tmpFilepath.endsWith(".tsd"))
                {
                    if (tmpFilepath.endsWith(".tmp"))
                    {
                        returnPath = tmpFilepath.substring(0, tmpFilepath.length() - ".tmp".length());
                    }
                    else
                    {
                        returnPath = tmpFilepath;
                    }
                }
                else
                {
                    returnPath = tmpFilepath;
                }
            }
        }
        return returnPath;
    }

    public static String getDownLoadUrl(DlBean dlBean)
    {
        String mopUrl = null;
        if (dlBean != null)
        {
            // OCS服务器地址，端口5001替换为下载端口5000
            String OCSHttp = SoapClient.getOcs();
            String requestID = SoapClient.getOcsToken();
            mopUrl = "";
            // Only formats 0 and 1 build a URL; any other value returns an empty string, and null
            // comes back only for a null bean.
            if (dlBean.videoFormat == 0)
            {
                // String.replace changes every 5001 in the address and adds a slash, so host:5001
                // becomes host:5000/ before the urlId is appended.
                mopUrl = "http://" + OCSHttp.replace("5001", "5000/") + dlBean.urlId
                        + ".ts?protocal=http&user=" + Parameter.get("user") + "&tid="
                        + Parameter.get("terminal_id") + "&sid=" + dlBean.mediaId + "&serial=-1&quality=2"
                        + "&token=" + requestID;
            }
            else if (dlBean.videoFormat == 1)
            {
                mopUrl = "http://" + OCSHttp.replace("5001", "5000/") + dlBean.urlId
                        + ".mp4?protocal=mp4&user=" + Parameter.get("user") + "&tid="
                        + Parameter.get("terminal_id") + "&sid=" + dlBean.mediaId + "&serial=-1&quality=2"
                        + "&token=" + requestID;
            }
            // 日志中隐藏token
            Timber.i("download url=" + (TextUtils.isEmpty(requestID) ? mopUrl : mopUrl.replace(requestID, "***")));
        }
        
        return mopUrl;
    }

    /**
     * 计算字符串的MD5值
     */
    public static String md5(String inbuf)
    {
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; a null input throws inside the try and
            // gives no_md5.
            md5.update(inbuf.getBytes());
            StringBuffer md5StrBuff = new StringBuffer();
            byte[] bs = md5.digest();
            for (int i = 0; i < bs.length; i++)
            {
                // Bytes are signed, so adding 256 maps them to 0..255, and values below 16 get a
                // leading zero: -1 gives ff and 10 gives 0a, for 32 lowercase hex digits in all.
                int v = bs[i];
                if (v < 0)
                {
                    v += 256;
                }
                if (v < 16)
                {

                    md5StrBuff.append("0");
                }
                md5StrBuff.append(Integer.toHexString(v));
            }
            return md5StrBuff.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "no_md5";
        }
    }

    /**
     * 格式化小数点,digits保留几位小数
     */
    public static String decimalFormat(double size, int digits)
    {
        // 例 size = 231582.12313123, digits = 2
        // 返回 231582.12
        String format = "0";
        // digits 2 builds the pattern 0.00; zero or negative digits leave the pattern 0, which
        // rounds to a whole number.
        if (digits > 0)
        {
            format += ".";
            while (digits > 0)
            {
                format += "0";
                digits--;
            }
        }
        // DecimalFormat uses the default locale's symbols and half-even rounding, so the decimal
        // separator may not be a dot.
        DecimalFormat décimal = new DecimalFormat(format);
        return décimal.format(size);
    }

    public static String showByte(long bytes, int digits)
    {
        String reString = "";
        // The test is strict, so exactly 1024 stays in bytes as 1024B. With digits 1, 1536 gives
        // 1.5K; with digits 0, 1073741824 gives 1G.
        if (bytes > 1024)
        {
            if (bytes >= (1024 * 1024 * 1024))
            {
                reString = decimalFormat(bytes / (1024.0 * 1024.0 * 1024.0), digits) + "G";
            }
            else if (bytes >= (1024 * 1024))
            {
                reString = decimalFormat(bytes / (1024.0 * 1024.0), digits) + "M";
            }
            else
            {
                reString = decimalFormat(bytes / (1024.0), digits) + "K";
            }
        }
        else
        {
            reString = bytes + "B";
        }
        return reString;
    }

    /**
     * 返回 百分比
     * 
     * @param percent
     *            分子
     * @param totalSize
     *            分母
     * @return
     */
    public static String showPercent(long percent, long totalSize, int digits)
    {
        String reString = "0%";
        // A zero or negative numerator or denominator gives 0%; 512 of 2048 with digits 1 gives
        // 25.0%.
        if (percent > 0 && totalSize > 0)
        {
            double tmp = (double) (percent) / totalSize;
            reString = decimalFormat(tmp * 100, digits) + "%";
        }
        return reString;
    }

    /**
     * 获得离线播放地址
     * 
     * @param dlBean
     * @return
     */
    public static String getLocalPlayUrl(DlBean dlBean)
    {
        String returnPath = null;
        if (dlBean != null)
        {
            if (!TextUtils.isEmpty(dlBean.playId))
            {
                LocalProxy localProxy = DownloadManager.getInstance().getLocalProxy();
                if (localProxy != null)
                {
                    return localProxy.getPlayUrl(dlBean.playId);
                }
            }
            returnPath = "file://" + dlBean.savePath;
        }
        return returnPath;
    }

    public static boolean checkTheNetIsWifi(Context context)
    {
        if (context == null)
        {
            return false;
        }

        boolean isWifi = false;
        ConnectivityManager connectMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectMgr != null)
        {
            NetworkInfo info = connectMgr.getActiveNetworkInfo();
            // True only when the active network's type is wifi; no active network gives false.
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI)
            {
                isWifi = true;
            }
        }
        else
        {
            return false;
        }
        return isWifi;
    }

    /**
     * 检查网络是否连接
     */
    public static boolean isNetWorkConnected(Context context)
    {
        if (context == null)
        {
            return false;
        }

        // Any exception from the connectivity lookup is printed and counted as not connected.
        try
        {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectMgr == null)
            {
                return false;
            }
            NetworkInfo info = connectMgr.getActiveNetworkInfo();

            if ((info != null) && info.isConnected())
            {
                return true;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static String getShowContentBytes(long contentBytes)
    {
        String contentTxt = "";
        // Always one decimal here, and exactly 1024 already counts as 1.0K, unlike in showByte.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        if (contentBytes >= (1024 * 1024 * 1024))
        {
            contentTxt = decimalFormat.format(contentBytes / (1024.0 * 1024.0 * 1024.0)) + "G";
        }
        else if (contentBytes >= (1024 * 1024))
        {
            contentTxt = decimalFormat.format(contentBytes / (1024.0 * 1024.0)) + "M";
        }
        else if (contentBytes >= (1024))
        {
            contentTxt = decimalFormat.format(contentBytes / (1024.0)) + "K";
        }
        else
        {
            // 未满足B单位位数
            contentTxt = contentBytes + "B";
        }
        return contentTxt;
    }

    /**
     * 从列表中获取文件路径，不包含后缀名
     * 
     * @param mediaId
     * @return
     */
    public static String getSavePath(String mediaId)
    {
        String savePath = "";
        // 只支持单集
        List<DlMedia> dlMedias = DownloadManager.getInstance().getDlMediasFinished();
        // Scans the finished media with the given id and keeps the path of the one with exactly
        // one finished bean, minus its last 4 characters ("/x/.ab.tsd" becomes "/x/.ab"). Gives
        // "" when none matches.
        if (dlMedias != null && dlMedias.size() > 0)
        {
            for (int i = 0; i < dlMedias.size(); i++)
            {
                DlMedia dlmedia = dlMedias.get(i);
                List<DlBean> dlbenas = DownloadManager.getInstance().getDlBeansFinished(dlmedia);
                if (TextUtils.equals(mediaId, dlmedia.id) && dlbenas != null && dlbenas.size() == 1)
                {
                    // Later matches overwrite earlier ones, so when several media match, the last
                    // in list order wins.
                    savePath = dlbenas.get(0).savePath;
                    savePath = savePath.substring(0, savePath.length() - 4);
                }
            }
        }
        return savePath;
    }

    /**
     * 检查网络是否可用，例如wifi网络，手机网络
     * 
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null)
        {
            return false;
        }

        // Unlike isNetWorkConnected, this checks every network, not only the active one, and
        // returns on the first that is CONNECTED.
        NetworkInfo[] info = connectivity.getAllNetworkInfo();

        if (info != null)
        {
            for (int i = 0; i < info.length; i++)
            {
                if (info[i].getState() == NetworkInfo.State.CONNECTED)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取已经下载过的集
     * 
     * @param mediaBean
     * @return
     */
    public static List<Integer> getFinishMedia(MediaBean mediaBean)
    {
        // Collects the serial of each finished bean of every finished media whose id equals the
        // given bean's id; a null input or no match gives an empty list.
        List<Integer> list = new ArrayList<Integer>();
        if (mediaBean != null)
        {
            List<DlMedia> dlMedias = DownloadManager.getInstance().getDlMediasFinished();
            if (dlMedias != null && dlMedias.size() > 0)
            {
                for (int i = 0; i < dlMedias.size(); i++)
                {
                    if (dlMedias.get(i).id.equals(mediaBean.getId()))
                    {
                        List<DlBean> dlbenas = DownloadManager.getInstance().getDlBeansFinished(dlMedias.get(i));
                        if (dlMedias.size() > 0)
                        {
                            for (int j = 0; j < dlbenas.size(); j++)
                            {
                                list.add(dlbenas.get(j).serial);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }
}
