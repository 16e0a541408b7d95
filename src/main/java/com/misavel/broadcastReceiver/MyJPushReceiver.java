/*
 * Turns incoming push broadcasts into app behaviour. For a custom message, onReceive copies the
 * title, text, content type and JSON extras into a JPushMessageBean and passes it to
 * showNotification. showNotification loads the optional image off the main thread, then builds a
 * system notification whose tap target depends on the numeric content type. For a tapped
 * notification flagged as local, onReceive removes the matching subscription record and opens the
 * player. A stored on/off preference gates all of this, and the hash of the message id gives each
 * notification its own slot and PendingIntent.
 */
package com.misavel.broadcastReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.RecordBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ValueBean;
import com.misavel.R;
import com.misavel.activity.MainActivity;
import com.misavel.activity.SpecialDetailActivity;
import com.misavel.activity.VodChannelActivity;
import com.misavel.activity.WebViewActivity;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.base.db.DBManager;
import com.misavel.jpush.JPushMessageBean;
import com.misavel.player.playback.PlaybackPlayerActivity;
import com.misavel.player.playback.PlaybackVodChannelActivity;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.SWToast;
import com.misavel.utils.SharedPreferencesUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/*******************
 * 功能描述：接收JPUSH消息（使用自定义消息）
 */
public class MyJPushReceiver extends BroadcastReceiver {

    /**
     * Extra keys set on the MainActivity intent for content type 1: the first marks the launch as
     * coming from a push, and the second carries the column id to show.
     */
    public static final String INTENT_FROM_JPUSH = "INTENT_FROM_JPUSH";
    public static final String INTENT_FROM_JPUSH_COLUMN = "INTENT_FROM_JPUSH_COLUMN";

    /**
     * Dispatches on the broadcast action; the registration action is ignored and the
     * notification-received action is only logged.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {

        Bundle bundle = intent.getExtras();

        String action = intent.getAction();
        //如果设置是关闭，则不应该显示通知
        boolean jPushSwitch = SharedPreferencesUtil.getBlooean(context, "key_jpush_switch", true);
        // The switch defaults to on when it was never saved. When it is off the method returns
        // before looking at the action, so custom messages are dropped and taps on notifications
        // already shown are ignored as well.
        if(!jPushSwitch){
            return;
        }

        // For a custom message this branch builds and posts the notification itself, rather than
        // relying on any notification delivered with it.
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            //自定义消息
            String messageTitle = bundle.getString("cn.jpush.android.TITLE");
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String contentType = bundle.getString("cn.jpush.android.CONTENT_TYPE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            String msgId = bundle.getString("cn.jpush.android.MSG_ID");

            Timber.i("title:" + messageTitle
                    + ",message:" + message
                    + ",contentType:" + contentType
                    + ",extras:" + extras
                    + ",id:" + msgId
            );

            JPushMessageBean jPushMessageBean = new JPushMessageBean();
            jPushMessageBean.setTitle(messageTitle);
            jPushMessageBean.setMsg_content(message);
            jPushMessageBean.setContent_type(contentType);
            // The int id is the hash of the message id and later serves as both the notification
            // id and the PendingIntent request code. A null message id gives 0, so all such
            // messages share one slot and each replaces the one before.
            int intId = msgId != null?msgId.hashCode():0;

            jPushMessageBean.setId(intId);

            try {
                // If extras is not valid JSON, the JSONException is caught below and no
                // notification is shown.
                JSONObject extrasJsonObject = new JSONObject(extras);
                JPushMessageBean.ExtrasBean extrasBean = new JPushMessageBean.ExtrasBean();
                // The opt getters never throw: a missing string key gives an empty string and a
                // missing int key gives 0, so an absent meta becomes 0.
                extrasBean.setImageUrl(extrasJsonObject.optString("imageUrl"));
                extrasBean.setUrl(extrasJsonObject.optString("url"));
                extrasBean.setMeta(extrasJsonObject.optInt("meta"));
                extrasBean.setTypeName(extrasJsonObject.optString("typeName"));
                extrasBean.setTypeId(extrasJsonObject.optString("typeId"));
                extrasBean.setHfcode(extrasJsonObject.optString("hfcode"));
                extrasBean.setColumnId(extrasJsonObject.optString("columnId"));
                extrasBean.setMediaId(extrasJsonObject.optString("mediaId"));
                extrasBean.setAppoint(extrasJsonObject.optString("appoint"));
                extrasBean.setBingeWatch(extrasJsonObject.optString("bingeWatch"));
                extrasBean.setPlayBack(extrasJsonObject.optString("playBack"));
                extrasBean.setCategoryId(extrasJsonObject.optString("categoryId"));
                extrasBean.setShare(extrasJsonObject.optInt("share"));
                extrasBean.setCode(extrasJsonObject.optInt("code"));

                // The extras must be attached before showNotification runs, because it reads the
                // image URL and the routing fields from them.
                jPushMessageBean.setExtrasBean(extrasBean);

                //发送通知
                showNotification(context, jPushMessageBean);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
            //注册ID，不做处理
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
            Timber.i("收到了通知");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            Timber.i("点击了通知");

            bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            bundle.getString("cn.jpush.android.ALERT");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            bundle.getString("cn.jpush.android.MSG_ID");

            // Only tap extras carrying tag_local_notification set to true are acted on; a tap on
            // any other notification does nothing here.
            if (!TextUtils.isEmpty(extras)) {
                try {
                    JSONObject jsonObject = new JSONObject(extras);
                    if (jsonObject.optBoolean("tag_local_notification")){
                        String subtitle = jsonObject.optString("subtitle");
                        // The subscription record is deleted under subtitle followed by start
                        // time; for example, subtitle News and start_time 20:00 give the key
                        // News20:00.
                        String startTime = jsonObject.optString("start_time");
                        //点击了就删除相关数据库
                        DBManager.getDefaultInstance(context).deleteSubscribe(subtitle + startTime);
                        // The player gets only the column id, media id and meta; missing keys fall
                        // back to 0 or an empty string.
                        MediaBean mediaBean = new MediaBean();
                        mediaBean.setColumnId(jsonObject.optInt("column_id"));
                        mediaBean.setId(jsonObject.optString("media_id"));
                        mediaBean.setMeta(jsonObject.optInt("meta"));
                        Intent intent_player = new Intent(context, PlayerActivity.class);
                        // A receiver's context is not an activity, so the new-task flag is needed
                        // to start an activity from here.
                        intent_player.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent_player.putExtra("MediaBean", mediaBean);
                        context.startActivity(intent_player);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 显示notification
     *
     * @param context
     * @param jPushMessageBean
     */
    private void showNotification(final Context context, final JPushMessageBean jPushMessageBean) {

        // The builder is final because the subscriber below fills in the icon and tap target and
        // posts it on the main thread once the image step is done.
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(jPushMessageBean.getTitle());
        builder.setContentTitle(jPushMessageBean.getTitle());
        builder.setContentText(jPushMessageBean.getMsg_content());
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        //0：默认，不设置跳转
        // 1：首页栏目
        // 2：专题
        // 3：视频
        // 4: h5---应用内打开
        // 5: h5
        // 8：二级页面
        // 10：回看

        final int contentType = !TextUtils.isEmpty(jPushMessageBean.getContent_type()) ? parseIntOrZero(jPushMessageBean.getContent_type()) : 0;

        // Content type text such as "3" parses to 3. An empty, missing or non-numeric value
        // becomes 0, and the switch below turns 0 into no tap target.
        final JPushMessageBean.ExtrasBean extrasBean = jPushMessageBean.getExtrasBean();

        // The image download runs on the io scheduler and the rest runs on the main thread. If the
        // download throws, only the error action runs, so that message gets no notification.
        Observable.just(0).subscribeOn(Schedulers.io())
                .map(new Func1<Integer, Bitmap>() {
                    @Override
                    public Bitmap call(Integer integer) {
                        return ImageLoaderUtils.getInstance().getBitmap(extrasBean.getImageUrl());
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {

                        // When no image loads, the launcher icon is decoded from the application
                        // context's resources and used as the large icon.
                        if (bitmap != null) {
                            builder.setLargeIcon(bitmap);
                        }else{
                            builder.setLargeIcon(BitmapFactoryInstrumentation.decodeResource(SWToast.getToast().getAppContext().getResources(), R.mipmap.ic_launcher));
                        }


                        Intent intent = null;
                        // Types not listed here, such as 0, 6, 7 and 9, leave intent null; the
                        // notification is still posted, but tapping it opens nothing.
                        switch (contentType) {

                            // Home column: MainActivity gets the two push extras, and a
                            // non-numeric column id is sent as 0.
                            case 1:
                                intent = new Intent(context, MainActivity.class);
                                intent.putExtra(INTENT_FROM_JPUSH, true);
                                intent.putExtra(INTENT_FROM_JPUSH_COLUMN, parseIntOrZero(extrasBean.getColumnId()));
                                break;

                            // Special topic: the column id and code from the extras are wrapped in
                            // an ItemBean and sent under item_bean_flag.
                            case 2:
                                intent = new Intent(context, SpecialDetailActivity.class);
                                ItemBean itemBean = new ItemBean();
                                ValueBean valueBean = new ValueBean();
                                valueBean.setColumnId(parseIntOrZero(extrasBean.getColumnId()));
                                itemBean.setValue(valueBean);
                                itemBean.setCode(extrasBean.getCode());
                                itemBean.setValue(valueBean);
                                intent.putExtra("item_bean_flag", itemBean);
                                break;

                            // Video: the player gets the media id, column id and meta, as in the
                            // local-notification path of onReceive.
                            case 3:
                                intent = new Intent(context, PlayerActivity.class);
                                MediaBean mediaBean = new MediaBean();
                                mediaBean.setId(extrasBean.getMediaId());
                                mediaBean.setColumnId(parseIntOrZero(extrasBean.getColumnId()));
                                mediaBean.setMeta(extrasBean.getMeta());
                                intent.putExtra("MediaBean", mediaBean);
                                break;

                            case 4:
                                // needLogin becomes true when the URL contains appLogin in any
                                // letter case; Pattern.quote makes the search a literal match.
                                boolean needLogin = false;
                                if(extrasBean.getUrl()!=null){
                                    Pattern pattern = Pattern.compile(Pattern.quote("appLogin"), Pattern.CASE_INSENSITIVE);
                                    Matcher matcher = pattern.matcher(extrasBean.getUrl());
                                    needLogin = matcher.find();
                                }
                                //应用内打开H5
                                intent = new Intent(context, WebViewActivity.class);
                                ItemBean webItemBean = new ItemBean();
                                // Type 4 is stored on the ItemBean and travels to WebViewActivity
                                // under tag_item_bean, together with the message title, share flag
                                // and image.
                                webItemBean.setType(4);
                                ValueBean webValueBean = new ValueBean();
                                // A login page gets "&userId=" and the current user appended, so a
                                // URL ending in "?appLogin=1" ends in "?appLogin=1&userId="
                                // followed by the user. Other URLs pass through unchanged.
                                String targetUrl = needLogin?extrasBean.getUrl()+"&userId="+ Parameter.getUser():extrasBean.getUrl();
                                webValueBean.setUrl(targetUrl);
                                webItemBean.setIsShare(extrasBean.getShare());
                                webItemBean.setTitle(jPushMessageBean.getTitle());
                                webItemBean.setImageUrl(extrasBean.getImageUrl());
                                webItemBean.setValue(webValueBean);
                                intent.putExtra("tag_item_bean", webItemBean);
                                intent.putExtra("tag_need_login", needLogin);
                                break;

                            // Type 5 also opens WebViewActivity, but it sets type 5, no title and
                            // no login extra, and it passes the URL as given without the appLogin
                            // check.
                            case 5:
                                intent = new Intent(context,WebViewActivity.class);
                                ItemBean channelItemBean = new ItemBean();
                                channelItemBean.setType(5);
                                channelItemBean.setImageUrl(extrasBean.getImageUrl());
                                channelItemBean.setIsShare(extrasBean.getShare());
                                ValueBean channelValueBean = new ValueBean();
                                channelValueBean.setUrl(extrasBean.getUrl());
                                channelItemBean.setValue(channelValueBean);
                                intent.putExtra("tag_item_bean",channelItemBean);
                                break;

                            case 8:
                                // The column id is parsed here, and any failure leaves 0. So only
                                // "18" picks the playback channel screen, while "18a" or an empty
                                // id goes to VodChannelActivity.
                                int target_column_id = 0;
                                try{
                                    target_column_id = Integer.parseInt(extrasBean.getColumnId());
                                }catch (Exception e){

                                }

                                if (target_column_id == 18) {
                                    intent = new Intent(context, PlaybackVodChannelActivity.class);
                                    // Both screens get the raw column id string, not the parsed
                                    // number, along with the category id and title.
                                    intent.putExtra("COLUMN_ID_KEY", extrasBean.getColumnId());
                                    intent.putExtra("COLUMN_CATEGORY_ID_KEY", extrasBean.getTypeId());
                                    intent.putExtra("COLUMN_TITLE_KEY", extrasBean.getTypeName());
                                    intent.putExtra("tag_category", true);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                } else {
                                    intent = new Intent(context, VodChannelActivity.class);
                                    intent.putExtra("COLUMN_ID_KEY", extrasBean.getColumnId());
                                    intent.putExtra("COLUMN_CATEGORY_ID_KEY", extrasBean.getTypeId());
                                    intent.putExtra("COLUMN_TITLE_KEY", extrasBean.getTypeName());
                                    intent.putExtra("tag_category", true);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }

                                break;

                            case 10:
                                String code = extrasBean.getHfcode();
                                // A null replay code leaves intent null, so the notification has
                                // no tap target.
                                if (code != null) {
                                    RecordBean recordBean = new RecordBean();
                                    recordBean.setCode(code);
                                    intent = new Intent(context, PlaybackPlayerActivity.class);
                                    intent.putExtra("RECORDBEAN", recordBean);
                                    intent.putExtra("DETAILRECORDBEAN", false);
                                }
                                break;

                        }

                        // Only a chosen target gets a PendingIntent; without one, the notification
                        // is built with no content intent.
                        if (intent != null) {
                            // Each message has its own request code: with one shared code, FLAG_UPDATE_CURRENT made every
                            // earlier notification for the same screen open the latest message's target.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, jPushMessageBean.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            builder.setContentIntent(pendingIntent);
                        }
                        // Posting under the message id means a later message with the same id hash
                        // replaces this notification instead of adding another.
                        builder.setWhen(System.currentTimeMillis());
                        builder.setDefaults(Notification.DEFAULT_ALL);
                        Notification notification = builder.build();
                        notificationManager.notify(jPushMessageBean.getId(), notification);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from the image step are only logged under the NET tag, and
                        // nothing is retried.
                        Timber.tag("NET").e("throwable");
                    }
                });


    }

    /**
     * Turns text into an int, or 0 when it cannot be parsed. Null, empty, non-numeric and
     * out-of-range text such as "99999999999" all give 0, because Integer.parseInt throws
     * NumberFormatException for each.
     */
    private static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
