/*
 * Fills a grid of episode numbers from a DetailProvider's serialList, marking each cell as
 * downloading, selected or plain. Callers supply the selected and downloading episodes, and each
 * setter refreshes the grid. The finished episodes are gathered once in the constructor from
 * DownloadManager. In getView, downloading takes precedence over selection. A downloading episode
 * that is also finished shows "本地" instead of "正在缓存".
 */
package com.base.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.base.viewinject.ViewInject;
import com.misavel.base.viewinject.ViewUtils;
import com.misavel.player.media.DetailProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载详情- 剧集适配器
 */
public class ProgramsAdapter extends BaseAdapter {
    /**
     * This default provider stays in use until setProvider replaces it; getCount reads its
     * serialList.
     */
    private DetailProvider mProvider = new DetailProvider();
    private List<Integer> mListSelected = new ArrayList<Integer>();
    private List<Integer> mListDownloading = new ArrayList<Integer>();
    /**
     * Filled once at construction, so downloads that finish later do not appear in this adapter
     * instance.
     */
    private List<Integer> mFinshSerials = new ArrayList<Integer>();
    private Context mContext;
    private MediaBean mBean;

    /**
     * 
     * @param ctx 上下文
     * @param b 影片对象信息
     */
    public ProgramsAdapter(Context ctx, MediaBean b) {
        this.mContext = ctx;
        this.mBean = b;
        // mBean must be assigned first, because getFinishMedia compares ids against it.
        mFinshSerials = getFinishMedia();
    }

    /**
     * 设置选中的集列表
     * @param listSelected 选中的集列表
     */
    public void setSelected(List<Integer> listSelected) {
        if (listSelected != null) {
            // The caller's list is kept by reference, so its later changes show on the next
            // refresh. A null argument keeps the old list but still refreshes.
            mListSelected = listSelected;
        }
        notifyDataSetChanged();
    }
    
    /**
     * 设置正在下载的集列表
     * @param listDownloading 正在下载的集列表
     */
    public void setDownloading(List<Integer> listDownloading) {
        if (listDownloading != null) {
            this.mListDownloading = listDownloading;
        }
        notifyDataSetChanged();
    }
    
    /**
     * 影片详细提供接口
     */
    public void setProvider(DetailProvider provider) {
        if (provider != null) {
            this.mProvider = provider;
        }
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return mProvider.serialList.size();
    }

    @Override
    public Object getItem(int position) {
    	// The position itself serves as both the item and its id.
    	return position;
    }

    @Override
    public long getItemId(int position) {
    	return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        HolderGroup group = null;

        // A new cell is inflated once and its holder fields are injected from annotations. The
        // holder is stored as the view's tag so recycled views skip inflation.
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.download_grid_item, null);
            group = new HolderGroup();
            ViewUtils.inject(group, v);
            // mImageFlag is hidden here and nowhere else in this adapter.
            group.mImageFlag.setVisibility(View.GONE);
            v.setTag(group);
        } else {
            group = (HolderGroup) v.getTag();
        }

        // Positions past the current serialList leave the recycled view as it was.
        if (position < mProvider.serialList.size()) {
            int serial = mProvider.serialList.get(position);
            group.mTvSerial.setText(serial+"");
            
            // 设置是否选中标志
            group.mImgaeSelected.setVisibility(View.GONE);
            // In the downloading state the selection icon stays hidden and the status label is
            // shown.
            if (mListDownloading.contains(serial)) {
                group.mTvSerial.setTextColor(0xFF222222);
                group.mLocalMedai.setVisibility(View.VISIBLE);
                group.mLocalMedai.setText("正在缓存");
                // Returns as soon as the serial is found among the finished ones and shows "本地";
                // otherwise the label stays "正在缓存". Unboxing makes == compare the numbers.
                for (int i = 0; i < mFinshSerials.size(); i++) {
					if (mFinshSerials.get(i) == serial) {
						group.mLocalMedai.setText("本地");
						return v;
					}
					group.mLocalMedai.setText("正在缓存");
				}
            } else {
                // A selected episode shows the check icon; an unselected one hides both the icon
                // and the label.
                if (mListSelected.contains(serial)) {
                    group.mTvSerial.setTextColor(0xFF222222);
                    group.mImgaeSelected.setVisibility(View.VISIBLE);
                    group.mImgaeSelected.setImageResource(R.drawable.check_true);
                    group.mLocalMedai.setVisibility(View.GONE);
                } else {
                    group.mTvSerial.setTextColor(0xFF222222);
                    group.mImgaeSelected.setVisibility(View.GONE);
                    group.mLocalMedai.setVisibility(View.GONE);
                }
            }
        }

        return v;
    }
    
  //获取影片已下载完成的剧集
	private List<Integer> getFinishMedia() {
		// Walks the unfinished download records whose id equals this media's id and adds the
		// serial of each finished DlBean under them. It returns the same list object that it
		// fills.
		List<DlMedia> list = DownloadManager.getInstance().getDlMediasUnFinished();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id.equals(mBean.getId())) {
			List<DlBean> listBeans = DownloadManager.getInstance().getDlBeansFinished(list.get(i));
				if (list.size() > 0) {
					for (int j = 0; j < listBeans.size(); j++) {
						mFinshSerials.add(listBeans.get(j).serial);
					}
				}
			}
		}
		return mFinshSerials;
	}

    /**
     * The holder's fields are bound to views in download_grid_item by the ids in their ViewInject
     * annotations.
     */
    public class HolderGroup {
        @ViewInject(R.id.dl_item_text)
        public TextView mTvSerial = null;

        @ViewInject(R.id.dl_item_image_top)
        public ImageView mImageFlag = null;

        @ViewInject(R.id.dl_item_image_bottom)
        public ImageView mImgaeSelected = null;
        
        @ViewInject(R.id.local_media)
        public TextView mLocalMedai = null;
    }
}
