/*
 * Shows an upgrade prompt as a dialog whose title and message come from the launching intent. The
 * UPGRADE_INTERACTIVE extra picks the mode. In interactive mode a No button is shown, and
 * confirming, declining or pressing back closes both the dialog and the activity. Otherwise only
 * the confirm button is shown and confirming leaves the prompt open, while back closes the screen
 * and posts ExitUnFinishedUpgradeEvent on the EventBus. Confirming sends a broadcast restricted to
 * this app's package in both modes.
 */
package com.base.upgrade;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.event.ExitUnFinishedUpgradeEvent;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 显示更新提示界面
 */
@Instrumented
public class ActivityUpgrade extends ActivityBase {
    /**
     * Intent extra keys: the title text, the message whose ';'-separated parts become separate
     * lines, and the mode flag, which defaults to true when absent.
     */
    public static final String UPGRADE_TITLE = "upgrade_title";
    public static final String UPGRADE_MSG = "upgrade_msg";
    public static final String UPGRADE_INTERACTIVE = "upgrade_interactive";
    private boolean interactive = true;
    /**
     * Stays null if onCreate stops early because isRecycled() is true; the try blocks around
     * dismiss then absorb the resulting exception.
     */
    private Dialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        Timber.i("onCreate, savedInstanceState" + (null == savedInstanceState ? " == null" : " != null"));
        // Requested before super.onCreate, since a window feature has to be set before any content
        // is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if(isRecycled()){
            ActivityInfo.endTraceActivity(this.getClass().getName());
            return;
        }

        mDialog = new Dialog(this, R.style.upgrade_prompt_dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(R.layout.upgrade_prompt_dialog, null);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.dialog_main);

        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setSingleLine(false);//支持多行
        TextView info = (TextView) rootView.findViewById(R.id.msg);
        info.setSingleLine(false);
        title.setText(getIntent().getStringExtra(UPGRADE_TITLE));
        info.setText(getSplitMultiLineText(getIntent().getStringExtra(UPGRADE_MSG)));

        // Width is 80% of the screen width, multiplied before dividing so integer division loses
        // little: a 1920-pixel-wide screen gives 1920 * 8 / 10 = 1536 pixels.
        linearLayout.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels * 8/10;
        TextView btYes = (TextView) rootView.findViewById(R.id.btn_yes);
        TextView btNo = (TextView) rootView.findViewById(R.id.btn_no);

        interactive = getIntent().getBooleanExtra(UPGRADE_INTERACTIVE, true);
        if (interactive) {
            btNo.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        } else {
            btNo.setVisibility(View.GONE);
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                CrashTrail.getInstance().onClickEventEnter(arg0, ActivityUpgrade.class);
                // Only interactive mode closes the prompt here; in the other mode the dialog stays
                // up after confirming, and the broadcast below is sent in both modes.
                try {
                    if (interactive) {
                        mDialog.dismiss();
                        finish();
                    }
                } catch (Exception e) {
                }
                // 确定升级
                Intent intent = new Intent("com.huaxia.news.upgrade.download.sure.action");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });

        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                CrashTrail.getInstance().onClickEventEnter(arg0, ActivityUpgrade.class);
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                }
                finish();
            }
        });

        mDialog.setContentView(rootView);
        // Cancelable so that, in interactive mode, the dialog's default back handling cancels it,
        // and the cancel listener then finishes the activity; touches outside the dialog are
        // ignored.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // In non-interactive mode the back key is handled here instead of cancelling the
                // dialog: the dialog is dismissed, the activity finished, and the exit event
                // posted 50 ms later.
                if(event.getKeyCode()==KeyEvent.KEYCODE_BACK && !interactive){
                    try {
                        mDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                    // Posted through the main thread's handler: the dismissed dialog's root view is
                    // detached, and a runnable posted to a detached view never ran.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new ExitUnFinishedUpgradeEvent());
                        }
                    }, 50);
                }
                // Returning true consumes back only in non-interactive mode; in interactive mode
                // the default handling cancels the dialog, which the cancel listener turns into
                // finish().
                return keyCode == KeyEvent.KEYCODE_BACK && !interactive;
            }
        });
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    /**
     * Puts each ';'-separated part on its own line, each followed by a newline: "a;b" gives
     * "a\nb\n". Because split drops trailing empty strings, "a;b;" gives the same result. Null or
     * empty input gives "".
     */
    private String getSplitMultiLineText(String msg){
        StringBuffer stringBuffer = new StringBuffer();
        if(!TextUtils.isEmpty(msg)){
            String[] strings = msg.split(";");
            for (int i=0; i<strings.length; i++){
                stringBuffer.append(strings[i]);
                stringBuffer.append("\n");
            }
            return stringBuffer.toString();
        }
        return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (interactive) {
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
