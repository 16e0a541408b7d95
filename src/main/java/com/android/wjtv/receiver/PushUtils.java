/*
 * Turns a push payload string into navigation. The JSON is parsed, its type code picks the screen
 * to open, and the id or url is passed along as an intent extra. parseValueAndRedirect handles the
 * basic type codes and silently drops anything it cannot read. parsePushIndfo also accepts a full
 * live-channel object marked by an nid key and the playback type 4, and it falls back to startApp
 * for empty or unparseable input. Every launch adds FLAG_ACTIVITY_NEW_TASK because the context
 * passed in need not be an Activity.
 */
package com.android.wjtv.receiver;

import android.content.Context;
import android.content.Intent;

import com.android.devlib.util.JsonUtils;
import com.android.wjtv.MainActivity;
import com.android.wjtv.Welcome;
import com.android.wjtv.activity.Live.LivePlayActivity;
import com.android.wjtv.activity.Live.model.LiveChannelBean;
import com.android.wjtv.activity.home.MovieDetailActivity;
import com.android.wjtv.activity.home.PlaybackActivity;
import com.android.wjtv.model.CommBiz;

import org.json.JSONObject;

public class PushUtils {

    public static void parseValueAndRedirect(Context context, String value) {
        // Work is done only when JsonUtils.checkStringIsNull returns true for the payload;
        // otherwise the method returns without any navigation.
        if (JsonUtils.checkStringIsNull(value)) {
            try {
                JSONObject obj = new JSONObject(value);
                String url = JsonUtils.validStringIsNull(obj, "url");
                String type = JsonUtils.validStringIsNull(obj, "type");
                String id = JsonUtils.validStringIsNull(obj, "id");
                // Type is read as a string and goes through Integer.parseInt, so a missing or
                // non-numeric type throws, is caught below, and opens nothing. For example,
                // {"type":"4","id":"7"} hits default here and is ignored, while parsePushIndfo
                // opens PlaybackActivity for it.
                switch (Integer.parseInt(type)) {
                    // Type 1 opens the live player with the channel id alone.
                    case 1:
                        context.startActivity(new Intent(context,
                                LivePlayActivity.class).addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(
                                "channelid", id));
                        break;
                    // Each listed code opens the detail screen with both the id and the original
                    // type string; codes not listed, such as 1000013, fall through to default.
                    case 1000001:
                    case 1000002:
                    case 1000003:
                    case 1000004:
                    case 1000005:
                    case 1000006:
                    case 1000007:
                    case 1000008:
                    case 1000009:
                    case 1000010:
                    case 1000011:
                    case 1000012:
                    case 1000014:
                        context.startActivity(new Intent(context, MovieDetailActivity.class).addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("id", id)
                                .putExtra("type", type));
                        break;
                    // Type 9 passes only the url, not the id.
                    case 9:
                        context.startActivity(new Intent(context, MovieDetailActivity.class).addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url", url));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Unlike parseValueAndRedirect, a failure here still brings the user into the app through
     * startApp.
     */
    public static void parsePushIndfo(Context context, String string) {
        if (JsonUtils.checkStringIsNull(string)) {
            try {
                JSONObject obj = new JSONObject(string);
                // A payload with an nid key is deserialized whole by Gson into a LiveChannelBean
                // instead of being read field by field.
                if (obj.has("nid")) {
                    LiveChannelBean bean = CommBiz.getInstance().getGson().fromJson(string, LiveChannelBean.class);
                    // When epginfo is missing, the bean is not used and the app is opened instead.
                    // With CLEAR_TOP, an existing LivePlayActivity in the task is brought back and
                    // the activities above it are closed.
                    if (bean.epginfo != null) {
                        context.startActivity(new Intent(context, LivePlayActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("data", bean)
                        );
                    } else {
                        startApp(context);
                    }
                } else {
                    String url = JsonUtils.validStringIsNull(obj, "url");
                    String type = JsonUtils.validStringIsNull(obj, "type");
                    String id = JsonUtils.validStringIsNull(obj, "id");
                    switch (Integer.parseInt(type)) {
                        case 1:
                            context.startActivity(new Intent(context,
                                    LivePlayActivity.class).addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(
                                    "channelid", id));
                            break;
                        case 1000001:
                        case 1000002:
                        case 1000003:
                        case 1000004:
                        case 1000005:
                        case 1000006:
                        case 1000007:
                        case 1000008:
                        case 1000009:
                        case 1000010:
                        case 1000011:
                        case 1000012:
                        case 1000014:
                            context.startActivity(new Intent(context, MovieDetailActivity.class).addFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("id", id)
                                            .putExtra("type", type)
                            );
                            break;
                        case 4:
                            context.startActivity(new Intent(context, PlaybackActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("id", id)
                            );
                            break;
                        case 9:
                            context.startActivity(new Intent(context, MovieDetailActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .putExtra("url", url)
                            );
                            break;
                        // Unknown codes open nothing and do not call startApp.
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Bad JSON, a missing or non-numeric type, and a failed launch all land here and
                // fall back to opening the app.
                e.printStackTrace();
                startApp(context);
            }
        } else {
            startApp(context);
        }
    }

    /**
     * Opens the Welcome screen only while MainActivity.isLaunch is false, so a push that arrives
     * while the app is already launched causes no extra start.
     */
    private static void startApp(Context context) {
        if (!MainActivity.isLaunch) {
            context.startActivity(new Intent(context, Welcome.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
