package com.base.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * 文件下载器
 */
@Instrumented
public class UpgradeDownLoad extends AsyncTask<String, Integer, String> {

    private UpgradeBean mUpgradeBean = null;// 升级信息
    private DownLoadListener mListener = null;// 下载监听

    private volatile boolean mIsOver = true;// 是否结束,当任务未开始，或者被取消，或者执行完成，标志为：true
    private volatile boolean mIsPause = false;// 是否暂停

    private Context mContext = null;
    private String mAppSaveDir = null;
    /**
     * Target directory for system packages (isApp false); app packages go to mAppSaveDir instead,
     * as chosen in getFilePath.
     */
    private String mSystemSaveDir = "/cache/update/";
    /**
     * Holds the "md5" and "versioncode" of the last download started, so a later run can tell
     * whether leftover files belong to the same package.
     */
    private SharedPreferences mReference = null;

    /**
     * Event codes are negative so onProgressUpdate can tell them apart from KB counts, which are
     * never below zero; -7 to -14 are lifecycle events rather than errors.
     */
    private static final int EXCEPTION_URL = -1;
    private static final int EXCEPTION_TIMEOUT = -2;
    private static final int EXCEPTION_FILE = -3;
    private static final int EXCEPTION_NO_SDCARD = -4;
    private static final int EXCEPTION_NETWORK = -5;
    private static final int EXCEPTION_UNKNOWN = -6;

    private static final int LISTENER_CANCELLED = -7;
    private static final int LISTENER_START = -10;
    private static final int LISTENER_MD5_ING = -11;
    private static final int LISTENER_MD5_SUCCESS = -12;
    private static final int LISTENER_MD5_FAIL = -13;
    private static final int LISTENER_FINISH = -14;

    public UpgradeDownLoad(Context context, UpgradeBean updateBean, DownLoadListener listener) {
        mContext = context;
        // Private preferences file "upgrade"; it is read and written in doInBackground.
        mReference = mContext.getSharedPreferences("upgrade", Context.MODE_PRIVATE);
        mUpgradeBean = updateBean;
        mListener = listener;
        mIsPause = false;

        // getExternalCacheDir returns null when external storage is unavailable; mAppSaveDir then
        // stays null and doInBackground reports EXCEPTION_NO_SDCARD.
        if (mContext.getExternalCacheDir() != null) {
            mAppSaveDir = mContext.getExternalCacheDir().getAbsolutePath() + "/upgrade/";
        }
    }

    @Override
    protected String doInBackground(String... arg0) {
        // This check runs for system packages too, even though they are saved under
        // mSystemSaveDir.
        if (mAppSaveDir == null) {
            publishProgress(EXCEPTION_NO_SDCARD, 0);
            return null;
        }
        // Marks the task as running, so pause() takes effect and resume() will not call execute
        // again until onPostExecute or onCancelled resets this flag.
        mIsOver = false;
        try {
            if (TextUtils.isEmpty(mUpgradeBean.url)
                    || (!mUpgradeBean.url.startsWith("http://") && !mUpgradeBean.url.startsWith("https://")
                            && !mUpgradeBean.url.startsWith("file://"))) {
                publishProgress(EXCEPTION_URL, 0);
                return null;
            }
            long startPos = 0;
            // 正式
            File fileTmp = new File(getFilePath(false));
            if (fileTmp.exists()) {
                // A finished file is kept only when the stored version code equals the bean's; a
                // missing entry reads as -1, so a file with no recorded version is deleted.
                if (mUpgradeBean.appVersionCode != mReference.getInt("versioncode", -1)) {
                    Timber.i("mUpgradeBean.appVersionCode = " + mUpgradeBean.appVersionCode
                            + ", mReference.versioncode = " + mReference.getInt("versioncode", -1));
                    fileTmp.delete();
                }
                if (fileTmp.exists()) {
                    Timber.i("downloaded ever");
                    // Already downloaded: verify the MD5 and, on a match, report full progress,
                    // finish and success without touching the network or disk source.
                    publishProgress(LISTENER_MD5_ING, 0);// 检验md5
                    boolean isEqual = Md5Util.validateMD5(getFilePath(false), mUpgradeBean.md5);
                    if (isEqual) {
                        Timber.i("downloaded ever, it is the same with the new version");
                        int totalKB = (int) (fileTmp.length() / 1024);
                        publishProgress(totalKB, totalKB);// 计算百分比
                        publishProgress(LISTENER_FINISH, 0);
                        publishProgress(LISTENER_MD5_SUCCESS, 0);// md5检验成功
                        return null;
                    }
                    // MD5 mismatch on an existing final file: drop it and fall through to a fresh
                    // or resumed download.
                    fileTmp.delete();
                }
            }

            // 临时
            File fileTmpTmp = new File(getFilePath(true));
            if (fileTmpTmp.exists()) {
                Timber.i("unfinished download");
                // A partial .tmp file is only resumed if it was started for the same MD5;
                // otherwise it is discarded and the download starts at 0.
                if (!mReference.getString("md5", "").equals(mUpgradeBean.md5)) {
                    // md5变了，删除重新下载
                    Timber.i("unfinished download, but there is a newer version");
                    fileTmpTmp.delete();
                }
            }
            if (fileTmpTmp.exists()) {
                // Resume 1 MB before the end of the partial file, so the last, possibly
                // incomplete, megabyte is fetched again. Example: a 3,500,000-byte .tmp gives
                // startPos 3,500,000 - 1,048,576 = 2,451,424; a .tmp under 1 MB restarts at 0.
                startPos = fileTmpTmp.length() - 1024 * 1024;// 回退1M.
                startPos = startPos < 0 ? 0 : startPos;
            }
            // 开始下载
            publishProgress(LISTENER_START, 0);

            Timber.i("start download, pos = " + startPos);
            // Record the MD5 and version code before copying starts, so that the checks above
            // recognise the files left by this download on the next run.
            mReference.edit().putString("md5", mUpgradeBean.md5).commit();
            mReference.edit().putInt("versioncode", mUpgradeBean.appVersionCode).commit();

            boolean isFinished = false;
            if (mUpgradeBean.url.startsWith("http://") || mUpgradeBean.url.startsWith("https://")) {
                isFinished = httpDownload(startPos);
            } else if (mUpgradeBean.url.startsWith("file://")) {
                isFinished = uDiskDownload(startPos);
            }

            // Only a completed copy is verified; on failure or cancel the copy methods have
            // already published their own error or cancel event.
            if (isFinished) {
                Timber.i("download finish");
                publishProgress(LISTENER_FINISH, 0);
                publishProgress(LISTENER_MD5_ING, 0);// 检验md5
                boolean isEqual = Md5Util.validateMD5(getFilePath(false), mUpgradeBean.md5);
                if (isEqual) {
                    publishProgress(LISTENER_MD5_SUCCESS, 0);// md5检验成功
                } else {
                    // fileTmp is the final file path, so a package with the wrong MD5 is deleted
                    // and the next run downloads it again from scratch.
                    fileTmp.delete();
                    publishProgress(LISTENER_MD5_FAIL, 0);
                }
            }

        } catch (Exception e) {
            // Exceptions here are only printed, and the result is always null; callers learn the
            // outcome solely through the listener events.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Reset after a normal end so resume() sees the task as finished.
        mIsOver = true;
        mIsPause = false;
    }

    @Override
    protected void onProgressUpdate(Integer... progresses) {
        if (mListener != null) {
            // The first value is either an event code (negative) or the total size in KB; for
            // progress the second value is the downloaded KB.
            int totalKB = progresses[0];
            switch (totalKB) {
            case EXCEPTION_URL:
                Timber.i("urlError, url = " + mUpgradeBean.url);
                mListener.errorUrl(mUpgradeBean.url);
                break;
            case EXCEPTION_TIMEOUT:
                Timber.i("timeout");
                mListener.timeOut();
                break;
            case EXCEPTION_FILE:
                Timber.i("error file");
                mListener.errorFile();
                break;
            case EXCEPTION_NETWORK:
                Timber.i("error network");
                mListener.errorNetwork();
                break;
            case EXCEPTION_NO_SDCARD:
                Timber.i("error, no sacrd");
                mListener.errorNoSdcard();
                break;
            case EXCEPTION_UNKNOWN:
                Timber.i("error unknown");
                mListener.errorUnknown();
                break;
            case LISTENER_CANCELLED:
                Timber.i("canceled");
                mListener.cancel();
                break;
            case LISTENER_START:
                Timber.i("start");
                mListener.start();
                break;
            case LISTENER_MD5_ING:
                Timber.i("md5 checking");
                mListener.md5Checking();
                break;
            case LISTENER_MD5_SUCCESS:
                Timber.i("md5 check success");
                // Success and finish both pass the final (non-.tmp) file path from
                // getFilePath(false).
                mListener.md5CheckSuccess(mUpgradeBean, getFilePath(false));
                break;
            case LISTENER_MD5_FAIL:
                Timber.i("md5 check fail");
                mListener.md5CheckFail();
                break;
            case LISTENER_FINISH:
                Timber.i("finish");
                mListener.finish(mUpgradeBean, getFilePath(false));
                break;

            default:
                int downKB = progresses[1];
                Timber.i("downLoading, totalKB = " + totalKB + ", downKB = " + downKB);
                // Progress that arrives while paused is logged but not forwarded to the listener.
                if (!mIsPause) {
                    mListener.downLoading(totalKB, downKB);
                }
                break;

            }
        }

    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls onCancelled instead of onPostExecute after cancel(true), so the flags
        // are reset here as well.
        if (mListener != null) {
            Timber.i("onCancelled");
            mListener.cancel();
        }
        super.onCancelled();

        mIsOver = true;
        mIsPause = false;
    }

    public boolean isPause() {
        return mIsPause;
    }

    public void pause() {
        Timber.i("pause");
        // Pausing only sets the flag while a run is active; the copy loops then sleep in 100 ms
        // steps until it is cleared.
        if (!mIsOver) {
            mIsPause = true;
        }
    }

    public void resume() {
        Timber.i("resume");

        // Clearing the flag lets a paused copy loop continue reading.
        mIsPause = false;
        // If the task is not running, it calls execute again; AsyncTask throws when an instance
        // has already been executed, and that exception is caught and printed.
        if (mIsOver) {
            try {
                this.execute(mUpgradeBean.url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isOver() {
        return mIsOver;
    }

    public void cancel() {
        Timber.i("cancel");
        if (!this.isCancelled()) {
            mIsPause = false;
            // cancel(true) also interrupts the worker thread; the copy loops see isCancelled(),
            // close their streams and delete the .tmp file.
            cancel(true);
        }
    }

    /**
     * Streams the HTTP response into the .tmp file from startPos and returns true only after the
     * file is complete and renamed to the final name; failures are reported through
     * publishProgress.
     */
    private boolean httpDownload(long startPos) {
        boolean isFinished = false;
        InputStream is = null;
        RandomAccessFile out = null;
        try {
            URL url = new URL(mUpgradeBean.url);
            String file = url.getPath();
            // Percent-encodes the path so that spaces and other characters are legal. Example: "/a
            // b/c.apk" becomes "%2Fa+b%2Fc.apk", then "%2Fa%20b%2Fc.apk", and after "%2F" is
            // turned back into "/" across the whole URL, "/a%20b/c.apk".
            String fileEncode = URLEncoder.encode(file, "UTF-8").replace("+", "%20");
            String urlStr = mUpgradeBean.url.replaceFirst(Pattern.quote(file), Matcher.quoteReplacement(fileEncode)).replaceAll("%2F", "/");
            url=new URL(urlStr);
            // Wraps the connection through the instrumentation helper before configuring it.
            HttpURLConnection con = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            con.setConnectTimeout(1000 * 60);
            con.setReadTimeout(1000 * 60);
            con.setDoInput(true);
            con.setUseCaches(false);
            if (startPos > 0) {
                // Requests the remainder of the file from startPos to the end.
                con.setRequestProperty("RANGE", "bytes=" + startPos +"-");
            }
            con.connect();
            // Without a 206 response the server sent the whole file, so writing restarts at offset
            // 0.
            if (startPos > 0 && con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                startPos = 0;// 服务器不支持断点续传，从头下载
            }
            // Content-Length is the size of the remaining part, so adding startPos gives the full
            // file size; it is -1 when the server omits the header.
            long totalSize = con.getContentLength() + startPos;
            is = con.getInputStream();
            File file0 = new File(getFilePath(true));
            if (!file0.exists()) {
                // Creates the save directory on first use so that createNewFile does not fail.
                if (!new File(mUpgradeBean.isApp ? mAppSaveDir : mSystemSaveDir).exists()) {
                    new File(mUpgradeBean.isApp ? mAppSaveDir : mSystemSaveDir).mkdirs();
                }
                file0.createNewFile();
            }

            out = new RandomAccessFile(getFilePath(true), "rw");
            out.seek(startPos);

            // Reads in 1 MB chunks, the same size as the resume rewind.
            byte[] buf = new byte[1024 * 1024];
            int len = 0;
            long now = System.currentTimeMillis();
            // The loop body only repeats through continue; the end of the body handles the end of
            // the stream or a cancel and always breaks.
            while (true) {
                if (!isCancelled()) {
                    if (mIsPause) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                        continue;
                    }
                    len = is.read(buf, 0, buf.length);

                    // 大于0，则写文件
                    if (len > 0) {
                        out.write(buf, 0, len);
                        // Throttles progress events to at most one per 1.5 s; the downloaded size
                        // is taken from the file length, so bytes kept from an earlier run are
                        // included.
                        if (System.currentTimeMillis() - now > 1500) {
                            now = System.currentTimeMillis();
                            long downSize = out.length();
                            publishProgress((int) (totalSize / 1024), (int) (downSize / 1024));// 计算百分比
                        }
                        try {
                            // A short pause between chunks, which also gives pause and cancel a
                            // chance to take effect.
                            Thread.sleep(10);
                        } catch (Exception e) {
                        }
                        continue;
                    }
                }

                // 读完或已取消, 则直接结束
                long downloadedLen = out.length();
                if (is != null)
                    is.close();// 关闭流
                if (out != null)
                    out.close();// 关闭文件

                if (isCancelled()) {
                    Timber.i("httpDownload, canceled!");
                    publishProgress(LISTENER_CANCELLED, 0);
                    // 删除临时下载文件
                    try {
                        new File(getFilePath(true)).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (downloadedLen == totalSize || con.getContentLength() < 0) {
                    publishProgress((int) (downloadedLen / 1024), (int) (downloadedLen / 1024));// 计算百分比
                    isFinished = true;// 下载完成
                } else {
                    // A short file counts as a network error when no connection is active,
                    // otherwise as an unknown error.
                    publishProgress(isNetWorkConnected() ? EXCEPTION_UNKNOWN : EXCEPTION_NETWORK, 0);
                }
                break;
            }

            if (isFinished) {
                // 进行rename
                try {
                    File tmpFile = new File(getFilePath(true));
                    File finalFile = new File(getFilePath(false));
                    // Replaces any older final file before the rename.
                    if (finalFile.exists()) {
                        finalFile.delete();
                    }
                    tmpFile.renameTo(finalFile);
                    // 修改文件权限
                    try {
                        // Sets mode 644 (owner read/write, everyone else read) on the final file.
                        Runtime.getRuntime().exec(new String[] {"chmod", "644", finalFile.getAbsolutePath()});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (MalformedURLException e) {
            publishProgress(EXCEPTION_URL, 0);
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            publishProgress(EXCEPTION_TIMEOUT, 0);
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            publishProgress(EXCEPTION_FILE, 0);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // Timeouts not thrown as SocketTimeoutException are detected by "timeout" in the
            // exception's class name or message.
            if (e.getClass().getSimpleName().toLowerCase().contains("timeout")
                    || (e.getMessage() != null && e.getMessage().toLowerCase().contains("timeout"))) {
                publishProgress(EXCEPTION_TIMEOUT, 0);
            } else {
                if (isNetWorkConnected()) {
                    publishProgress(EXCEPTION_UNKNOWN, 0);
                } else {
                    publishProgress(EXCEPTION_NETWORK, 0);
                }
            }
        } finally {
            // Closes again in case an exception skipped the in-loop close; closing an already
            // closed stream is harmless here.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }

        return isFinished;
    }

    private boolean uDiskDownload(long startPos) {
        boolean isFinished = false;
        RandomAccessFile inDisk = null;
        RandomAccessFile outCache = null;
        try {
            // 去掉"file://"前缀得到本地路径
            inDisk = new RandomAccessFile(mUpgradeBean.url.substring("file://".length()), "r");
            File file0 = new File(getFilePath(true));
            if (!file0.exists()) {
                if (!new File(mUpgradeBean.isApp ? mAppSaveDir : mSystemSaveDir).exists()) {
                    new File(mUpgradeBean.isApp ? mAppSaveDir : mSystemSaveDir).mkdirs();
                }
                file0.createNewFile();
            }
            outCache = new RandomAccessFile(getFilePath(true), "rw");
            // Both files are positioned at startPos, so a resumed copy continues byte for byte at
            // the same offset.
            inDisk.seek(startPos);
            outCache.seek(startPos);

            byte[] buf = new byte[1024 * 1024];
            int len = 0;
            long totalSize = inDisk.length();
            long downSize = startPos;
            while (true) {
                if (!isCancelled()) {
                    if (mIsPause) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                        continue;
                    }
                    len = inDisk.read(buf);

                    if (len > 0) {
                        outCache.write(buf, 0, len);
                        downSize = outCache.length();
                        // Unlike the HTTP path, progress is published after every 1 MB chunk with
                        // no time throttle.
                        publishProgress((int) (totalSize / 1024), (int) (downSize / 1024));// 计算百分比
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                        }
                        continue;
                    }
                }

                if (isCancelled()) {
                    Timber.i("httpDownload, canceled!");
                    publishProgress(LISTENER_CANCELLED, 0);
                    try {
                        new File(getFilePath(true)).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (downSize == totalSize) {
                    publishProgress((int) (totalSize / 1024), (int) (downSize / 1024));// 计算百分比
                    isFinished = true;
                }

                break;
            }

            if (isFinished) {
                // 进行rename
                try {
                    File tmpFile = new File(getFilePath(true));
                    File finalFile = new File(getFilePath(false));
                    if (finalFile.exists()) {
                        finalFile.delete();
                    }
                    tmpFile.renameTo(finalFile);
                    // 修改文件权限
                    try {
                        Runtime.getRuntime().exec(new String[] {"chmod", "644", finalFile.getAbsolutePath()});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            publishProgress(EXCEPTION_FILE, 0);
        } catch (IOException e) {
            e.printStackTrace();
            publishProgress(EXCEPTION_FILE, 0);
        } catch (Exception e) {
            e.printStackTrace();
            publishProgress(EXCEPTION_UNKNOWN, 0);
        } finally {
            if (outCache != null) {
                try {
                    outCache.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inDisk != null) {
                try {
                    inDisk.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return isFinished;
    }

    /**
     * App packages live in the external cache "upgrade/" directory, system packages in
     * mSystemSaveDir.
     */
    private String getFilePath(boolean isTmp) {
        return (mUpgradeBean.isApp ? mAppSaveDir : mSystemSaveDir) + getFileName(isTmp);
    }

    /**
     * 下载保存的系统文件名
     * 
     * @param isTmp
     *            是否是临时存储的文件
     * @return 文件名
     */
    private String getFileName(boolean isTmp) {
        // Names: app gives "upgrade_app.apk" or "upgrade_app.apk.tmp"; system gives
        // "upgrade_system.zip.tmp" while downloading and "update.zip" once finished.
        if (isTmp || mUpgradeBean.isApp) {
            String suffix = (isTmp ? ".tmp" : "");
            return (mUpgradeBean.isApp ? "upgrade_app.apk" : "upgrade_system.zip") + suffix;
        }
        return "update.zip";
    }

    /**
     * Used only to choose between EXCEPTION_NETWORK and EXCEPTION_UNKNOWN; any failure in the
     * lookup counts as not connected.
     */
    private boolean isNetWorkConnected() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
