/*
 * Shows a first-run guide: four full-screen images in a ViewPager, a row of dot indicators that
 * follows the selected page, and an enter button that appears only on the last page. initViews
 * builds the page views and one dot per image. initListener then wires the pager adapter, the
 * page-change listener and the button, so it depends on initViews having run first. initData
 * stores "guide" = "1", which Welcome.redirect reads to decide whether to show this screen.
 * Leaving goes to MainActivity only when Wi-Fi or mobile data is active.
 */
package com.android.wjtv;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.devlib.adapter.ViewPagerAdapter;
import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends BaseAcitivty {

	private ViewPager mPager;
	private List<View> viewList;
	private LinearLayout mDotsLayout;

	private int currentpage;

	private ImageView guide_btn;

	@Override
	public void initData() {
		Utils.saveData(getApplicationContext(), "guide", "1");
	}

	@Override
	public int getContentView() {
		return R.layout.guide_activity;
	}

	@Override
	protected void initViews() {
		mDotsLayout = (LinearLayout) getView(R.id.guide_dots);
		guide_btn = (ImageView) getView(R.id.guide_btn);
		mPager = (ViewPager) getView(R.id.guide_viewpager);
		viewList = new ArrayList<View>();
		// The page count follows this array: one page and one dot per entry. The last entry is the
		// page where the enter button shows.
		int[] resIds = { R.drawable.inropic1, R.drawable.inropic2,
				R.drawable.inropic33, R.drawable.inropic4 };
		for (int i = 0; i < resIds.length; i++) {
			View v = initView(resIds[i]);
			viewList.add(v);
		}
		bgViewlist = new ArrayList<View>();
		bgViewlist.add(imagebg1);
		bgViewlist.add(imagebg2);
		bgViewlist.add(imagebg3);
		imagesBackground = new ArrayList<Integer>();
		imagesBackground.add(Integer.valueOf(R.color.white));
		imagesBackground.add(Integer.valueOf(R.color.white));
		imagesBackground.add(Integer.valueOf(R.color.white));
		imagesBackground.add(Integer.valueOf(R.color.white));
		initDots(resIds.length);
	}

	/**
	 * Inflates one guide_item page with no parent and sets the given drawable on its image.
	 */
	private View initView(int res) {
		View v = LayoutInflater.from(this.getApplicationContext()).inflate(
				R.layout.guide_item, null);
		ImageView image = (ImageView) v.findViewById(R.id.iguide_img);
		// The last page swallows clicks instead of opening the home screen
		if (res == R.drawable.inropic4) {
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
		image.setImageResource(res);
		return v;
	}

	/**
	 * Adds flen dot views and marks the first one selected, matching the pager's starting page 0.
	 * It assumes flen is at least one.
	 */
	private void initDots(int flen) {
		for (int i = 0; i < flen; i++) {
			mDotsLayout.addView(initDot());
		}
		mDotsLayout.getChildAt(0).setSelected(true);
	}

	private View initDot() {
		return LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.guide_dot, null);
	}

	@Override
	public void initListener() {
		guide_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openHome();
			}
		});
		// Uses viewList, which initViews filled, so initViews must run before this method.
		ViewPagerAdapter adapter = new ViewPagerAdapter(viewList);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Only the dot at index stays selected. For example, moving to page 2 of 4 selects
				// dot 2 and clears dots 0, 1 and 3.
				for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
					if (i == index) {
						mDotsLayout.getChildAt(i).setSelected(true);
					} else {
						mDotsLayout.getChildAt(i).setSelected(false);
					}
				}
				// The dot count equals the page count, so index 3 of 4 pages is the last page and
				// shows the button. Swiping back hides it again.
				if (index == mDotsLayout.getChildCount() - 1) {
					guide_btn.setVisibility(View.VISIBLE);
				} else {
					guide_btn.setVisibility(View.GONE);
				}
				currentpage = index;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		isLastoneshow = false;
	}

	private boolean isLastoneshow;
	private List<Integer> imagesBackground;
	private List<View> bgViewlist;
	private ImageView imagebg1;
	private ImageView imagebg2;
	private ImageView imagebg3;
	private ImageView imagebigbg;
	private int scroll_x;
	private boolean isScrollRight;
	private int whofadein, whofadeout;
	private int nfadeinTime, nfadeoutTime;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null; // 定义任务

	private void openHome() {
		// Needs active Wi-Fi or mobile data. Otherwise it shows nonet_error and stays on the guide
		// so the user can tap again.
		if (!(NetTools.getInstance().isWifiActive(this) || NetTools
				.getInstance().isGPRSActive(this))) {
			Toast.makeText(getApplicationContext(), R.string.nonet_error,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Forwards the "value" extra received from Welcome, which MainActivity.initData hands to
		// PushUtils.parsePushIndfo. finish() removes the guide from the back stack.
		Intent intent = new Intent(getApplicationContext(), MainActivity.class)
				.putExtra("value", getIntent().getStringExtra("value"));
		startActivity(intent);
		finish();
	}
}
