/*
 * Turns a list of MediaBean search results into RecyclerView rows, choosing one of several row
 * layouts per item. getItemViewType maps each bean's type and meta fields to a view-type constant,
 * and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then fills the
 * title, summary, category label and cover image, sets a click that opens a player screen, and
 * finishes with changeIconRight for the corner badge. Two holder kinds embed a nested
 * RecyclerView, driven by a child adapter created afresh on every bind. setData swaps the list
 * reference without notifying, so the caller must trigger a refresh afterwards.
 */
package com.misavel.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.epg_x.playCount.PlayCountBean;
import com.jalnotor.sdk.epg_x.playCount.PlayCountDataUtil;
import com.jalnotor.sdk.media.MCategoryBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.RecordBean;
import com.jalnotor.sdk.year.YearBean;
import com.jalnotor.sdk.year.YearDataUtil;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.adapter.search.ViewHoldert.ViewHolderSearchFour;
import com.misavel.adapter.search.ViewHoldert.ViewHolderSearchOne;
import com.misavel.adapter.search.ViewHoldert.ViewHolderSearchThree;
import com.misavel.adapter.search.ViewHoldert.ViewHolderSearchTwo;
import com.misavel.player.playback.PlaybackPlayerActivity;
import com.misavel.utils.CornerMarkerUtil;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.RecyclerviewAttribute;
import com.cyvatix.dlna.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SearchResultAdapter extends RecyclerView.Adapter{
	/**
	 * Holds the caller's list itself, since setData assigns the reference; a null list passed to
	 * setData would make getItemCount throw.
	 */
	private List<MediaBean> list = new ArrayList<MediaBean>();
	private Context mContext;
	/**
	 * View-type codes produced by getItemViewType and switched on in onCreateViewHolder;
	 * META_SINGLE and META_INFO inflate the same layout and holder.
	 */
	private final static int META_PROGRAMS = 0;
	
	private final static int META_SINGLE = 1;
	
	private final static int META_VARIETY = 2;
	
	private final static int META_INFO = 3;
	
	/**
	 * Each field is overwritten with a new child adapter on every bind of its row kind, so it only
	 * ever points at the most recently bound row's adapter.
	 */
	private SearchOneAdapter mSearchOneAdapter;
	private SearchTwoAdapter mSearchTwoAdapter;
	private SearchFourAdapter mSearchFourAdapter;
	
	public SearchResultAdapter(Context context){
		mContext = context;
	}
 
	public void setData(List<MediaBean> list){
		this.list = list;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Each code returned by getItemViewType has a case here; an unmatched code falls through
		// to the null return.
		switch (viewType) {
			case META_SINGLE:{
				View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_result_three, viewGroup, false);
				return new ViewHolderSearchThree(view);
			}
			case META_PROGRAMS:{
				View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_result_two, viewGroup, false);
				return new ViewHolderSearchTwo(view);
			}
			case META_VARIETY:
			{
				View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_result_one, viewGroup, false);
				return new ViewHolderSearchOne(view);
			}
			case META_INFO:
				{
					View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_result_three, viewGroup, false);
					return new ViewHolderSearchThree(view);
				}
		}
		return null;
	}
	
	/**
	 * For type 9999 a non-empty category description wins, then the record bean's description,
	 * then "". For other types a non-empty category description wins, then the model's own
	 * description, then "". Example: description "" and model description "abc" gives "abc". A
	 * null description counts as empty because TextUtils.isEmpty treats null as empty.
	 */
	private String getSummary(MediaBean model,String description){
		if(model.getType() == 9999){
			RecordBean mRecordBean = model.getmRecordBean();
			String recordDescription = Utils.isNull(mRecordBean)||TextUtils.isEmpty(mRecordBean.getDescription())?"":mRecordBean.getDescription();
			return TextUtils.isEmpty(description)?recordDescription:description;
		}else{
			if(TextUtils.isEmpty(description)){
				description = TextUtils.isEmpty(model.getDescription()) ? "" : model.getDescription();
			}
			return description;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
 
		final MediaBean model = list.get(i);
		
		List<MCategoryBean> categories = model.getCategoryList();
		if(categories != null && !categories.isEmpty()){
			MCategoryBean mCategoryBean = categories.get(0);
			if(mCategoryBean != null){
				mCategoryBean.getExtendBean();
			}
		}
		
		// Starts empty and takes the first category's desc when a category exists; a null desc is
		// later handled by getSummary.
		String description = "";
		if(model.getCategoryList() != null && model.getCategoryList().size() > 0){
			description = model.getCategoryList().get(0).getDesc();
		}
 
		if(holder instanceof ViewHolderSearchOne){
			// getItemViewType routes every type-9999 bean to META_VARIETY, so record beans always
			// arrive in this holder; the record bean must be non-null because getTitle is called
			// on it unguarded.
			if(model.getType() == 9999){
				final RecordBean recordBean = model.getmRecordBean();
				ViewHolderSearchOne mViewHolderSearchOne = (ViewHolderSearchOne) holder;
				mViewHolderSearchOne.llVariety.setVisibility(View.GONE);
				mViewHolderSearchOne.llExcludeVariety.setVisibility(View.VISIBLE);
				
				mViewHolderSearchOne.tv_title.setText(recordBean.getTitle());
				
				mViewHolderSearchOne.tv_summary.setText("简介:" + getSummary(model, description));
				mViewHolderSearchOne.tv_column_type.setText("回放");
				mViewHolderSearchOne.tv_type.setText("类型:" + com.misavel.utils.TextUtils.checkStringNull("回放"));
				ImageLoaderUtils.getInstance().display(mViewHolderSearchOne.iv_icon, recordBean.getImageUrl());
				// Opens the playback screen with the record bean and a true DETAILRECORDBEAN flag
				// rather than the MediaBean.
				mViewHolderSearchOne.rootView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						CrashTrail.getInstance().onClickEventEnter(view,SearchResultAdapter.class);
						Intent intent = new Intent(mContext, PlaybackPlayerActivity.class);
						intent.putExtra("RECORDBEAN", recordBean);
						intent.putExtra("DETAILRECORDBEAN", true);
						mContext.startActivity(intent);
					}
				});
			}else{
				// A new child adapter is attached on each bind and given the whole model; the
				// nested list is laid out vertically.
				mSearchOneAdapter = new SearchOneAdapter(mContext);
				ViewHolderSearchOne mViewHolder = (ViewHolderSearchOne) holder;
				RecyclerviewAttribute.setAttribute(mViewHolder.rv_RecyclerView, mContext, LinearLayoutManager.VERTICAL, 0, 0);
				mViewHolder.rv_RecyclerView.setAdapter(mSearchOneAdapter);
				mSearchOneAdapter.setData(model);
				
				mViewHolder.llVariety.setVisibility(View.GONE);
				mViewHolder.llExcludeVariety.setVisibility(View.VISIBLE);
				
				mViewHolder.tv_title.setText(model.getTitle());
			
				mViewHolder.tv_summary.setText("简介:" + getSummary(model, description));
				mViewHolder.tv_column_type.setText("综艺");
	 
				mViewHolder.tv_type.setText("类型:" + com.misavel.utils.TextUtils.checkStringNull(model.getCategory()));
				if(model != null){
					// For types 16 and 4 the type label prefers the first category's extend-bean
					// category and otherwise falls back to the model category. Example: type 4
					// with an empty category list keeps model.getCategory().
					if(model.getType() == 16 || model.getType() == 4){
						List<MCategoryBean> categoryList = model.getCategoryList();
						MCategoryBean mCategoryBean = null;
						if(categoryList != null && categoryList.size() > 0){
							mCategoryBean = categoryList.get(0);
						}
						if(mCategoryBean != null && mCategoryBean.getExtendBean() != null){
							mViewHolder.tv_type.setText("类型:" + com.misavel.utils.TextUtils.checkStringNull(mCategoryBean.getExtendBean().getCategory()));
						}else{
							mViewHolder.tv_type.setText("类型:" + com.misavel.utils.TextUtils.checkStringNull(model.getCategory()));
						}
					}
				}
				ImageLoaderUtils.getInstance().display(mViewHolder.iv_icon, model.getImage());
				mViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						CrashTrail.getInstance().onClickEventEnter(view,SearchResultAdapter.class);
						Intent intent = new Intent(mContext, PlayerActivity.class);
						intent.putExtra("MediaBean", model);
						mContext.startActivity(intent);
					}
				});
			}
		}else if(holder instanceof ViewHolderSearchTwo){
			// Six-column grid; the nested RecyclerView is also passed in, because the child
			// adapter sizes its cells from that view's paddings, margins and parent.
			mSearchTwoAdapter = new SearchTwoAdapter(mContext);
			ViewHolderSearchTwo mViewHolder = (ViewHolderSearchTwo) holder;
			RecyclerviewAttribute.setAttributeGridLayoutManager(mViewHolder.rv_RecyclerView, mContext, 6, 0, 0);
			mViewHolder.rv_RecyclerView.setAdapter(mSearchTwoAdapter);
			mSearchTwoAdapter.setData(model, mViewHolder.rv_RecyclerView);
			
			mViewHolder.llVariety.setVisibility(View.GONE);
			mViewHolder.llExcludeVariety.setVisibility(View.VISIBLE);
			
			mViewHolder.tv_title.setText(model.getTitle());
			
			mViewHolder.tv_summary.setText("简介:" + getSummary(model, description));
			
			// Null category becomes "" here, inline, instead of going through checkStringNull as
			// the other holders do.
			mViewHolder.tv_type.setText("类型:" + (model.getCategory() == null ? "" : model.getCategory()));
			// Column ids 3 and 8 get fixed labels; any other id sets an empty label so a recycled
			// holder does not keep a stale one.
			if(model.getColumnId() == 3){
				mViewHolder.tv_column_type.setText("电视剧");
			}else if(model.getColumnId() == 8){
				mViewHolder.tv_column_type.setText("动漫");
			}else{
				mViewHolder.tv_column_type.setText("");
			}
 
			ImageLoaderUtils.getInstance().display(mViewHolder.iv_icon, model.getImage());
			mViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					CrashTrail.getInstance().onClickEventEnter(view,SearchResultAdapter.class);
					Intent intent = new Intent(mContext, PlayerActivity.class);
					intent.putExtra("MediaBean", model);
					mContext.startActivity(intent);
				}
			});
		}else if(holder instanceof ViewHolderSearchThree){
			ViewHolderSearchThree mViewHolderSearchThree = (ViewHolderSearchThree) holder;
			mViewHolderSearchThree.llVariety.setVisibility(View.GONE);
			mViewHolderSearchThree.llExcludeVariety.setVisibility(View.VISIBLE);
			
			mViewHolderSearchThree.tv_title.setText(model.getTitle());
			mViewHolderSearchThree.tv_summary.setText("简介:" + getSummary(model, description));
			mViewHolderSearchThree.tv_type.setText("类型:" + com.misavel.utils.TextUtils.checkStringNull(model.getCategory()));
			if(model != null){
				if(model.getType() == 16 || model.getType() == 4){
					List<MCategoryBean> categoryList = model.getCategoryList();
					MCategoryBean mCategoryBean = null;
					if(categoryList != null && categoryList.size() > 0){
						mCategoryBean = categoryList.get(0);
					}
					if(mCategoryBean != null && mCategoryBean.getExtendBean() != null){
						mViewHolderSearchThree.tv_type.setText("类型:" + com.misavel.utils.TextUtils.checkStringNull(mCategoryBean.getExtendBean().getCategory()));
					}else{
						mViewHolderSearchThree.tv_type.setText("类型:" + com.misavel.utils.TextUtils.checkStringNull(model.getCategory()));
					}
				}
			}
			//getType()的值作为下标取title_type中的栏目名
			String title = "其它";
			// Any exception during the lookup is swallowed and leaves the default label in place.
			try{
				Resources res =mContext.getResources();
				//读取Resources中的string-array类型
				String[] strs=res.getStringArray(R.array.title_type);
				//再将其转化成List更方便使用
				List<String> lists=Arrays.asList(strs);
				// Only indices below the array size are read, so type 9999 keeps the default. A
				// negative type makes get throw, which the catch absorbs, so the default stays
				// too.
				if(lists.size()>model.getType()){
					 title = lists.get(model.getType());
				}
			}catch (Exception e){
				
			}
			
			mViewHolderSearchThree.rootView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					CrashTrail.getInstance().onClickEventEnter(view,SearchResultAdapter.class);
					Intent intent = new Intent(mContext, PlayerActivity.class);
					intent.putExtra("MediaBean", model);
					mContext.startActivity(intent);
				}
			});
			// The label is set after the click listener; the order has no effect because the
			// listener does not read it.
			mViewHolderSearchThree.tv_column_type.setText(title);
			ImageLoaderUtils.getInstance().display(mViewHolderSearchThree.iv_icon, model.getImage());
		}else if(holder instanceof ViewHolderSearchFour){
			// This branch only fills the nested vertical list; it sets no title, summary, image or
			// click listener.
			mSearchFourAdapter = new SearchFourAdapter(mContext);
			ViewHolderSearchFour mViewHolder = (ViewHolderSearchFour) holder;
			RecyclerviewAttribute.setAttribute(mViewHolder.rv_RecyclerView, mContext, LinearLayoutManager.VERTICAL, 0, 0);
			mViewHolder.rv_RecyclerView.setAdapter(mSearchFourAdapter);
			mSearchFourAdapter.setData(model);
		}
		// Runs after the type-specific binding for every holder; ViewHolderSearchFour matches none
		// of its branches and so gets no badge.
		changeIconRight(holder, model);
		}
	
	/**
	 * 改变iconRight
	 * 1080p 付费
	 */
	private void changeIconRight(RecyclerView.ViewHolder viewHolder, MediaBean programBean) {
		// In each branch the badge is shown when the 1080p flag or the pay flag equals 1,
		// otherwise hidden. Its image is set from the consume type, pay flag, 1080p flag and price
		// in both cases, so a hidden badge still holds the current resource.
		if(viewHolder instanceof ViewHolderSearchOne){
			ViewHolderSearchOne mViewHolder = (ViewHolderSearchOne)viewHolder;
			if(viewHolder != null){
				if(programBean.getIs1080p() == 1 || programBean.getIsPay() == 1){
					mViewHolder.iv_right.setVisibility(View.VISIBLE);
				}else{
					mViewHolder.iv_right.setVisibility(View.GONE);
				}
				mViewHolder.iv_right.setImageResource(CornerMarkerUtil.getCornerMarkerImageResourceId(programBean.getConsumeType(),programBean.getIsPay(), programBean.getIs1080p(), programBean.getPrice()));
			}
		}else if(viewHolder instanceof ViewHolderSearchTwo){
			ViewHolderSearchTwo mViewHolder = (ViewHolderSearchTwo)viewHolder;
			if(viewHolder != null){
				if(programBean.getIs1080p() == 1 || programBean.getIsPay() == 1){
					mViewHolder.iv_right.setVisibility(View.VISIBLE);
				}else{
					mViewHolder.iv_right.setVisibility(View.GONE);
				}
				mViewHolder.iv_right.setImageResource(CornerMarkerUtil.getCornerMarkerImageResourceId(programBean.getConsumeType(),programBean.getIsPay(), programBean.getIs1080p(), programBean.getPrice()));
			}
		}else if(viewHolder instanceof ViewHolderSearchThree){
			ViewHolderSearchThree mViewHolder = (ViewHolderSearchThree)viewHolder;
			if(viewHolder != null){
				if(programBean.getIs1080p() == 1 || programBean.getIsPay() == 1){
					mViewHolder.iv_right.setVisibility(View.VISIBLE);
				}else{
					mViewHolder.iv_right.setVisibility(View.GONE);
				}
				mViewHolder.iv_right.setImageResource(CornerMarkerUtil.getCornerMarkerImageResourceId(programBean.getConsumeType(),programBean.getIsPay(), programBean.getIs1080p(), programBean.getPrice()));
			}
		}
	}

	@Override
	public int getItemCount() {
		// Reads the current list, so the count follows the reference given to setData.
		return list.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 9999 wins over meta and yields META_VARIETY. Otherwise meta 2 gives META_PROGRAMS,
		// meta 1 gives META_SINGLE, and meta 3 with type 4 gives META_VARIETY. Every other
		// combination, including meta 3 with type 16, yields META_INFO.
		MediaBean bean = list.get(position);
		if(bean.getType() == 9999){
			return META_VARIETY;
		}else if ( bean.getMeta() == 2) {
			return META_PROGRAMS;
		} else if(bean.getMeta() == 1){
			return META_SINGLE;
		}else if(bean.getMeta() == 3){
			if (bean.getType() == 4) {
				return META_VARIETY;
			}else if(bean.getType() == 16){
				return META_INFO;
			}else{
				return META_INFO;
			}
		}else{
			return META_INFO;
		}
		 
	}
 
	/**
	 * Fetches the play count on the io scheduler and handles the reply on the main thread. Code
	 * 100 writes the total into the view, codes -3 and -4 issue the same request again, and any
	 * other code leaves the text unchanged.
	 */
	private void getPlayCount(final TextView tvPlayCount,final MediaBean mediaBean){
		Observable.just(0).subscribeOn(Schedulers.io()).map(new Func1<Integer, PlayCountBean>() {
			@Override
			public PlayCountBean call(Integer integer) {
				return PlayCountDataUtil.getPlayCount(mediaBean.getId(), null);
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PlayCountBean>() {
			@Override
			public void call(PlayCountBean playCountBean) {
				int returnCode = playCountBean.getCode();
				switch (returnCode){
					case 100:
						tvPlayCount.setText("播放次数:"+playCountBean.getTotal() +"次");
						break;
					case -3:
					case -4:
						getPlayCount(tvPlayCount,mediaBean);
						break;
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				// Errors are only logged; the text view is left untouched.
				Timber.tag("NET").e("throwable");
			}
		});
	}
	
	/**
	 * Loads the year list for the current language on the io scheduler, then on the main thread
	 * searches for the first entry whose year equals the media's year. That entry's name, the area
	 * and category, and the first quality value (or "" when none) are written as the summary. With
	 * no match the text is left as is.
	 */
	private void parseYear(final TextView tvSummary, final MediaBean mediaBean){
		rx.Observable.just(0).subscribeOn(Schedulers.io()).map(new Func1<Integer, List<YearBean>>() {
			@Override public List<YearBean> call(Integer integer) {
				return YearDataUtil.get(Parameter.getLanguage());
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<YearBean>>() {
			@Override
			public void call(List<YearBean> yearBeans) {
				if(yearBeans != null){
					for (YearBean bean: yearBeans) {
						if(mediaBean.getYear() == bean.getYear()){
							tvSummary.setText(bean.getName()+"|"+mediaBean.getArea()+ "|"+mediaBean.getCategory()+" "+(mediaBean.getQuality() == null || mediaBean.getQuality().length == 0?"":mediaBean.getQuality()[0]+""));
							return;
						}
					}
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				Timber.tag("NET").e("throwable");
			}
		});
	}
}
