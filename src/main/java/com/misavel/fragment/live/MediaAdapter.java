/*
 * Lists live channels, each row with title, logo, a snapshot image and the programs on now and
 * next. Tapping a row opens PlayerActivity with its MediaBean. setData copies the channels and
 * starts a background fetch of the snapshot URL map, which redraws all rows when it arrives. Each
 * bind separately fetches that channel's guide for today on an IO thread. The two guide lines are
 * then filled on the main thread.
 */
package com.misavel.fragment.live;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.epg.EPGManager;
import com.jalnotor.sdk.liveImage.LiveImageBean;
import com.jalnotor.sdk.liveImage.LiveImageDataUtil;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.utils.DateUtils;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MyViewHolder> {
    private List<MediaBean> list = new ArrayList<>();
    /**
     * Channel id to snapshot URL; null until getLiveImage gets a response with code 200.
     */
    private Map<String, String> liveImageMap;
    private Context context;

    public MediaAdapter(Context context) {
        this.context = context;
    }


    /**
     * The list is copied, and the snapshot map is fetched again on every call.
     */
    public void setData(List<MediaBean> list) {
        this.list.clear();
        this.list.addAll(list);
        getLiveImage();
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_media_item, parent,
                false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MediaBean mediaBean = list.get(position);
        ViewUtils.setRecyclerRecyclable(holder,true);
        if (mediaBean != null) {
            holder.title.setText(mediaBean.getTitle());
            ImageLoaderUtils.getInstance().display(holder.logo, mediaBean.getThumbnail());
            displayCutImage(holder, mediaBean);
            displayEpgs(holder, mediaBean);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, MediaAdapter.class);
                    // The MediaBean captured at bind time goes into the intent under the key
                    // "MediaBean", the same key name FragmentLive uses for its arguments.
                    final Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("MediaBean", mediaBean);
                    context.startActivity(intent);
                }
            });

        }
    }

    private void displayCutImage(MyViewHolder holder, MediaBean mediaBean) {
        // Before the map loads, the image view is left untouched. Afterwards, a channel absent
        // from the map gets its image cleared, so a recycled row does not keep another channel's
        // snapshot.
        if (liveImageMap == null) {
            return;
        }
        if (liveImageMap.keySet().contains(mediaBean.getId())) {
            ImageLoaderUtils.getInstance().displayWithNoCache(holder.cutImage, liveImageMap.get(mediaBean.getId()));
            Timber.i("imageUrl="+liveImageMap.get(mediaBean.getId()));
        } else {
            holder.cutImage.setImageDrawable(null);
        }
    }

    /**
     * 节目单：当前节目及下一个节目
     */
    private void displayEpgs(final MyViewHolder holder, final MediaBean mediaBean) {
        // Both lines are blanked first so a recycled row does not show the previous channel's
        // programs while the request runs.
        holder.epg1.setText("");
        holder.epg2.setText("");
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, ArrayList<EPGBean>>() {
                    @Override
                    public ArrayList<EPGBean> call(Integer integer) {
                        long currentTime = System.currentTimeMillis();
                        String sdate = DateUtils.MSToDate(currentTime, "yyyy-MM-dd");
                        String edate = DateUtils.MSToDate(currentTime, "yyyy-MM-dd");
                        long startUtc = DateUtils.dateToMS(sdate + " 00:00:00");
                        long endUtc = DateUtils.dateToMS(edate + " 23:59:59");

                        return EPGManager.get(mediaBean.getId(), startUtc, endUtc, Parameter.getLanguage());
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<EPGBean>>() {
                    @Override
                    public void call(ArrayList<EPGBean> epgBeans) {
                        // By the time the guide arrives the holder may show another channel.
                        // Results are dropped unless the holder's current position still holds
                        // this same MediaBean object.
                        int pos = holder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION || pos >= list.size() || list.get(pos) != mediaBean) {
                            return;
                        }
                        if (epgBeans != null&&epgBeans.size()>0) {
                            for (EPGBean epgBean : epgBeans){
                                // The current program is the first whose start and end both
                                // enclose the server time from SoapClient, ends included. With
                                // 08:00–09:00 and 09:00–10:00 and a time of exactly 09:00, the
                                // first entry matches. epg1 then shows 08:00 and epg2 the 09:00
                                // entry.
                                if (epgBean.getUtcMs()<=SoapClient.getOcsUtcMs() && epgBean.getEndUtcMs()>=SoapClient.getOcsUtcMs()){
                                    holder.epg1.setText(DateUtils.MSToDate(epgBean.getUtcMs(),"HH:mm")+" "+epgBean.getTitle());
                                    int indexEpgBean = epgBeans.indexOf(epgBean);
                                    // The day's last entry has no successor, so epg2 stays blank.
                                    if (indexEpgBean<epgBeans.size()-1){
                                        EPGBean nextEPGBean = epgBeans.get(indexEpgBean+1);
                                        holder.epg2.setText(DateUtils.MSToDate(nextEPGBean.getUtcMs(),"HH:mm")+" "+nextEPGBean.getTitle());
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged, leaving both lines empty.
                        Timber.tag("NET").e("throwable");
                    }
                });
    }


    /**
     * 频道切图
     */
    private void getLiveImage() {
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, LiveImageBean>() {
                    @Override
                    public LiveImageBean call(Integer integer) {
                        return LiveImageDataUtil.getLiveImage();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LiveImageBean>() {
                    @Override
                    public void call(LiveImageBean liveImageBean) {
                        // Any other response keeps the previous map. A new map rebinds every row
                        // so the snapshots appear.
                        if (liveImageBean != null && liveImageBean.getCode() == 200) {
                            liveImageMap = liveImageBean.getLiveImageMap();
                            notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.tag("NET").e("throwable");
                    }
                });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView cutImage;
        public ImageView logo;
        public TextView  title;
        public TextView  epg1;
        public TextView  epg2;
        private View     root;

        public MyViewHolder(View view) {
            super(view);
            // Set at construction and again on every bind.
            ViewUtils.setRecyclerRecyclable(this,true);
            root = view.findViewById(R.id.root);
            cutImage = (ImageView) view.findViewById(R.id.cutimage);
            logo = (ImageView) view.findViewById(R.id.logo);
            title = (TextView) view.findViewById(R.id.title);
            epg1 = (TextView) view.findViewById(R.id.epg1);
            epg2 = (TextView) view.findViewById(R.id.epg2);
        }

    }
}
