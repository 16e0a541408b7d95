/*
 * Runs one resumable HTTP download on an AsyncTask background thread and reports each stage to a
 * DownLoadListener through numeric codes passed to publishProgress, which onProgressUpdate turns
 * into listener calls on the UI thread. doInBackground picks the temp and final paths, waits for a
 * recent login, resumes from a backed-off offset with a Range header, streams 10 KB chunks into a
 * temp file that starts with cutLength() random bytes, then renames it and waits for
 * finish2Analyze before marking the bean finished. pause() and delete() only set volatile flags
 * that isCancel() reports to the loops. pause() and onPostExecute share mSyncObj and taskOver so
 * that a pause is reported exactly once, whether it arrives before or after the task ends.
 */
package com.base.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.soap.HeartBeatManager;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.misavel.application.LocalApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Random;

import timber.log.Timber;

/**
 * 下载任务
 */
@Instrumented
public class DownloadTask extends AsyncTask<Void, Integer, Void> {
    /**
     * 错误类型
     */
    private final static int ERROR_URL = -1;        // url错误
    private final static int ERROR_TIMEOUT = -2;    // 连接超时
    private final static int ERROR_NO_SDCARD = -3;  // 无SD卡
    private final static int ERROR_SDCARD_FULL = -4;// SD卡满
    /**
     * All error codes are negative and differ from the progress and stage codes below, because
     * both kinds travel through the same publishProgress channel and are told apart only by value
     * in onProgressUpdate.
     */
    private final static int ERROR_FILE = -5;
    private final static int ERROR_NETWORK = -6;
    private final static int ERROR_UNKNOWN = -7; // 未知异常

    /**
     * 每次读写字节数
     */
    private final static int MAX_BYTES = 10 * 1024;

    /**
     * 下载进度刷新
     */
    private final static int UPDATE_PROGRESS = 9999;
    /**
     * 开始下载页面刷新
     */
    private final static int DOWN_START = -102;
    /**
     * 结束下载页面刷新
     */
    private final static int DOWN_FINISH = -103;
    /**
     * 开始分析
     */
    private final static int DOWN_ANALYZE = -104;

    /**
     * 下载信息类
     */
    public DlBean dlBean = null;

    /**
     * 下载监听
     */
    public DownLoadListener downloadListener;

    /**
     * 下载完成监听
     */
    public DownLoadTaskListener downLoadTaskListener;
    /**
     * 上下文对象
     */
    public Context appContext = null;

    /**
     * 下载地址
     */
    private String url = null;
    /**
     * 仅仅WIFI下载
     */
    private boolean onlyWifi = false;
    /**
     * 暂停标记
     */
    private volatile boolean paused = false;

    /**
     * Set by the analysis listener in finish2Analyze and polled by the background loop there,
     * hence volatile.
     */
    private volatile boolean analyzed = false;
    /**
     * 删除标记
     */
    private volatile boolean deleted = false;

    /**
     * Guarded by mSyncObj; once true, pause() notifies the listener itself instead of leaving it
     * to onPostExecute.
     */
    private boolean taskOver = false;

    private Object mSyncObj = new Object();

    /**
     * 构造函数
     */
    public DownloadTask(boolean onlyWifi, Context context, DlBean dlBean, DownLoadListener downloadListener,
                        DownLoadTaskListener downLoadTaskListener) {
        // Keeping the application context means the task holds no reference to a shorter-lived
        // context such as an Activity.
        this.onlyWifi = onlyWifi;
        this.appContext = context.getApplicationContext();
        this.dlBean = dlBean;
        this.downloadListener = downloadListener;
        this.downLoadTaskListener = downLoadTaskListener;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The lock pairs with pause(): either the paused flag is already set here and the pause is
        // reported now, or taskOver becomes true first and pause() reports it directly.
        synchronized (mSyncObj) {
            // A deleted task also counts as cancelled, but only a paused one gets its state saved
            // and the pause callback.
            if (isCancel()) {
                dlBean.speedBytes = 0;
                if (downloadListener != null && paused) {
                    if (!dlBean.isWating()) {
                        dlBean.setPausing();
                    }
                    DlDBManager.getInstance(appContext).updateDlBean(dlBean);
                    downloadListener.pause(dlBean);
                }
            }
            taskOver = true;
        }
        super.onPostExecute(result);
        // Runs outside the lock and after every outcome, so the owner learns the task ended
        // whether it finished, failed or was cancelled.
        if (downLoadTaskListener != null) {
            dlBean.speedBytes = 0;
            downLoadTaskListener.taskOver(this);
        }
    }

    /**
     * 获得文件长度
     */
    private long getContentSize(HttpURLConnection conn) {
        // Stays 0 when no Content-Length header is present.
        long size = 0;
        String key;
        // Stops at the first null key after index 0 (the status line, whose key is null); header
        // names are case-insensitive (a server may send "Content-length"). A non-numeric value
        // throws NumberFormatException, which falls into the generic handler in doInBackground.
        for (int i = 0; (key = conn.getHeaderFieldKey(i)) != null || i == 0; i++) {
            if ("Content-Length".equalsIgnoreCase(key)) {
                // For a 206 reply this is the length of the remaining range only, which is why
                // doInBackground adds downBytes to it to get totalBytes.
                size = Long.parseLong(conn.getHeaderField(i));
                break;
            }
        }

        return size;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected Void doInBackground(Void... params) {
        // A task paused or deleted before it ran does nothing and fires no callbacks from here.
        if (isCancel()) {
            return null;
        }

        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        HttpURLConnection connection = null;

        // Without a bean there are no paths to work with, so the task reports an unknown error at
        // once.
        if (dlBean == null) {
            publishProgress(ERROR_UNKNOWN);
            return null;
        }
        dlBean.speedBytes = 0;
        publishProgress(DOWN_START);
        // A bean already marked finished whose saved file still exists is reported finished
        // without any network traffic.
        if (dlBean.isFinish() && new File(dlBean.savePath).exists()) {
            publishProgress(DOWN_FINISH);
            return null;
        }
        File fFinished;
        File fTmp;
        // The check decides whether savePath points at the final file or the temp file; both File
        // objects are built either way for the steps below.
        if (DownUtil.isFileExist(dlBean, false)) {
            Timber.i("isFileExist 1");
            dlBean.savePath = DownUtil.getSavePathByCur(dlBean, false);
            Timber.i("1dlBean.savePath " + dlBean.savePath);
            fFinished = new File(dlBean.savePath);
            fTmp = new File(DownUtil.getSavePathByCur(dlBean, true));
            Timber.i("1fTmp.savePath " + fTmp.getAbsolutePath());
        } else {
            dlBean.savePath = DownUtil.getSavePathByCur(dlBean, true);
            Timber.i("2dlBean.savePath " + dlBean.savePath);
            fTmp = new File(dlBean.savePath);
            fFinished = new File(DownUtil.getSavePathByCur(dlBean, false));
            Timber.i("2fTmp.savePath " + fTmp.getAbsolutePath());
        }
        // The final file also holds the random prefix, so its payload size is its length minus
        // cutLength(); only an exact match with totalBytes skips the download and goes straight to
        // analysis.
        if (fFinished.exists()) {
            dlBean.downBytes = fFinished.length() - cutLength();
            Timber.i("3dlBean.downBytes " + dlBean.downBytes);
            Timber.i("fFinished.length() " + fFinished.length());
            Timber.i("cutLength " + cutLength());
            Timber.i("dlBean.totalBytes " + dlBean.totalBytes);
            if (dlBean.downBytes == dlBean.totalBytes) {
                dlBean.savePath = fFinished.getAbsolutePath();
                Timber.i("start finish2Analyze");
                finish2Analyze();
                Timber.i("end finish2Analyze");
                if (analyzed) {
                    dlBean.setFinish();
                    DlDBManager.getInstance(appContext).updateDlBean(dlBean);
                    publishProgress(DOWN_FINISH);
                }
                return null;
            }
        }

        // A bean with no recorded progress must not resume from an old temp file, so that file is
        // dropped.
        if (dlBean.downBytes == 0 && dlBean.totalBytes == 0 && fTmp.exists()) {
            fTmp.delete();
        }

        try {
            // 等待登录有效后再获取下载地址
            while (true) {
                if (isCancel()) {
                    return null;
                }
                // Polls every 10 ms until the last login success is newer than one heartbeat
                // interval; a stored time of 1000 ms or less counts as no login. Pausing or
                // deleting ends the wait.
                if (SoapClientJustLogin.getLoginSuccessTimeUtcMs() > 1000
                        && System.currentTimeMillis() - SoapClientJustLogin.getLoginSuccessTimeUtcMs() < HeartBeatManager
                        .getHeartBeat()) {
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The address is fetched only after the login check passes, and a cancel during that
            // call is honoured before connecting.
            url = DownUtil.getDownLoadUrl(dlBean);
            if (isCancel()) {
                return null;
            }
            Timber.i("strat url = " + url);
            URL dUrl = new URL(url);
            connection = (HttpURLConnection) HttpInstrumentation
                    .openConnection(dUrl.openConnection());
            // A SocketTimeoutException from either limit is reported as ERROR_TIMEOUT by the catch
            // below.
            connection.setConnectTimeout(60 * 1000); // 连接超时
            connection.setReadTimeout(30 * 1000); // 读取超时

            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Keep-Alive");

            // Resumes 10 KB before the end of the temp file's payload. Example: file 1,050,000
            // bytes, cutLength 1024, payload 1,048,976, so downBytes = 1,038,736 and the request
            // asks for bytes=1038736-. A payload under 10 KB is discarded and the download
            // restarts from 0.
            if (!fTmp.exists()) {
                dlBean.downBytes = 0;
            } else {
                if (fTmp.length() - cutLength() > 0) {
                    if (fTmp.length() - cutLength() >= MAX_BYTES) {// 偏差10kb
                        dlBean.downBytes = fTmp.length() - cutLength() - MAX_BYTES;
                    } else {
                        dlBean.downBytes = 0;
                        fTmp.delete();
                    }
                } else {
                    dlBean.downBytes = 0;
                    fTmp.delete();
                }
            }

            if (dlBean.downBytes > 0) {
                connection.setRequestProperty("RANGE", "bytes=" + dlBean.downBytes + "-");
            }

            connection.connect();
            // Any status below 200 or from 400 up is reported as a URL error; 3xx codes pass this
            // check.
            if (connection.getResponseCode() >= 400 || connection.getResponseCode() < 200) {
                Timber.e("error, getResponseCode = " + connection.getResponseCode());
                publishProgress(ERROR_URL);
                return null;
            }
            // A server that ignores the range request sends the full body, so the download
            // restarts from 0 into a new temp file.
            if (dlBean.downBytes > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                dlBean.downBytes = 0;
                fTmp.delete();
            }

            try {
                inputStream = connection.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e("error, no InputStream could be created");
                publishProgress(ERROR_URL);
                return null;
            }
            // 更新下载文件长度
            dlBean.totalBytes = getContentSize(connection) + dlBean.downBytes;

            Timber.i("dlBean.downBytes : " + dlBean.downBytes);
            Timber.i("dlBean.totalBytes : " + dlBean.totalBytes);
            // 更新下载文件长度
            DlDBManager.getInstance(appContext).updateDlBean(dlBean);

            // If the directory still does not exist after mkdirs, storage is treated as
            // unavailable.
            if (!fTmp.getParentFile().exists()) {
                fTmp.getParentFile().mkdirs();
            }

            if (fTmp.getParentFile().exists()) {
                // Seeking to downBytes + cutLength() skips the prefix and overwrites the last 10
                // KB that was backed off, so the new bytes line up with the requested range start.
                if (fTmp.exists()) {
                    randomAccessFile = new RandomAccessFile(fTmp, "rw");
                    if (dlBean.downBytes > 0) {
                        randomAccessFile.seek(dlBean.downBytes + cutLength());
                    }
                    Timber.i("fileTmp exist, dlBean.savePath = " + dlBean.savePath + ", fileLength = "
                            + randomAccessFile.length() + ", encryptLength = " + cutLength() + ", seek = "
                            + (dlBean.downBytes + cutLength()) + ", downBytes = " + dlBean.downBytes);
                } else {
                    // A new temp file first gets cutLength() random bytes, written in blocks of up
                    // to 1024. Example: 2500 bytes are written as 1024, 1024 and 452.
                    fTmp.createNewFile();
                    randomAccessFile = new RandomAccessFile(fTmp, "rw");

                    // 初始化加密数据
                    int encryptLength = cutLength();
                    if (encryptLength > 0) {
                        byte[] encryptData = new byte[1024];
                        int writeIndex = 0;

                        Random random = new Random();
                        while (writeIndex < encryptLength) {
                            int writeLength = Math.min(1024, encryptLength - writeIndex);
                            for (int i = 0; i < writeLength; i++) {
                                encryptData[i] = (byte) random.nextInt(255);
                                writeIndex++;
                            }
                            Timber.i("encryptLength = " + encryptLength + ", writeIndex = " + writeIndex);
                            randomAccessFile.write(encryptData, 0, writeLength);
                        }
                    }
                    Timber.i("fileTmp not exist, dlBean.savePath = " + dlBean.savePath + ", fileLength = "
                            + randomAccessFile.length());
                }
            } else {
                // 无法创建下载目录
                publishProgress(ERROR_NO_SDCARD);
                return null;
            }

            // No usable space at all is reported as no storage; space not larger than the bytes
            // still to fetch is reported as full. Example: 50 MB left to download and 40 MB free
            // gives ERROR_SDCARD_FULL.
            long tempDownByte = fTmp.getUsableSpace();
            if (tempDownByte <= 0) {
                // 空间不足
                publishProgress(ERROR_NO_SDCARD);
                return null;
            }
            if (tempDownByte <= dlBean.totalBytes - dlBean.downBytes) {
                // 空间不足
                publishProgress(ERROR_SDCARD_FULL);
                return null;
            }

            byte[] buffer = new byte[MAX_BYTES];
            int len;

            long tempTime = System.currentTimeMillis();// 暂时计时器
            long lastDownBytes = dlBean.downBytes;// 上次统计时的下载量
            // isOnlyWifi is true when the download may proceed: either Wi-Fi is not required or
            // the device is on Wi-Fi.
            boolean isOnlyWifi = false;
            if (onlyWifi && !DownUtil.checkTheNetIsWifi(appContext)) {
                isOnlyWifi = false;
            } else {
                isOnlyWifi = true;
            }

            // Each pass checks isCancel() first, so a pause or delete stops the download within
            // one chunk or one 100 ms wait.
            while (true) {
                // 允许下载的情况下才能继续下载，否则暂停并退出
                if (isCancel()) {
                    break;
                }
                if (isOnlyWifi) {
                    // A read of -1 at end of stream, or of 0, leaves the loop; the completion
                    // check below decides whether that end counts as finished.
                    len = inputStream.read(buffer, 0, MAX_BYTES);
                    if (len > 0) {
                        randomAccessFile.write(buffer, 0, len);
                        dlBean.downBytes += len;

                        try {
                            // The sleep after each chunk limits throughput; with the 10 ms pause,
                            // 10 KB per chunk gives at most about 1,024,000 bytes per second.
                            if (LocalApplication.isPlaying && !LocalApplication.isDownLoad) {
                                Thread.sleep(10);
                            } else {
                                Thread.sleep(1);
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        break;
                    }
                } else {
                    // While the network rule forbids downloading, the loop idles in 100 ms steps
                    // without reading, and the rule is checked again at each refresh.
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }
                // Refreshes roughly once a second. Example: 1,200,000 bytes in 1000 ms gives
                // speedBytes = 1,200,000 * 1000 / 1000 = 1,200,000 bytes per second. The network
                // rule is re-evaluated here too.
                if ((System.currentTimeMillis() - tempTime) > 950) { // 刷新UI
                    dlBean.speedBytes = (dlBean.downBytes - lastDownBytes) * 1000
                            / (System.currentTimeMillis() - tempTime);
                    lastDownBytes = dlBean.downBytes;
                    tempTime = System.currentTimeMillis();
                    publishProgress(UPDATE_PROGRESS);

                    if (onlyWifi && !DownUtil.checkTheNetIsWifi(appContext)) {
                        isOnlyWifi = false;
                    } else {
                        isOnlyWifi = true;
                    }
                }
            }

            // Closed before the rename and analysis; the close repeated in the finally block is
            // wrapped in its own try.
            try {
                randomAccessFile.close();
            } catch (Exception e) {
            }
            if (isCancel()) {
                return null;
            }
            // Only a known total reached exactly counts as done; a stream that ended early leaves
            // the temp file in place for a later resume.
            if (dlBean.totalBytes > 0 && dlBean.downBytes == dlBean.totalBytes) {// 下载完成
                publishProgress(UPDATE_PROGRESS);
                try {
                    // An old final file is removed so the temp file can be renamed onto its path.
                    if (fFinished.exists()) {
                        fFinished.delete();
                    }
                    fTmp.renameTo(fFinished);
                    try {
                        Runtime.getRuntime().exec("chmod 777 " + fFinished.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The bean is marked finished and saved only when analysis reported success; a
                // cancel during analysis leaves it unfinished.
                dlBean.savePath = fFinished.getAbsolutePath();
                finish2Analyze();
                if (analyzed) {
                    dlBean.setFinish();
                    DlDBManager.getInstance(appContext).updateDlBean(dlBean);
                    publishProgress(DOWN_FINISH);
                }
            }
        } catch (MalformedURLException e) {
            publishProgress(ERROR_URL);
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            publishProgress(ERROR_TIMEOUT);
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            publishProgress(ERROR_FILE);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // Classifies other exceptions by lower-cased class name and message. Example: a class
            // named ConnectTimeoutException contains "timeout" and is reported as ERROR_TIMEOUT;
            // otherwise a lost network wins over the file and space checks.
            String className = e.getClass().getSimpleName().toLowerCase();
            String errorMessage = e.getMessage();
            if (errorMessage == null) {
                errorMessage = "";
            }
            errorMessage = errorMessage.toLowerCase();
            if (className.contains("timeout") || errorMessage.contains("timeout")) {
                publishProgress(new Integer[]{ERROR_TIMEOUT, 0});
            } else {
                if (!DownUtil.isNetWorkConnected(appContext)) {
                    publishProgress(ERROR_NETWORK);
                    return null;
                }
                if (className.contains("file") || errorMessage.contains("file")) {
                    if (fTmp != null) {
                        long tempDownByte = fTmp.getUsableSpace();
                        if (tempDownByte <= 0) {
                            // 空间不足
                            publishProgress(ERROR_NO_SDCARD);
                            return null;
                        }
                        // When free space exceeds the bytes still needed, a file-related exception
                        // is a file error rather than a full disk.
                        if (tempDownByte > dlBean.totalBytes - dlBean.downBytes) {
                            publishProgress(ERROR_FILE);
                            return null;
                        }
                        publishProgress(ERROR_SDCARD_FULL);
                        return null;
                    }
                    publishProgress(ERROR_FILE);
                } else if (fTmp != null) {
                    long tempDownByte = fTmp.getUsableSpace();
                    if (tempDownByte <= 0) {
                        // 空间不足
                        publishProgress(ERROR_NO_SDCARD);
                        return null;
                    }
                    if (tempDownByte <= dlBean.totalBytes - dlBean.downBytes) {
                        // 空间不足
                        publishProgress(ERROR_SDCARD_FULL);
                        return null;
                    }
                    publishProgress(ERROR_UNKNOWN);
                } else {
                    publishProgress(ERROR_UNKNOWN);
                }
            }
        } finally {
            // Runs on every exit from the try, including early returns, so the stream, file and
            // connection are released each time.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Without a listener every code is dropped, including the error state changes made below.
        if (downloadListener == null) {
            return;
        }
        // Every error code sets the bean to its error state before the matching callback; codes
        // with no case are ignored.
        switch (values[0]) {
            case ERROR_URL:
                Timber.e("urlError, url = " + url);
                dlBean.setError();
                downloadListener.errorUrl(dlBean);
                break;
            case ERROR_TIMEOUT:
                Timber.e("timeout");
                dlBean.setError();
                downloadListener.timeOut(dlBean);
                break;
            case ERROR_NO_SDCARD:
                Timber.e("error, no sdcard");
                dlBean.setError();
                downloadListener.errorNoSdcard(dlBean);
                break;
            case ERROR_SDCARD_FULL:
                Timber.e("error, sdcard full");
                dlBean.setError();
                downloadListener.errorSdcardFull(dlBean);
                break;
            case ERROR_FILE:
                Timber.e("error, file");
                dlBean.setError();
                downloadListener.errorFile(dlBean);
                break;
            case ERROR_NETWORK:
                Timber.e("error network");
                dlBean.setError();
                downloadListener.errorNetWork(dlBean);
                break;
            case ERROR_UNKNOWN:
                Timber.e("error unknown");
                dlBean.setError();
                downloadListener.errorUnknown(dlBean);
                break;
            case UPDATE_PROGRESS:
                Timber.i("downLoading, downByte = " + dlBean.downBytes + ", totalByte = " + dlBean.totalBytes);
                downloadListener.downloading(dlBean);
                break;
            case DOWN_START:
                Timber.i("start, urlId = " + dlBean.urlId);
                dlBean.setDownloading();
                downloadListener.start(dlBean);
                break;
            case DOWN_ANALYZE:
                Timber.i("analyze, size = " + dlBean.totalBytes);
                downloadListener.analyze(dlBean);
                break;
            case DOWN_FINISH:
                Timber.i("finish, size = " + dlBean.totalBytes);
                downloadListener.finish(dlBean);
                break;
        }
    }

    /**
     * 删除下载
     */
    public void delete() {
        // Only sets the flag and the deleting state; the running loops stop through isCancel(),
        // and onPostExecute fires no pause callback for a delete.
        Timber.i("delete");
        if (!deleted) {
            deleted = true;
            dlBean.setDeleting();
        }
    }

    /**
     * 暂停下载
     */
    public void pause() {
        Timber.i("pause");
        synchronized (mSyncObj) {
            // After the task has ended no onPostExecute will follow, so the pause is saved and
            // reported here at once.
            if (taskOver) {
                if (downloadListener != null) {
                    if (!dlBean.isWating()) {
                        dlBean.setPausing();
                    }
                    DlDBManager.getInstance(appContext).updateDlBean(dlBean);
                    downloadListener.pause(dlBean);
                }
            } else {
                if (!paused) {
                    paused = true;
                }
            }
        }
    }

    /**
     * Fills a new array with bytes from a fresh Random; a size of 0 gives an empty array and a
     * negative size throws NegativeArraySizeException.
     */
    public byte[] generateByteArray(int size) {

        byte[] b = new byte[size];
        Random r = new Random();
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) r.nextInt(255);
        }
        return b;
    }

    private void finish2Analyze() {
        // videoFormat 0 needs the local proxy to analyse the saved file, videoFormat 1 counts as
        // analysed at once, and any other value leaves analyzed unchanged.
        if (dlBean.videoFormat == 0) {
            dlBean.setAnalyze();
            publishProgress(DOWN_ANALYZE);
            LocalProxy localProxy = DownloadManager.getInstance().getLocalProxy();
            // Cleared before the listener is registered so a true left by an earlier run cannot
            // end the wait early.
            analyzed = false;
            localProxy.addListener(new FileAnalyzeListener() {
                @Override
                public void analyzeFinished(String filePath, String playId) {
                    Timber.i("analyzeFinished, filePath = " + filePath + ", dlBean.savePath = "
                            + dlBean.savePath + ", playId = " + playId);
                    // The proxy may report other files, so only a callback for this bean's
                    // savePath records the playId and sets analyzed.
                    if (dlBean.savePath.equals(filePath)) {
                        dlBean.playId = playId;
                        analyzed = true;
                    }
                }
            });

            Timber.i("analyzeFile, path = " + dlBean.savePath + ", cutLength = " + cutLength());
            // The prefix length is passed along with the path because the saved file begins with
            // cutLength() random bytes.
            localProxy.analyzeFile(dlBean.savePath, cutLength());
            // Blocks the background thread, checking every 100 ms, until the analysis callback
            // arrives or the task is paused or deleted.
            while (true) {
                if (analyzed) {
                    break;
                }
                if (isCancel()) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
        } else if (dlBean.videoFormat == 1) {
            analyzed = true;
        }
    }

    public boolean isCancel() {
        // Nothing in this class clears either flag, so once set the task stays cancelled.
        if (deleted || paused) {
            return true;
        }
        return false;
    }

    public int cutLength() {
        // Length of the random prefix at the start of the temp and final files; 0 when the bean's
        // encrypt flag is off.
        return dlBean.encrypt ? dlBean.encryptLength : 0;
    }

}
