/*
 * Shows a full-screen home advertisement image and, when the user taps it, routes by the ad
 * content's type id to a player, a web page, a column list, a tab switch posted on the event bus,
 * or a special page. A caller gets a window from getInstance and then calls showPopupWindow with
 * an AdBean. That call proceeds only while the FIRST_HOME_AD preference is true, and it clears the
 * preference after showing, so the ad appears once each time the flag is set. The ad and its
 * content bean are kept in fields that onClick reads, and every click path ends by dismissing the
 * window.
 */
package com.misavel.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.ad.AdBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ValueBean;
import com.misavel.R;
import com.misavel.activity.SpecialDetailActivity;
import com.misavel.activity.VodChannelActivity;
import com.misavel.activity.WebViewActivity;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.event.TabLayoutTabClickEvent;
import com.misavel.player.playback.PlaybackVodChannelActivity;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.SWToast;
import com.misavel.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

@Instrumented
public class HomeAdPopupWindow extends PopupWindow implements View.OnClickListener {
	
	/**
	 * Preference key that gates display: showPopupWindow returns early unless it reads true, with
	 * an absent key counting as false, and sets it to false after showing.
	 */
	public static final String FIRST_HOME_AD = "FIRST_HOME_AD";
    public static final String AD_HOME_ID = "ad_home_id";

    /**
     * 首页广告图的上一次展示的图片链接
     */
    public static final String AD_HOME_IMAGE = "ad_home_image";
	
	/**
	 * Holds the window most recently built by getInstance; each call replaces it.
	 */
	private static HomeAdPopupWindow homeAdPopupWindow;
	
	private Context mContext;
	private Activity mActivity;
	private ImageView mHomeAd = null;
	private ImageView mClose = null;
	private View rootView;
	
	/**
	 * Both stay null until showPopupWindow runs; a root tap while either is still null only
	 * dismisses.
	 */
	private AdBean mAdBean = null;
	private AdBean.ContentBean mContentBean = null;
	
	
	public HomeAdPopupWindow(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
        
        initView();
        
    }
	
	/**
	 * Builds a new window on every call instead of reusing the stored one, so callers must keep
	 * the returned instance to show and dismiss it.
	 */
	public static HomeAdPopupWindow getInstance(Context context,Activity activity) {
        homeAdPopupWindow = new HomeAdPopupWindow(context,activity);
        return homeAdPopupWindow;
    }

	private void initView() {
		
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_home_ad, null);
        setContentView(contentView);
        
        rootView = contentView.findViewById(R.id.rl_root);
        mHomeAd = (ImageView) contentView.findViewById(R.id.iv_home_ad);
        mClose = (ImageView) contentView.findViewById(R.id.iv_close);
        
        rootView.setOnClickListener(this);
        mClose.setOnClickListener(this);

        // Match-parent width and height with a transparent background make the window cover the
        // whole screen.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(mContext.getResources()
                                                        .getColor(R.color.transparency)));
        // Being focusable and outside-touchable with a background drawable set lets the back key
        // and outside touches dismiss the window.
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        
        update();
        
	}

	@Override
	public void onClick(View view) {
		
		// Records the click with the crash-trail agent before any handling, including clicks that
		// only dismiss.
		CrashTrail.getInstance().onClickEventEnter(view, HomeAdPopupWindow.class);
		
        switch (view.getId()) {
            case R.id.rl_root:
            {
        
            	// There is nothing to route before showPopupWindow has supplied an ad, so control
            	// falls through to the final dismiss.
            	if(mAdBean == null || mContentBean == null) {
            		break;
            	}
            	
            	// Type 1 plays a media item, 2 opens a web page, 3 opens a column list, 4 switches
            	// a tab and 5 opens a special page; any other id only dismisses.
            	switch (Integer.valueOf(mContentBean.getTypeId())) {
                case 1:
                    // Here the extend field carries the media id, while the column and meta ids
                    // are parsed to ints for the MediaBean handed to PlayerActivity under the
                    // "MediaBean" extra.
                    String mediaId = mContentBean.getExtend();
                    int columnId = Integer.parseInt(mContentBean.getColumnId());
                    int meta = Integer.parseInt(mContentBean.getMetaId());
                    MediaBean bean = new MediaBean();
                    bean.setColumnId(columnId);
                    bean.setId(mediaId);
                    bean.setMeta(meta);

                    Intent intent = new Intent(mContext, PlayerActivity.class);
                    intent.putExtra("MediaBean", bean);
                    mContext.startActivity(intent);
                    break;

                case 2:
                    // extend is the page address; the content field is the pop-up's picture.
                    String url = mContentBean.getExtend();
                    Intent webIntent = new Intent(mContext, WebViewActivity.class);
                    // Builds a type 5 item with both the image url and the value url set to the
                    // same page address; the title and the share flag come from the content bean.
                    ItemBean webBean = new ItemBean();
                    webBean.setType(5);
                    webBean.setImageUrl(url);
                    webBean.setTitle(mAdBean.getContentBean().getTitle());
                    webBean.setIsShare(mAdBean.getContentBean().getIsShare());
                    ValueBean valueBean = new ValueBean();
                    valueBean.setUrl(url);
                    webBean.setValue(valueBean);
                    webIntent.putExtra("tag_item_bean", webBean);
                    Timber.d("adbean title:%s", mAdBean.getTitle());
                    // This extra carries the ad's own title, which is separate from the content
                    // title stored in the item bean.
                    webIntent.putExtra("tag_item_title", mAdBean.getTitle());
                    mContext.startActivity(webIntent);
                    break;

                case 3:
                {
                	// A column id that is not a number becomes -1, which never equals 18, so it
                	// goes to the ordinary channel list; for example "18" opens the playback list,
                	// while "x" opens VodChannelActivity.
                	int column2 = -1;
                	try {
                		column2 = Integer.parseInt(mContentBean.getColumnId());
                	} catch(Exception e) {
                		column2 = -1;
                	}
                	// Only column 18 goes to the playback list, with the category flag set to
                	// true. The category to open is the ad's extend, as for the other types.
                	if (column2 == 18 ) {
                      Intent intents = new Intent(mContext, PlaybackVodChannelActivity.class);
                      // The column id is passed on as the original string, not as the parsed int.
                      intents.putExtra("COLUMN_ID_KEY", mContentBean.getColumnId());
                      intents.putExtra("COLUMN_TITLE_KEY", mContentBean.getTitle());
                      intents.putExtra("COLUMN_CATEGORY_ID_KEY", mContentBean.getExtend());
                      intents.putExtra("tag_category", true);
                      intents.putExtra("key_show_category_view", false);
                      intents.putExtra("column_more_type_key", 0);
                      mContext.startActivity(intents);
                  } else {
                      Intent intents = new Intent(mContext, VodChannelActivity.class);
                      intents.putExtra("COLUMN_ID_KEY", mContentBean.getColumnId());
                      intents.putExtra("COLUMN_TITLE_KEY", mContentBean.getTitle());
                      intents.putExtra("COLUMN_CATEGORY_ID_KEY", mContentBean.getExtend());
                      intents.putExtra("column_more_type_key", 0);
                      intents.putExtra("tag_category", false);
                      intents.putExtra("key_show_category_view", false);
                      mContext.startActivity(intents);
                  }
                }
                    break;

                case 4: {
            		// An unparseable column id falls back to 0 for the tab event. No activity
            		// starts here; subscribers to the event act on it, and the popup is then
            		// dismissed.
            		int columnId1 = 0;
            		try {
            			columnId1 = Integer.parseInt(mContentBean.getColumnId());
            		} catch(Exception e) {
            			columnId1 = 0;
            		}
            		
            		EventBus.getDefault().post(new TabLayoutTabClickEvent(columnId1));
            		break;
            	}
                	
                case 5: {
                	// Both parses share one try block. If extend fails, code stays -1, the column
                	// parse is skipped and columnId2 stays 0. If only the column parse fails, code
                	// keeps its parsed value and columnId2 becomes 0.
                	int code = -1;
                	int columnId2 = 0;
                	try {
                		code = Integer.parseInt(mContentBean.getExtend());
                		columnId2 = Integer.parseInt(mContentBean.getColumnId());
                	} catch(Exception e) {
                		columnId2 = 0;
                	}
                	
                    Intent specialIntent = new Intent(mContext, SpecialDetailActivity.class);
                    ItemBean item2 = new ItemBean();
                    ValueBean valueBean2 = new ValueBean();
                    item2.setTitle(mContentBean.getTitle());
                    valueBean2.setColumnId(columnId2);
                    item2.setValue(valueBean2);
                    item2.setCode(code);
                    specialIntent.putExtra("item_bean_flag", item2);
                    mContext.startActivity(specialIntent);
                }
                	
                	break;
                	
                default:
                    break;
            	}
            }
            break;

            case R.id.iv_close:
            	// Removes any pending dismissRunnable from the toast's handler before the common
            	// dismiss below.
            	SWToast.getToast().getHandler().removeCallbacks(dismissRunnable);
            	
            	break;

            default:
                break;
        }
        
        // Every click reaches this line, including the close button and routed taps, so the ad
        // never stays open after a tap.
        dismiss();
		
	}
	
	/**
	 * bean must be non-null. Its content bean may be null, in which case no image loads and no
	 * image url is saved.
	 */
	public void showPopupWindow(AdBean bean) {
		
		if(!SharedPreferencesUtil.getBlooean(mContext, FIRST_HOME_AD, false)) {
			return;
		}
		
		mAdBean = bean;
        mContentBean = mAdBean.getContentBean();

        // The image and beans are replaced even when the window is already showing, so a second
        // call swaps the ad in place without touching the preferences.
        if (mContentBean != null) {
            ImageLoaderUtils.getInstance()
                            .display(mHomeAd, mContentBean.getContent());
        }
        
        if(isShowing()) {
        	return;
        }

		// The window is centered over the activity's decor view.
		showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		
		// Once the flag is cleared here, later calls return at the first check until the flag is
		// set true again.
		SharedPreferencesUtil.putBoolean(mContext, FIRST_HOME_AD, false);
        if (mContentBean != null) {
            // Records the url of the content just shown under AD_HOME_IMAGE.
            SharedPreferencesUtil.putString(mContext, HomeAdPopupWindow.AD_HOME_IMAGE, mContentBean.getContent());
        }
		
	}
	
	/**
	 * Dismisses the window when run; the close button removes it from the toast handler's queue.
	 */
	private Runnable dismissRunnable = new Runnable() {
        
        @Override
        public void run() {
        	dismiss();
        } 
	};
	
}
