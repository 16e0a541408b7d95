/*
 * Wraps a native local proxy library behind one eagerly created instance, which loads the library
 * when it is constructed. init creates a localproxy folder under the app's files directory and
 * passes it, the loopback address, a default port and the instance itself to native code. start,
 * stop, destroy and analyzeFile forward directly to native calls. Analysis results arrive through
 * fileAnalyzeCallback, which passes them to each registered listener under a shared lock.
 */
package com.base.download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 本地代理-文件下载 封装本地.so库
 */
public class LocalProxy {
    private static final String DEFAULT_LOCAL_IP = "127.0.0.1";
    private static final int DEFAULT_PORT = 15892;
    private static boolean isInit = false;
    private List<FileAnalyzeListener> mFileAnalyzeListeners = new ArrayList<FileAnalyzeListener>();
    private Object mSyncObj = new Object();
    /**
     * Built when the class initializes, so the native library loads the first time LocalProxy is
     * used.
     */
    private static LocalProxy mProxy = new LocalProxy();

    private LocalProxy() {
        try {
            System.loadLibrary("swlocalproxy");
        } catch (UnsatisfiedLinkError e) {
            // A load failure is logged rather than thrown, so getInstance still returns an
            // instance.
            Timber.e("loadLibrary" + Log.getStackTraceString(e));
        }
    }

    /**
     * 
     * @return 获取LocalProxy实例
     */
    public static LocalProxy getInstance() {
        return mProxy;
    }

    /**
     * 初始化 LocalProxy
     * 
     * @param context    上下文
     */
    public void init(Context context) {
        // The proxy's config directory lives in internal storage; mkdirs also creates any missing
        // parents.
        File dir = new File(context.getFilesDir().getAbsolutePath() + "/localproxy");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Timber.i("init dir = " + dir + "dir.exists =" + dir.exists());
        try {
            // Passing this gives native code an object on which it can invoke instance methods
            // such as fileAnalyzeCallback.
            isInit = nativeInit(DEFAULT_LOCAL_IP, DEFAULT_PORT, dir.getAbsolutePath(), this);
            if (!isInit) {
                Timber.e("nativeInit failed");
            }
        } catch (Exception e) {
            isInit = false;
            Timber.e("nativeInit" + Log.getStackTraceString(e));
        }
    }

    /**
     * 
     * @param url    播放地址
     * @return  本地地址
     */
    public String getPlayUrl(String url) {
        return "http://" + DEFAULT_LOCAL_IP + ":" + nativeGetPort() + "/" + url;
    }

    /**
     * start  本地代理
     */
    public void start() {
        nativeStart();
    }

    /**
     * stop  本地代理
     */
    public void stop() {
        nativeStop();
    }

    /**
     * 销毁  本地代理
     */
    public void destroy() {
        nativeDestroy();
    }

    /**
     * 
     * @param path        文件路径/真实url
     * @param analyzeType 分析类型
     */
    public void analyzeFile(String path, int analyzeType) {
        nativeAnalyzeFile(path, analyzeType);
    }

    /**
     * 
     * @param listener    分析结果
     */
    public void addListener(FileAnalyzeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mSyncObj) {
            // Duplicates are ignored, so a listener is notified once per result.
            if (!mFileAnalyzeListeners.contains(listener)) {
                mFileAnalyzeListeners.add(listener);
            }
        }
    }

    /**
     * 
     * @param listener     移除对象
     */
    public void removeListener(FileAnalyzeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mSyncObj) {
            if (mFileAnalyzeListeners.contains(listener)) {
                mFileAnalyzeListeners.remove(listener);
            }
        }
    }

    // 分析文件回调到java层接口
    private void fileAnalyzeCallback(String fullpath, String results) {
        synchronized (mSyncObj) {
            if (mFileAnalyzeListeners.size() > 0) {
                // Iterating over a copy lets a listener add or remove listeners during
                // analyzeFinished on the same thread without a ConcurrentModificationException;
                // the lock is reentrant, so that thread can take it again.
                for (FileAnalyzeListener tempListener : new ArrayList<FileAnalyzeListener>(mFileAnalyzeListeners)) {
                    tempListener.analyzeFinished(fullpath, results);
                }
            }
        }
    }

    private native boolean nativeInit(String ip, int port, String configdir, LocalProxy proxy);

    private native void nativeStart();

    private native void nativeStop();

    private native void nativeDestroy();

    private native int nativeGetPort();

    private native void nativeAnalyzeFile(String path, int analyzeType);

}
