/*
 * Shows search results in four row layouts, chosen from each bean's type. getItemViewType maps the
 * type to a value from 0 to 3, getView inflates the matching layout only for a fresh row, and
 * initViewData fills the row through one of four binders. Each binder loads the picture and falls
 * back to a default drawable when loading fails. Clicks start MovieDetailActivity with the
 * result's id and its type as a string, and some also pass an episode position. The first two
 * binders rebuild a row of child views from the bean's url list every time a row is bound.
 */
package com.android.wjtv.activity.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.wjtv.R;
import com.android.wjtv.activity.home.MovieDetailActivity;
import com.android.wjtv.activity.search.model.SearchResultBean;
import com.android.wjtv.activity.search.model.SearchTvNumberBean;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;

/**
 * 搜索结果page adapter
 * 
 */
public class SearchResultAdapter extends MyBaseAdapter {

	/**
	 * Set by the owning screen before it calls notifyDataSetChanged; null means no rows.
	 */
	public ArrayList<SearchResultBean > list;

    public SearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0:list.size();
    }

	/**
	 * Must cover every value getItemViewType returns, 0 to 3, so that recycled rows are only
	 * reused for their own layout.
	 */
	@Override
	public int getViewTypeCount() {
		// 返回类型总数
		return 4;
	}

	//item_type  0 表示 综艺 ，1：电影，热门，图片样式，2，电视剧小集样式，3，电视剧大集样式，
	@Override
	public int getItemViewType(int position) {
		// Offsets that match no case keep this 0 and use the first layout.
		int itemType = 0;
		SearchResultBean r_bean = list.get(position);
		// Example: a type of 1000003 gives 3 and layout 1, 1000001 gives 1 and layout 2, and
		// 1000012 gives 12 and layout 3.
		int item_type = r_bean.type - 1000000;
		switch (item_type) {
		case 2:
		case 3:
		case 9:
			itemType = 1;
			break;
		case 1:
			itemType = 2;
			break;
		case 4:
			itemType = 0;
			break;
		case 5:
		case 6:
		case 7:
		case 8:
		case 10:// 体育
		case 11:// 民间
		case 12:// 其他
		case 13:// 公开课
		case 14:// 游戏
			itemType = 3;
			break;
		default:
			break;
		}
		return itemType;
	}

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// Computed first because it decides both which layout to inflate and which binder fills
		// the row.
		final int viewtype = getItemViewType(position);
		// Only fresh rows are inflated; a recycled row already has the layout for this view type,
		// because the list recycles rows by type.
		if (convertView == null) {
			switch (viewtype) {
			case 0:
				convertView = inflater
						.inflate(R.layout.search_reasult_first_item,
								null);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.search_reasult_second_item,
						null);
				break;
			case 2:
				convertView = inflater.inflate(R.layout.search_reasult_third_item,
						null);
				break;
			case 3:
				convertView = inflater.inflate(R.layout.search_reasult_listvew_item,
						null);
				break;

			default:
				break;
			}
		}

		// Binding runs on every call, recycled or not, so each binder has to reset any state an
		// earlier item left on the row.
		initViewData(convertView, position, viewtype);

        return convertView;
    }

	private void initViewData(final View convertView, int position, int viewtype) {
		final SearchResultBean resultBean = list.get(position);
		switch (viewtype) {
		case 0://综艺
			initDataType_1(convertView,position,resultBean);
			break;
		case 1://电影，热门，图片样式
			initDataType_2(convertView,position,resultBean);
			break;
		case 2://电视剧小集样式
			initDataType_3(convertView,position,resultBean);
			break;
		case 3://电视剧大集样式
			initDataType_4(convertView,position,resultBean);
			break;

		default:
			break;
		}
	}

	//综艺
	private void initDataType_1(View convertView, int position,final SearchResultBean resultBean ) {
		ImageView item_image = getViewFromHolder(convertView, R.id.item_image);
		TextView item_title = getViewFromHolder(convertView, R.id.item_title);;
		TextView item_summary = getViewFromHolder(convertView, R.id.item_summary);;
		TextView item_number = getViewFromHolder(convertView, R.id.item_number);;
		TextView item_score = getViewFromHolder(convertView, R.id.item_score);;

		RelativeLayout rl_zongyi = getViewFromHolder(convertView, R.id.rl_zongyi);;
		final LinearLayout childlayout = getViewFromHolder(convertView, R.id.childlayout);;

		// If loading fails, the view shows the default drawable instead.
		imageLoader.displayImage(resultBean.picture, item_image , new ImageLoadingListenerAdapter() {
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_hori));
			}
		});

		item_title.setText(resultBean.title);
		// The desc and type1 strings are put in front of summary and cate; by Java string
		// concatenation, a null field shows as the text null.
		item_summary.setText(context.getString(R.string.desc) + resultBean.summary);

		// Visibility is set both ways because rows are recycled: a view hidden for an earlier item
		// must appear again.
		if (TextUtils.isEmpty(resultBean.cate)) {
			item_number.setVisibility(View.GONE);
		}else {
			item_number.setVisibility(View.VISIBLE);
		}
		item_number.setText(context.getString(R.string.type1) + resultBean.cate);
		item_score.setText(resultBean.type_name);

		// Tapping the row opens the detail screen at position 0.
		rl_zongyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,MovieDetailActivity.class)
						.putExtra("id", resultBean.id)
						.putExtra("position", 0)
						.putExtra("type", resultBean.type+""));// 启动视频详情
			}
		});

		// Cleared first so that children added for the recycled row's earlier item are dropped.
		childlayout.removeAllViews();
		ArrayList<SearchTvNumberBean> url = resultBean.url;
		if (url != null && !url.isEmpty()) {
			int size = url.size();
			// Adds one child per url entry with no upper limit; each child sends its own index as
			// the detail position.
			for (int i = 0; i < size; i++) {
				SearchTvNumberBean tvNumberBean = url.get(i);
				// A final copy lets the click listener use this iteration's index.
				final int index = i;
				View childItem = inflater.inflate(R.layout.search_child_item, null);
				TextView textview = getViewFromHolder(childItem, R.id.textview);

				childlayout.addView(childItem);

				textview.setText(tvNumberBean.name);

				childItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(context,MovieDetailActivity.class)
								.putExtra("id", resultBean.id)
								.putExtra("position", index)
								.putExtra("type", resultBean.type+""));// 启动视频详情
					}
				});
			}
		}
	}

	//电影，热门，图片样式
	private void initDataType_2(View convertView, int position,final SearchResultBean resultBean) {
		ImageView item_image = getViewFromHolder(convertView, R.id.item_image);
		TextView item_title = getViewFromHolder(convertView, R.id.item_title);;
		TextView item_summary = getViewFromHolder(convertView, R.id.item_summary);;
		TextView item_number = getViewFromHolder(convertView, R.id.item_number);;
		TextView item_score = getViewFromHolder(convertView, R.id.item_score);;

		final LinearLayout childlayout = getViewFromHolder(convertView, R.id.childlayout);;
		RelativeLayout rl_tv_serir = getViewFromHolder(convertView, R.id.rl_tv_serir);;

		imageLoader.displayImage(resultBean.picture, item_image , new ImageLoadingListenerAdapter() {
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_hori));
			}
		});

		item_title.setText(resultBean.title);
		item_summary.setText(context.getString(R.string.desc) + resultBean.summary);

		if (TextUtils.isEmpty(resultBean.cate)) {
			item_number.setVisibility(View.GONE);
		}else {
			item_number.setVisibility(View.VISIBLE);
		}

		item_number.setText(context.getString(R.string.type1) + resultBean.cate);
		item_score.setText(resultBean.type_name);
		// Cleared for the same reason as in the variety binder; a tap on the row opens the detail
		// screen without a position.
		childlayout.removeAllViews();
		rl_tv_serir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,MovieDetailActivity.class)
						.putExtra("id", resultBean.id)
						.putExtra("type", resultBean.type+""));// 启动视频详情
			}
		});
		ArrayList<SearchTvNumberBean> url = resultBean.url;
		if (url != null && !url.isEmpty()) {
			int size = url.size();
			// Five or more entries always give six children. Example: 5 entries give buttons 1 to
			// 5 plus a "more" button, and 20 entries give the same; 3 entries give 1, 2 and 3 with
			// no "more" button.
			if (size >= 5) {
				size = 6;
			}
			for (int i = 0; i < size; i++) {
				if (size != 6) {
					SearchTvNumberBean tvNumberBean = url.get(i);
				}
				final int index = i;
				View childItem = inflater.inflate(R.layout.search_tvplay_child_item, null);
				TextView textview = getViewFromHolder(childItem, R.id.textview);
				View more_view = getViewFromHolder(childItem, R.id.more_view);

				childlayout.addView(childItem);
				// After the cap, size is either 6 or below 5, so only the sixth child of a capped
				// list becomes the "more" button.
				if (size >= 5 && i == size - 1) {
					more_view.setVisibility(View.VISIBLE);
					textview.setVisibility(View.GONE);
					more_view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(context, MovieDetailActivity.class)
									.putExtra("id", resultBean.id)
									.putExtra("type", resultBean.type + ""));// 启动视频详情
						}
					});
				}else {
					more_view.setVisibility(View.GONE);
					// Labels start at 1 but the detail position starts at 0: the button showing 3
					// sends position 2.
					textview.setText(String.valueOf(i+1));

					textview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(context, MovieDetailActivity.class)
									.putExtra("id", resultBean.id)
									.putExtra("position", index)
									.putExtra("type", resultBean.type + ""));// 启动视频详情

							// Highlights the tapped button: the child at the same index gets the
							// red background and white text, and every other child gets the other
							// drawable and grey text.
							for (int i = 0; i < childlayout.getChildCount(); i++) {
								View childView = childlayout.getChildAt(i);
								TextView tv_name = (TextView) childView.findViewById(R.id.textview);
								tv_name.setBackgroundResource(index == i?R.drawable.bg_red:R.drawable.bg_whilte);
								tv_name.setTextColor(index == i? Color.rgb(255, 255, 255):Color.rgb(102, 102, 102));
							}
						}
					});
				}

			}
		}
	}

	//电视剧小集样式
	private void initDataType_3(View convertView,int position, final SearchResultBean resultBean) {
		ImageView item_image = getViewFromHolder(convertView, R.id.item_image);
		TextView item_title = getViewFromHolder(convertView, R.id.item_title);;
		TextView item_type = getViewFromHolder(convertView, R.id.item_type);;
		TextView item_number = getViewFromHolder(convertView, R.id.item_number);;
		TextView item_lead = getViewFromHolder(convertView, R.id.item_lead);;
		TextView item_score = getViewFromHolder(convertView, R.id.item_score);;

		imageLoader.displayImage(resultBean.picture, item_image , new ImageLoadingListenerAdapter() {
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_hori));
			}
		});


		item_title.setText(resultBean.title);
		item_type.setText(context.getResources().getString(R.string.desc) + resultBean.summary);

		if (TextUtils.isEmpty(resultBean.cate)) {
			item_number.setVisibility(View.GONE);
		}else {
			item_number.setVisibility(View.VISIBLE);
		}
		item_number.setText(context.getResources().getString(R.string.type1) + resultBean.cate);
		item_score.setText(resultBean.type_name);

		// Only whether url is empty matters here: a non-empty list makes the whole row open
		// position 0.
		ArrayList<SearchTvNumberBean> url = resultBean.url;
		if (url != null && !url.isEmpty()) {
			SearchTvNumberBean bean = url.get(0);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(context,MovieDetailActivity.class)
							.putExtra("id", resultBean.id)
							.putExtra("position", 0)
							.putExtra("type", resultBean.type+""));// 启动视频详情
				}
			});
		} else {
			// Clears a listener that a recycled row may still carry from an earlier item.
			convertView.setOnClickListener(null);
		}

	}


	//电视剧大集样式
	private void initDataType_4(View convertView,int position, final SearchResultBean resultBean) {
		ImageView item_image = getViewFromHolder(convertView, R.id.item_image);
		TextView item_title = getViewFromHolder(convertView, R.id.item_title);;
		TextView item_date = getViewFromHolder(convertView, R.id.item_date);;
		TextView item_time = getViewFromHolder(convertView, R.id.item_time);

		imageLoader.displayImage(resultBean.picture, item_image , new ImageLoadingListenerAdapter() {
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_hori));
			}
		});

		item_title.setText(resultBean.title);

		ArrayList<SearchTvNumberBean> url = resultBean.url;
		if (url != null && !url.isEmpty()) {
			// Date and duration come from the first entry only. Without entries, those fields are
			// cleared and the row has no click.
			SearchTvNumberBean childBean = url.get(0);

			item_date.setText(context.getString(R.string.date) + childBean.date);
			item_time.setText(context.getString(R.string.duation) + childBean.time);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the detail screen without a position extra.
					startActivity(new Intent(context,MovieDetailActivity.class)
							.putExtra("id", resultBean.id)
							.putExtra("type", resultBean.type+""));// 启动视频详情
				}
			});
		} else {
			// Emptied so that a recycled row does not keep the previous item's date and duration.
			item_date.setText("");
			item_time.setText("");
			convertView.setOnClickListener(null);
		}
	}
}
