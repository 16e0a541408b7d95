/*
 * Fills the right content list of the live popup with MediaBean titles and, where one exists, a
 * live screenshot per item. setData replaces the list, redraws with text only and starts
 * getLiveImage, which fetches a map of images keyed by media id on an io thread and redraws on the
 * main thread when it arrives. Binding clears each image first and then loads the screenshot for
 * the item's id without caching, so every redraw shows the latest capture. A tap passes the item
 * at that row to the registered listener.
 */
package com.misavel.adapter.popupLive;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.liveImage.LiveImageBean;
import com.jalnotor.sdk.liveImage.LiveImageDataUtil;
import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

//弹出层右部content adapter
public class PopupLiveContentAdapter extends RecyclerView.Adapter<PopupLiveContentAdapter.MyViewHolder> {

    private Context context;
    private List<MediaBean> mediaBeanList;
    private OnItemClickListener listener;

    //直播的图片集合
    private Map<String, String> liveImageMap;

    public PopupLiveContentAdapter(Context context) {
        this.context = context;
        mediaBeanList = new ArrayList<>();
    }

    public void setData(List<MediaBean> mediaBeans) {

        // A null or empty list is ignored: the old items stay and no screenshot fetch is started.
        if (null != mediaBeans && mediaBeans.size() > 0) {

            mediaBeanList.clear();
            mediaBeanList.addAll(mediaBeans);

            //获取直播的实时截图
            getLiveImage();

            notifyDataSetChanged();
        }

    }

    //获取直播的截图
    private void getLiveImage() {
        // The 0 only starts the chain and is ignored; the LiveImageDataUtil call runs on the io
        // scheduler, and the result is handled on the main thread, where changing adapter data is
        // allowed.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, LiveImageBean>() {
                    @Override
                    public LiveImageBean call(Integer integer) {
                        return LiveImageDataUtil.getLiveImage();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LiveImageBean>() {
                    @Override
                    public void call(LiveImageBean liveImageBean) {
                        // Only a non-null result with code 200 replaces the map; any other result
                        // keeps the previous map and triggers no redraw.
                        if (null != liveImageBean && liveImageBean.getCode() == 200) {

                            liveImageMap = liveImageBean.getLiveImageMap();
                            notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error is logged and otherwise dropped, so rows keep their text and
                        // whatever image the current map gives them.
                        Timber.tag("NET").e("throwable");
                    }
                });
    }

    //加载图片
    private void displayCutImage(MyViewHolder holder, MediaBean mediaBean) {
        // Clearing first matters because holders are recycled: without it a row with no screenshot
        // would keep the image of the item it showed before.
        holder.imageView.setImageDrawable(null);
        if (liveImageMap == null)
            return;

        // Example: with a map holding ids a and b, a row for id c keeps the cleared image view and
        // shows only its title.
        if (liveImageMap.keySet().contains(mediaBean.getId())) {
            ImageLoaderUtils.getInstance().displayWithNoCache(holder.imageView, liveImageMap.get(mediaBean.getId()));
            Timber.i("imageUrl=" + liveImageMap.get(mediaBean.getId()));
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_live_content_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final MediaBean mediaBean = mediaBeanList.get(position);


        // A null entry is skipped entirely, so a recycled holder keeps its previous text, image
        // and click listener.
        if (null != mediaBean) {


            displayCutImage(holder, mediaBean);
            holder.textView.setText(mediaBean.getTitle());

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, PopupLiveContentAdapter.class);
                    // The item is read from the list again at tap time; since each list change
                    // calls notifyDataSetChanged, rows are rebound and the captured position
                    // matches the current list.
                    if (null != listener)
                        listener.onItemClick(mediaBeanList.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mediaBeanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView imageView;
        private TextView textView;


        public MyViewHolder(View itemView) {
            super(itemView);
            // Taps are caught on the view with id root, not on itemView itself.
            rootView = itemView.findViewById(R.id.root);
            imageView = (ImageView) itemView.findViewById(R.id.iv_item);
            textView = (TextView) itemView.findViewById(R.id.tv_item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(MediaBean mediaBean);
    }
}
