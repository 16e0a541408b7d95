/*
 * Hosts a media detail page by placing one child fragment into medias_container. onCreate reads
 * the bean and play arguments. onCreateView then builds FragmentLive for media with meta 0, 5 or
 * 7, or for a channel column whose id or pid is 1, and FragmentVODDetailsBody for any other media.
 * Pause, resume and the back key are passed on to the live child. The setters pass data on to the
 * VOD child and to a DetailRefreshListener found in onAttach. setPlayData and setmIsSendDetail
 * take effect only if called before the child is first built.
 */
package com.misavel.fragment.vod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.base.FragmentBase;
import com.misavel.fragment.live.FragmentLive;
import com.misavel.listener.DetailRefreshListener;
import com.misavel.listener.OnMediaBeanChangedListener;
import com.misavel.utils.FragmentUtil;

@Instrumented
@SuppressLint("ValidFragment")
public class FragmentMediaDetailBottom extends FragmentBase implements  View.OnClickListener,OnMediaBeanChangedListener{
	private View mVRoot = null;
	private MediaBean mBean = null;
	private ColumnBean mColumnBean = null;
	public FragmentLive mFragmentLive = null;
	public FragmentVODDetailsBody mFragmentVODDetailsBody = null;
	private int mTagPlay;
	private int mSerial=1;
	private int mLastSecond=0;
	private int mShiYiSecond=0;
	/**
	 * Defaults to -1 and falls back to -1 when the argument is missing; it is passed on unchanged
	 * to FragmentVODDetailsBody.
	 */
	private int mLocalCurSerial=-1;
	/**
	 * Passed to whichever child is built; for the VOD child it also decides whether the
	 * setPlayData values are passed on.
	 */
	private boolean mIsSendDetail=true;
	private DetailRefreshListener detailRefreshListener;


	/**
	 * Null beans are left out of the bundle, so getParameters reads them back as null and
	 * onCreateView picks its branch from whichever bean is present.
	 */
	public static FragmentMediaDetailBottom newInstance(ColumnBean columnBean, MediaBean mediaBean, int tagPlay, int mLocalCurSerial){
		FragmentMediaDetailBottom fragmentMedias = new FragmentMediaDetailBottom();
		Bundle bundle = new Bundle();
		if(columnBean!=null){
			bundle.putSerializable("ColumnBean",columnBean);
		}
		if(mediaBean!=null){
			bundle.putSerializable("MediaBean",mediaBean);
		}
		bundle.putInt("TagPlay",tagPlay);
		bundle.putInt("localCurSerial",mLocalCurSerial);
		fragmentMedias.setArguments(bundle);
		return fragmentMedias;
	}
	public static FragmentMediaDetailBottom newInstance(MediaBean mediaBean){
		FragmentMediaDetailBottom fragmentMedias = new FragmentMediaDetailBottom();
		Bundle bundle = new Bundle();
		if(mediaBean!=null){
			bundle.putSerializable("MediaBean",mediaBean);
		}
		fragmentMedias.setArguments(bundle);
		return fragmentMedias;
	}
	public void setDetailMediaBean(MediaBean mediaBean){
		if(mediaBean!=null && mFragmentLive!=null){
			mFragmentLive.setDetailMediaBean(mediaBean);
		}
	}
	public void setmIsSendDetail(boolean mIsSendDetail) {
		this.mIsSendDetail = mIsSendDetail;
	}

	public void setPlayData(int shiyiSecond,int lastSecond,int serial) {
		mShiYiSecond=shiyiSecond;
		mLastSecond = lastSecond ;
		mSerial = serial;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The lookup may yield null, so every use of the listener below checks it first.
		detailRefreshListener = FragmentUtil.getInterface(DetailRefreshListener.class,FragmentMediaDetailBottom.this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getParameters(savedInstanceState);

	}

	private void getParameters(Bundle savedInstanceState) {
		// Arguments, when present, replace the saved state entirely; the saved bundle is read only
		// for a fragment created without arguments.
		if(getArguments()!=null){
			savedInstanceState = getArguments();
		}

		if (savedInstanceState != null){
			mColumnBean = (ColumnBean) savedInstanceState.getSerializable("ColumnBean");
			mBean = (MediaBean) savedInstanceState.getSerializable("MediaBean");
			mTagPlay = savedInstanceState.getInt("TagPlay",0);
			mLocalCurSerial=savedInstanceState.getInt("localCurSerial",-1);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is inflated once and kept until onDestroyView clears it. Child fragments are
		// kept in fields, so a rebuilt view puts the same child instance back with replace.
		if(mVRoot == null){
			mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.media_detail_bottom, null);

			if(mBean!=null)
			{
				// meta 0、5、7 走直播页面，其余走点播详情
				if(mBean.getMeta()==0||mBean.getMeta()==5 || mBean.getMeta()==7)
				{
					if (mFragmentLive == null) {
						mFragmentLive = FragmentLive.newInstance(mBean, mTagPlay);
						mFragmentLive.setmIsSendDetail(mIsSendDetail);
					}
					// commitAllowingStateLoss lets the transaction run after state is saved
					// without throwing, at the cost of it not being restored.
					getChildFragmentManager().beginTransaction().replace(R.id.medias_container, mFragmentLive).commitAllowingStateLoss();

				}
				else
				{
					if (mFragmentVODDetailsBody == null) {
						mFragmentVODDetailsBody =  FragmentVODDetailsBody.newInstance(mBean, mTagPlay,mLocalCurSerial);
						// The shift, last-position and serial values reach the VOD child only when
						// detail sending is on; otherwise it keeps its own defaults.
						if(mIsSendDetail){
							mFragmentVODDetailsBody.setPlayData(mShiYiSecond,mLastSecond,mSerial);
						}
						mFragmentVODDetailsBody.setmIsSendDetail(mIsSendDetail);

					}
					getChildFragmentManager().beginTransaction().replace(R.id.medias_container, mFragmentVODDetailsBody).commitAllowingStateLoss();

				}
			}
			else //频道
			{
				// With no media bean, only a channel column with id 1 or parent id 1 gets a child;
				// any other column leaves the container empty.
				if(mColumnBean!=null && (mColumnBean.getId()==1 || mColumnBean.getPid()==1)){
					if(mFragmentLive==null){
						mFragmentLive =  FragmentLive.newInstance(mColumnBean, mTagPlay);
						mFragmentLive.setmIsSendDetail(mIsSendDetail);
					}
					getChildFragmentManager().beginTransaction().replace(R.id.medias_container, mFragmentLive).commitAllowingStateLoss();
				}
			}
		}
		return mVRoot;
	}
	@Override
	public void onClick(View view) {
		CrashTrail.getInstance().onClickEventEnter(view,FragmentMediaDetailBottom.class);
	}
	@Override
	public void OnMediaBeanChanged(MediaBean mediaBean) {
		if(mediaBean!=null&&detailRefreshListener!=null){
			detailRefreshListener.refreshPlayCountAndIsShare(mediaBean);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		mVRoot=null;
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mFragmentLive!=null){
			mFragmentLive.onPause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode){
		boolean consume=false;
		// Only BACK is forwarded, and only to the live child; true is returned only when that
		// child consumed it.
		if (keyCode == KeyEvent.KEYCODE_BACK &&mFragmentLive!=null) {
			consume = mFragmentLive.onKeyDown(keyCode);
			if (consume){
				return consume;
			}
		}
		return false;
	}


	@Override
	public void onResume() {
		super.onResume();
		if(mFragmentLive!=null){
			mFragmentLive.onResume();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public String getLivingTitle()
	{
		String title = null;
		if(mFragmentLive!=null){
			title = mFragmentLive.getLivingTitle();
		}
		return title;
	}
	/**
	 * refreshTab is sent to the listener even when no VOD child exists, e.g. on the live branch.
	 */
	public void setFragmentVODDetailsBody(MediaBean mediaBean, boolean isSendDetail){
		if(mFragmentVODDetailsBody!=null){
			mFragmentVODDetailsBody.setMediaBean(mediaBean, isSendDetail);
		}
		if(detailRefreshListener!=null){
			detailRefreshListener.refreshTab(mediaBean);
		}
	}
	/**
	 * Forwards the total and current episode numbers; the call does nothing when the live branch
	 * was chosen.
	 */
	public void setFragmentVODDetailsBody(int serialTotal,int currentSerial){
		if(mFragmentVODDetailsBody!=null){
			mFragmentVODDetailsBody.setSerial(serialTotal, currentSerial);
		}
	}
}
