/*
 * Sets up process-wide services at app start and holds static state shared across screens: the
 * database helper, download bookkeeping and the logged-in user. Other static helpers schedule and
 * cancel local notifications by id, update page-indicator dots, check login and shut the process
 * down after clearing temporary files. onCreate must run before helper or the download manager are
 * used, since both are created there.
 */
package com.android.wjtv.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.android.devlib.application.BaseApplication;
import com.android.wjtv.R;
import com.android.wjtv.activity.me.Login;
import com.android.wjtv.activity.me.model.UserInfoBean;
import com.android.wjtv.model.ConstData;
import com.android.wjtv.utils.DownloadUtils;
import com.android.wjtv.utils.db.OpenHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends BaseApplication {

	public static OpenHelper helper;
	/**
	 * Static, so these live as long as the process and are shared by every screen.
	 */
	public static Map<String, Long> downloadMap = new HashMap<String, Long>();
	public static ArrayList<Long> downloadIds = new ArrayList<Long>();
	//用户信息
	public static UserInfoBean userBean;
	
	@Override
	public void onCreate() {
		super.onCreate();
		MobclickAgent.openActivityDurationTrack(false);
		JPushInterface.init(getApplicationContext());
		JPushInterface.setStatisticsEnable(false);
		helper = new OpenHelper(getApplicationContext());
		// The download folder is created before the download manager is initialised, so the folder
		// exists when downloads start.
		initFile(ConstData.DEFAULT_DOWNLOADLIST_FOLDER);
		DownloadUtils.getInstance().initDownloadManager(getApplicationContext());
	}
	
	private void initFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// mkdirs also creates missing parents such as the app root, and its result is not
			// checked.
			file.mkdirs();
		}
	}
	
	/**
	 * Schedules a local notification whose extras carry the url. It returns the same pushID so the
	 * caller can pass it to cancelLocalPush later. This overload takes the broadcast time as a
	 * long.
	 */
	public static long setLocalPush(Context context, String title, String content, String url,long pushID,long time) {		
		JPushLocalNotification ln = new JPushLocalNotification();
		ln.setBuilderId(0L);
		ln.setContent(content);
		ln.setTitle(title);
		ln.setNotificationId(pushID);
		ln.setBroadcastTime(time);
		ln.setExtras(url);
		JPushInterface.addLocalNotification(context, ln);
		return pushID;
	}
	/**
	 * Same as the overload above, but it takes the broadcast time as a Date.
	 */
	public static long setLocalPush(Context context, String title, String content, String url,long pushID,Date time) {
		
		JPushLocalNotification ln = new JPushLocalNotification();
		ln.setBuilderId(0L);
		ln.setContent(content);
		ln.setTitle(title);
		ln.setNotificationId(pushID);
		ln.setBroadcastTime(time);
		ln.setExtras(url);
		JPushInterface.addLocalNotification(context, ln);
		return pushID;
	}
	
	public static void cancelLocalPush(Context context, long pushID) {	
		JPushInterface.removeLocalNotification(context, pushID);		
	}
	
	/**
	 * 切换导航小圆点
	 * @param checkPosition 当前位置
	 * @param dotLayout 存放点的布局
	 * @param selectDot 选中状态
	 * @param unSelectDot 未选中状态
	 */
	public static void changeDot(int checkPosition, LinearLayout dotLayout,int selectDot,int unSelectDot) {
		int childNum = dotLayout.getChildCount();
		// With zero or one child nothing changes. Every child must be an ImageView or the cast
		// throws. For example, with 3 dots and checkPosition 1, dot 1 gets selectDot and dots 0
		// and 2 get unSelectDot. An out-of-range position leaves all of them unselected.
		if (childNum > 1) {
			for (int i = 0; i < childNum; i++) {
				ImageView dot = (ImageView) dotLayout.getChildAt(i);
				if (i == checkPosition) {
					dot.setBackgroundResource(selectDot);
				} else {
					dot.setBackgroundResource(unSelectDot);
				}
			}
		}
	}
	
	/**用于彻底退出*/
	public static void exitAndClearCache(final Activity activity){
		final ProgressDialog pd = ProgressDialog.show(activity, null, activity.getString(R.string.exit_ing));
		// The dialog can't be cancelled, so the user waits until the process ends.
		pd.setCancelable(false);
		// File deletion runs off the main thread. The process is then ended by System.exit,
		// followed by killProcess.
		new Thread(){
		        public void run() {
		        	checkCacheAndDelete(ConstData.DEFAULT_TEMP);
		        	if(activity!=null){
		        		 pd.dismiss();	
		        		activity.finish();
		        	}
		            System.exit(0);			           
		    		android.os.Process.killProcess(android.os.Process.myPid());
		}}.start();
	}
	
	/**检查查看删除缓存*/
	private static void checkCacheAndDelete(String path) {
		File file = new File(path);
		if (file.exists()) {
			File[] files = file.listFiles();
			// Only direct children are deleted, because File.delete fails on non-empty subfolders
			// and those stay.
			for (int i = 0, count = files.length; i < count; i++) {
				files[i].delete();
			}
		} else {
			return;
		}
	}
	
	/**检查是否已经登录*/
		public static boolean isLogin(Activity ac) {
			if (userBean == null) {
				// Not logged in: Login is opened for a result with LOGIN_REQUEST, so the caller's
				// onActivityResult sees the outcome, and false is returned at once.
				Intent intent = new Intent(ac, Login.class);
				ac.startActivityForResult(intent, ConstData.LOGIN_REQUEST);
				return false;
			}
			return true;
		}
}
