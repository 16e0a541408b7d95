/*
 * Pauses unfinished downloads when connectivity is lost and resumes them when it returns. On a
 * broadcast with no available network, it walks every unfinished media and its unfinished beans,
 * remembers the bean in state 1 as mDownLoadBean and the url ids of beans in state 0 in waitList,
 * and pauses them all. On an available network it posts NetWorkConnectEvent and, if the network
 * was marked down and something was remembered, reloads the unfinished media, restarts the
 * remembered beans through startMedias, posts DownLoadNetworkEvent and clears the record. The
 * fields carry this state between broadcasts only while the same receiver instance receives them.
 */
package com.misavel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.base.download.DlBean;
import com.base.download.DlMedia;
import com.base.download.DownloadManager;
import com.misavel.base.eventbus.NetWorkConnectEvent;
import com.misavel.event.DownLoadNetworkEvent;
import com.misavel.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class IntenterBoradCastReceiver extends BroadcastReceiver {
    private ConnectivityManager mConnectivityManager;
    /**
     * Reloaded from DownloadManager on each resume; startMedias looks up the media to restart in
     * this list, so it must be reloaded before that call.
     */
    private List<DlMedia> mAllMediaList=new ArrayList<>();
    /**
     * Set by every loss broadcast and cleared by every available one, so a resume happens only on
     * the first available broadcast after a loss.
     */
    private boolean isNetWorkDown=false;
    /**
     * Bean found in state 1 at loss time; if several are in state 1, the last one walked is kept.
     * Cleared after a resume.
     */
    private DlBean mDownLoadBean=null;
    /**
     * Url ids of beans found in state 0 at loss time, matched against urlId on resume and cleared
     * afterwards.
     */
    private List<String >waitList=new ArrayList<>();
    /**
     * Restarts one bean: the map holds only this bean under its mediaId, and mediasList holds each
     * media in mAllMediaList with that id, so only that bean of its media is handed to startMedia.
     * If no media matches, an empty list is passed.
     */
    private void startMedias(DlBean dlBean)
    {
        List<DlMedia> mediasList=new ArrayList<>();
        Map<String, List<DlBean>> map = new HashMap<>();
        List<DlBean> mediaBeens=new ArrayList<>();
        mediaBeens.add(dlBean);
        map.put(dlBean.mediaId,mediaBeens);
        for(int i=0;i<mAllMediaList.size();i++)
        {
            if(mAllMediaList.get(i).id.equals(dlBean.mediaId))
            {
                mediasList.add(mAllMediaList.get(i));
            }
        }
        DownloadManager.getInstance().startMedia(mediasList,map);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any exception in the body, including the NullPointerException from a null action, ends
        // in the catch below; field changes already made are kept.
        try {
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                // A null result means there is no active network and takes the loss branch, as
                // does a network that is not available.
                NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();

                if (netInfo != null && netInfo.isAvailable()) {

                        NetWorkUtil.getIpAddress();
                        EventBus.getDefault().post(new NetWorkConnectEvent(true));
                        // Network is back: resume the downloads that were paused when it went down
                        if(isNetWorkDown&&(mDownLoadBean!=null||!waitList.isEmpty())) {
                            if(mAllMediaList!=null&&mAllMediaList.size()>0)
                            {
                                mAllMediaList.clear();
                            }
                            // The fresh list replaces the old one so startMedias matches against
                            // media that are still unfinished now.
                            mAllMediaList= DownloadManager.getInstance().getDlMediasUnFinished();
                            List<DlBean> unfinishedBeans=new ArrayList<>();

                            if(mAllMediaList!=null&&mAllMediaList.size()>0)
                            {
                                for(int i=0;i<mAllMediaList.size();i++)
                                {
                                    DlMedia dlMedia=mAllMediaList.get(i);
                                    List<DlBean> mediaBeens= DownloadManager.getInstance().getDlBeansUnFinished(dlMedia);
                                        if(mediaBeens!=null&&mediaBeens.size()>0)
                                        {
                                            for(int j=0;j<mediaBeens.size();j++)
                                            {
                                                unfinishedBeans.add(mediaBeens.get(j));
                                            }
                                        }
                                }
                            }
                            if(unfinishedBeans!=null&&unfinishedBeans.size()>0)
                            {
                                for (int i=0;i<unfinishedBeans.size();i++)
                                {
                                    // The running bean is restarted first; the break stops after
                                    // the first bean with its urlId.
                                    if(mDownLoadBean!=null&&mDownLoadBean.urlId.equals(unfinishedBeans.get(i).urlId))
                                    {
                                        Timber.i("START DOWNLOAD BEAN");
                                        startMedias(unfinishedBeans.get(i));
                                        break;
                                    }
                                }
                                // Then each waiting bean is restarted, skipping the running bean's
                                // urlId so it is not started twice. Example: mDownLoadBean a,
                                // waitList [b, c], unfinished a, b, c, d: a starts, then b and c;
                                // d stays paused.
                                for (int i=0;i<unfinishedBeans.size();i++)
                                {
                                    if((mDownLoadBean==null||!mDownLoadBean.urlId.equals(unfinishedBeans.get(i).urlId))&&waitList.contains(unfinishedBeans.get(i).urlId))
                                    {
                                        Timber.i("START WAIT BEAN");
                                        startMedias(unfinishedBeans.get(i));
                                    }
                                }
                            }
                            EventBus.getDefault().post(new DownLoadNetworkEvent());
                            // Clearing the record after the restarts keeps a later available
                            // broadcast from restarting the same beans again.
                            mDownLoadBean=null;
                            waitList.clear();
                        }
                        isNetWorkDown=false;
                } else {
                    // Network is gone: remember the running and waiting downloads and pause them
                    List<DlMedia> dlMedias=DownloadManager.getInstance().getDlMediasUnFinished();
                    if(dlMedias!=null&&dlMedias.size()>0) {
                        // A snapshot is taken only while no running or waiting bean is recorded. Once
                        // one is recorded, later loss broadcasts keep the existing record and waitList.
                        if(mDownLoadBean==null&&waitList.isEmpty()) {
                            waitList.clear();
                            for (int i = 0; i < dlMedias.size(); i++) {
                                DlMedia dlMedia = dlMedias.get(i);

                                List<DlBean> mediaBeens =  DownloadManager.getInstance().getDlBeansUnFinished(dlMedia);
                                if (mediaBeens != null && mediaBeens.size() > 0) {
                                    for (int j = 0; j < mediaBeens.size(); j++) {
                                        DlBean downloadBean = mediaBeens.get(j);
                                        // Only states 1 and 0 are recorded; beans in any other
                                        // state are still paused below but are not resumed later.
                                        if(downloadBean.getState()== 1)
                                        {
                                            mDownLoadBean=downloadBean;
                                            Timber.i("HAS DOWNLOAD BEAN");
                                        }
                                        else if(downloadBean.getState()== 0)
                                        {
                                            Timber.i("HAS WAIT BEAN");
                                            waitList.add(downloadBean.urlId);
                                        }
                                        downloadBean.setPausing();
                                    }
                                }
                            }
                        }
                    }
                    // This is set even when nothing was unfinished. Resuming still requires
                    // a recorded running or waiting bean.
                    isNetWorkDown=true;
                }
            }
        }catch (Exception e)
        {
            // The failure is only logged; the rest of the broadcast is dropped.
            Timber.i("e"+e.toString());
        }
    }
}
