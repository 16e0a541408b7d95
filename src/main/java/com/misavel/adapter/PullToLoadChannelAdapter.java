/*
 * Shows two fixed rows. Row 0 is a three-column grid of the user's chosen channels (mList), and
 * row 1 is a grid of the remaining channels (mList2). Each grid is backed by its own
 * ChannelAdapter. When the adapter is attached, both lists are read on an IO thread from
 * per-language serialized files under a "misavel/column/" directory and delivered on the main
 * thread. onClick toggles an edit mode (isFlag), in which taps move items between the lists and
 * drags reorder mList. Leaving edit mode writes both lists back to disk.
 */
package com.misavel.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.RcmbColumnDataUtil;
import com.jalnotor.sdk.rcmb.RcmbColumnItemBean;
import com.misavel.utils.Tools;
import com.srx.widget.PullToLoadView;
import com.misavel.R;
import com.misavel.application.LocalApplication;
import com.misavel.widget.itemtouch.DefaultItemTouchHelpCallback;
import com.misavel.widget.itemtouch.DefaultItemTouchHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * PullToLoadChannelAdapter class
 */
public class PullToLoadChannelAdapter extends RecyclerView.Adapter<PullToLoadChannelAdapter.MyViewHolder> {
	/**
	 * Static, so every instance shares it; init only rebuilds it when the new dir differs,
	 * ignoring case.
	 */
	private static String mDirPath;
	private static String mCurLang = DefaultParam.language;
	public TextView tvAdd;
	public TextView tvDrag;
	private ArrayList<RcmbColumnItemBean> mList = null;
	private ArrayList<RcmbColumnItemBean> mList2 = null;
	private ChannelAdapter mChannelAdapter;
	private ChannelAdapter mChannelAdapter2;
	private DefaultItemTouchHelper mTouchHelper;
	private View allChannelView;
	/**
	 * Position 0 maps to view type 0 and position 1 to view type 1, so the outer list always has
	 * exactly two rows.
	 */
	private int[] items = {0, 1};
	/**
	 * True while in edit mode; the click listeners, onMove and onClick all branch on it.
	 */
	public boolean isFlag = false;
	private OnChannelItemClickListener listener;

	private Context mContext;
	private PullToLoadView mPullToLoadView;

	public PullToLoadChannelAdapter(Context mContext, PullToLoadView mPullToLoadView) {
		this.mContext = mContext;
		this.mPullToLoadView = mPullToLoadView;
		// The files directory is preferred, and the cache directory is used only when
		// FILE_DIR_FULL is null.
		if (LocalApplication.FILE_DIR_FULL != null) {
			init(LocalApplication.FILE_DIR_FULL, Parameter.getLanguage());
		} else {
			init(LocalApplication.CACHE_DIR_FULL, Parameter.getLanguage());
		}

	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		initCommonChannelData();
		initAllChannelData();

	}

	public void init(String dir, String curLang) {
		if (dir != null && !dir.equalsIgnoreCase(mDirPath)) {
			// For example, dir "/a/" gives "/a//misavel/column/", and the next line collapses it to
			// "/a/misavel/column/".
			mDirPath = dir + "/misavel/column/";
			mDirPath = mDirPath.replaceAll("//", "/");
			File dirFile = new File(mDirPath);
			// mkdirs also creates any missing parent directories.
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
		}
		Timber.i("init() mDirPath=" + mDirPath);

		// A null language keeps the previous value, which starts as DefaultParam.language.
		if (curLang != null && !curLang.equals(mCurLang)) {
			mCurLang = curLang;
		}
	}

	/**
	 * init common channel Data
	 */
	public void initCommonChannelData() {
		// The dummy value 0 only triggers the map step, which then runs on the IO scheduler.
		Observable.just(0)
				.subscribeOn(Schedulers.io())
				.map(new Func1<Integer, ArrayList<RcmbColumnItemBean>>() {
					@Override
					public ArrayList<RcmbColumnItemBean> call(Integer integer) {
						ArrayList beans = null;
						try {
							// With mCurLang "en", this reads mDirPath + "en_n_column.list"; the
							// other list uses the "_un_column.list" suffix.
							beans = (ArrayList<RcmbColumnItemBean>) Tools.read(mDirPath + mCurLang + "_n_column.list");
						} catch (Exception e) {
							Timber.tag("NET").e(e, "read common channel list failed");
						}
						// A missing or unreadable file falls back to the built-in default channel
						// set, so row 0 is filled on first run.
						if (beans == null) {
							beans = RcmbColumnDataUtil.getRcmbItemColumnBeanByV3();
						}
						return beans;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ArrayList<RcmbColumnItemBean>>() {
					@Override
					public void call(ArrayList<RcmbColumnItemBean> rcmbItemColumnBeanByV3) {
						if (rcmbItemColumnBeanByV3 != null) {
							mList = rcmbItemColumnBeanByV3;
							if (mChannelAdapter == null)
								mChannelAdapter = new ChannelAdapter(mContext, PullToLoadChannelAdapter.this);
							mChannelAdapter.notifyDataSetChanged(mList, ChannelAdapter.TAG_MINUS);
							// The pull-to-load spinner is completed here on success and also in
							// the error action below.
							mPullToLoadView.setComplete();
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Timber.tag("NET").e(throwable, "throwable");
						mPullToLoadView.setComplete();
					}
				});
	}

	public void onClick(TextView tv) {
		// Leaving edit mode hides the edit hints, disables dragging and persists the current
		// order.
		if (isFlag) {
			isFlag = false;
			tv.setText("排序");
			tvDrag.setVisibility(View.GONE);
			tvAdd.setVisibility(View.GONE);
			// mTouchHelper is only created in onBindViewHolder for row 0, so this needs that row
			// to have been bound.
			mTouchHelper.setDragEnable(isFlag);

			// The save runs on an IO thread with the list references as they are now, after the UI
			// has already switched modes.
			Observable.just(0)
					.subscribeOn(Schedulers.io())
					.subscribe(new Action1<Integer>() {
						@Override
						public void call(Integer number) {
							if (mDirPath != null) {
								Tools.save(mList, mDirPath + mCurLang + "_n_column.list");
								Tools.save(mList2, mDirPath + mCurLang + "_un_column.list");
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							Timber.tag("NET").e("throwable");
						}
					});
		} else {
			isFlag = true;
			tv.setText("完成");
			tvDrag.setVisibility(View.VISIBLE);
			// Entering edit mode reveals the all-channel section and reloads mList2 from its file.
			allChannelView.setVisibility(View.VISIBLE);
			tvAdd.setVisibility(View.VISIBLE);
			mTouchHelper.setDragEnable(isFlag);
			initAllChannelData();
		}
		// Both grids are redrawn so their item views reflect the new isFlag value.
		if (mChannelAdapter != null && mChannelAdapter2 != null) {
			mChannelAdapter.notifyDataSetChanged();
			mChannelAdapter2.notifyDataSetChanged();
		}
	}


	/**
	 * init all channel Data
	 */
	public void initAllChannelData() {
		// The path is built on the calling thread when this method runs, not when the IO work
		// starts.
		Observable.just((mDirPath + mCurLang + "_un_column.list"))
				.subscribeOn(Schedulers.io())
				.map(new Func1<String, ArrayList<RcmbColumnItemBean>>() {
					@Override
					public ArrayList<RcmbColumnItemBean> call(String unColumnPath) {
						// Unlike the common list, there is no default here; a null result leaves
						// mList2 and its adapter unchanged.
						return (ArrayList<RcmbColumnItemBean>) Tools.read(unColumnPath);
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ArrayList<RcmbColumnItemBean>>() {
					@Override
					public void call(ArrayList<RcmbColumnItemBean> rcmbItemColumnBeanByV3) {
						if (rcmbItemColumnBeanByV3 != null) {
							mList2 = rcmbItemColumnBeanByV3;
							if (mChannelAdapter2 == null)
								mChannelAdapter2 = new ChannelAdapter(mContext, PullToLoadChannelAdapter.this);
							mChannelAdapter2.notifyDataSetChanged(mList2, ChannelAdapter.TAG_PLUS);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Timber.tag("NET").e("throwable");
					}
				});
	}

	/**
	 * 创建ViewHolder
	 */
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View inflate = null;
		// Only types 0 and 1 are produced by getItemViewType.
		switch (viewType) {
			case 0:
				inflate = LayoutInflater.from(mContext).inflate(R.layout.common_channel_layout, parent, false);
				// These view fields are overwritten each time a holder of that type is created;
				// onClick uses the latest ones.
				tvDrag = (TextView) inflate.findViewById(R.id.tv_drag);
				// The tag records the row type so onBindViewHolder can branch on the view itself.
				inflate.setTag(0);
				break;
			case 1:
				inflate = LayoutInflater.from(mContext).inflate(R.layout.all_channel_layout, parent, false);
				allChannelView = inflate.findViewById(R.id.ll_all_channel);
				tvAdd = (TextView) inflate.findViewById(R.id.tv_add);
				// Hidden until onClick enters edit mode.
				tvAdd.setVisibility(View.GONE);
				inflate.setTag(1);
				break;
		}
		MyViewHolder holder = new MyViewHolder(inflate);

		return holder;
	}

	public interface OnChannelItemClickListener {
		void onChannelItemClick(int id);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		int type = (int) holder.itemView.getTag();
		if (type == 0) {
			// Three columns per grid row.
			GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
			holder.mRvContent.setLayoutManager(layoutManager);
			holder.mRvContent.setItemAnimator(new DefaultItemAnimator());
			if (mChannelAdapter == null) {
				mChannelAdapter = new ChannelAdapter(mContext, this);
			}
			holder.mRvContent.setAdapter(mChannelAdapter);
			// The listener is replaced on every bind, and it reads the fields at tap time.
			mChannelAdapter.setOnClickListenr(new ChannelAdapter.OnItemClickListenr() {
				@Override
				public void onClick(View v, int position) {
					if (mList != null && position >= 0) {
						RcmbColumnItemBean remove = mList.get(position);
						// In edit mode, a tap moves the item to the end of mList2. For example,
						// tapping position 2 of [A,B,C,D] leaves [A,B,D] and appends C to the
						// other grid.
						if (isFlag) {
							if (mList2 == null) {
								mList2 = new ArrayList<>();
							}
							mList2.add(remove);
							mChannelAdapter2.notifyDataSetChanged(mList2, ChannelAdapter.TAG_PLUS);
							mList.remove(position);
							mChannelAdapter.notifyItemRemoved(position);
						} else if (mList.get(position) != null) {

							// Outside edit mode, the item's value is parsed as an integer column
							// id; a non-numeric value throws NumberFormatException.
							int columnId = Integer.valueOf(mList.get(position).getValue());
							if (listener != null) {
								listener.onChannelItemClick(columnId);
							}
						}
					}
				}
			});
			// A new helper is attached on each bind, with drag and swipe off until onClick enables
			// drag.
			mTouchHelper = new DefaultItemTouchHelper(mOnItemTouchCallbackListener);
			mTouchHelper.attachToRecyclerView(holder.mRvContent);
			mTouchHelper.setDragEnable(false);
			mTouchHelper.setSwipeEnable(false);
		} else if (type == 1) {
			GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
			holder.mRvAllContent.setLayoutManager(layoutManager);
			holder.mRvAllContent.setItemAnimator(new DefaultItemAnimator());
			if (mChannelAdapter2 == null) {
				mChannelAdapter2 = new ChannelAdapter(mContext, this);
			}
			holder.mRvAllContent.setAdapter(mChannelAdapter2);
			mChannelAdapter2.setOnClickListenr(new ChannelAdapter.OnItemClickListenr() {
				@Override
				public void onClick(View v, int position) {
					// Taps in the second grid do nothing outside edit mode; in edit mode the item
					// is appended to the end of mList.
					if (isFlag && mList2 != null && position >= 0) {
						RcmbColumnItemBean remove = mList2.get(position);
						if (mList == null) {
							mList = new ArrayList<>();
						}
						mList.add(remove);
						mChannelAdapter.notifyDataSetChanged(mList, ChannelAdapter.TAG_MINUS);
						mList2.remove(position);
						mChannelAdapter2.notifyItemRemoved(position);

					}

				}
			});

		}

	}

	@Override
	public int getItemCount() {
		return items.length;
	}

	@Override
	public int getItemViewType(int position) {
		// Position must be 0 or 1, matching getItemCount.
		return items[position];
	}

	public void setOnChannelItemClickListener(OnChannelItemClickListener listener) {
		this.listener = listener;
	}

	private DefaultItemTouchHelpCallback.OnItemTouchCallbackListener mOnItemTouchCallbackListener = new DefaultItemTouchHelpCallback.OnItemTouchCallbackListener() {
		// Swiping stays disabled, so this is left empty.
		@Override
		public void onSwiped(int adapterPosition) {

		}

		@Override
		public boolean onMove(int srcPosition, int targetPosition) {
			// The item moves by adjacent swaps. For example, src 1 and target 3 swap (1,2) and
			// then (2,3): the item lands at 3 and the old items at 2 and 3 shift to 1 and 2. The
			// bounds checks skip swaps that fall outside the list.
			if (isFlag && mList != null) {
				// 更换数据源中的数据Item的位置
				if (srcPosition < targetPosition) {
					for (int i = srcPosition; i < targetPosition; i++) {
						if (i >= 0 && i + 1 < mList.size())
							Collections.swap(mList, i, i + 1);
					}
				} else {
					for (int i = srcPosition; i > targetPosition; i--) {
						if (i - 1 >= 0 && i < mList.size())
							Collections.swap(mList, i, i - 1);
					}
				}
				// 更新UI中的Item的位置，主要是给用户看到交互效果
				mChannelAdapter.notifyItemMoved(srcPosition, targetPosition);
				// Returning true accepts the drag so the helper keeps tracking it.
				return true;
			}

			// Outside edit mode, moves are rejected.
			return false;
		}
	};


	/**
	 * Looks up both grids by id. Only the one in the inflated layout is expected to be used;
	 * onBindViewHolder picks it by the row's tag.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		public RecyclerView mRvContent;
		public RecyclerView mRvAllContent;

		public MyViewHolder(View itemView) {
			super(itemView);
			mRvContent = (RecyclerView) itemView.findViewById(R.id.rv_common_channel);
			mRvAllContent = (RecyclerView) itemView.findViewById(R.id.rv_all_channel);
		}
	}
}
