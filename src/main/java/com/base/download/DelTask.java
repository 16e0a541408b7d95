/*
 * Deletes downloaded files and their database records on a background thread, and reports progress
 * to a DeleteListener. The caller passes a list of DlMedia and a map from each media id to its
 * DlBean list. doInBackground first adds up the beans' downBytes into totalBytes. It then walks
 * each media and bean, deletes the file if it exists and removes the bean's record, and removes
 * the media's record after its beans. Each bean triggers publishProgress with its (media, bean)
 * indices, which onProgressUpdate turns back into objects on the UI thread, and onPostExecute
 * calls deleteFinish when the loop ends.
 */
package com.base.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class DelTask extends AsyncTask<Void, Integer, Void>
{
    private Context appContext = null;

    private List<DlMedia> dlMedias = null;

    private Map<String, List<DlBean>> dlBeans = null;

    private DeleteListener listener = null;

    /**
     * Written by the background thread and read in onProgressUpdate on the UI thread, hence
     * volatile.
     */
    public volatile long delBytes = 0;// 已经删除的字节

    /**
     * Sum of downBytes over every bean, including beans whose file is missing; it is filled before
     * any deletion starts.
     */
    public long totalBytes = 0;// 需要删除的总字节数

    public DelTask(Context context, List<DlMedia> dlMedias, Map<String, List<DlBean>> dlBeans, DeleteListener listener)
    {
        // Holds the application context rather than the one passed in, so the task keeps no
        // Activity alive while it runs.
        this.appContext = context.getApplicationContext();
        this.dlMedias = dlMedias;
        this.dlBeans = dlBeans;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // Nothing is deleted, and only deleteFinish fires, unless both collections are non-empty
        // and the map has exactly as many entries as there are medias.
        if (dlBeans != null && dlBeans.size() != 0 && dlMedias != null && dlMedias.size() != 0 && dlBeans.size() == dlMedias.size())
        {
            // 需要删除的总字节数
            for (DlMedia dlMedia : dlMedias)
            {
                List<DlBean> tmps = dlBeans.get(dlMedia.id);
                if (tmps != null && tmps.size() > 0)
                {
                    for (DlBean dlBean : tmps)
                    {
                        totalBytes += dlBean.downBytes;
                    }
                }
            }

            for (int i = 0; i < dlMedias.size(); i++)
            {
                DlMedia dlMedia = dlMedias.get(i);
                List<DlBean> tmps = dlBeans.get(dlMedia.id);
                if (tmps != null && tmps.size() > 0)
                {
                    for (int j = 0; j < tmps.size(); j++)
                    {
                        DlBean dlBean = tmps.get(j);
                        File file = new File(dlBean.savePath);
                        if (file.exists())// 文件存在
                        {
                            // Progress is published before the delete, so the delBytes a listener
                            // sees need not include this file yet.
                            publishProgress(i, j);// 回调给监听者
                            Timber.i("utcMs = " + System.currentTimeMillis() + ", before delete " + file.toString());
                            file.delete();// 删除文件
                            delBytes += dlBean.downBytes;// 已经删除的字节数
                            Timber.i("utcMs = " + System.currentTimeMillis() + ", after delete " + file.toString());
                        }
                        else
                        // 文件不存在
                        {
                            publishProgress(i, j);// 回调给监听者
                        }

                        // 删除表中第二层的记录
                        DlDBManager.getInstance(appContext).delDlBean(dlBean);
                    }
                }
                // 删除表中第一层的记录
                DlDBManager.getInstance(appContext).delDlMedia(dlMedias.get(i));
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        Timber.i("finish");
        if (listener != null)
        {
            listener.deleteFinish();
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        if (listener != null)
        {
            // Turns indices i and j back into the media and bean. delBytes is read at delivery
            // time, so it may already include files deleted after this one.
            listener.deleting(dlMedias.get(values[0]), dlBeans.get(dlMedias.get(values[0]).id).get(values[1]), delBytes, totalBytes);
        }
    }

}
