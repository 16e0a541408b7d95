/*
 * Shows a centered confirm dialog whose title text comes from the remote configuration's ticket
 * batch title. A non-empty title is cached in shared preferences, and the cached value is shown
 * when the configuration has none. showDialog builds a new AlertDialog on each call, sizes its
 * window, shows it, then installs the inflated layout and wires the confirm button to dismiss it.
 */
package com.misavel.activity.personal;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.configure.ConfigureBeanData;
import com.misavel.R;
import com.misavel.utils.SharedPreferencesUtil;

public class DialogGyj {
    private Context mContext;
    /**
     * Holds the dialog from the latest showDialog call so the confirm listener can dismiss it.
     */
    private AlertDialog dialogBuyFlow;

    public DialogGyj(Context context) {
        mContext = context;
    }


    public void showDialog() {
        dialogBuyFlow = new AlertDialog.Builder(mContext).create();
        final View view = LinearLayout.inflate(mContext, R.layout.dialog_buy_confirm, null);
        // Touches outside the dialog do not cancel it.
        dialogBuyFlow.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialogBuyFlow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 80% of the display width, e.g. 1080 px gives 864 px; height wraps the content.
        lp.width = (int) (width * 0.8);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogBuyFlow.show();

        Button buy_confirm = (Button) view.findViewById(R.id.buy_confirm);

        // The custom view is placed on the window after show(), once the dialog has installed its
        // own content, so it takes the place of that content.
        dialogWindow.setContentView(view);
        buy_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, DialogGyj.class);
                if (dialogBuyFlow != null) {
                    dialogBuyFlow.dismiss();
                }
            }
        });
        final TextView order_remind_title = (TextView) view.findViewById(R.id.order_remind_title);
        String ticketTitle = ConfigureBeanData.getmInstance().getConfigureBean().getTicket_batch_title();
        // Example: a config title "X" is saved under "prefs_key_ticket_tip" and shown; a later
        // empty title shows "X" again, or "" if nothing was ever saved.
        if (!TextUtils.isEmpty(ticketTitle)) {
            SharedPreferencesUtil.putString(mContext, "prefs_key_ticket_tip", ticketTitle);
        } else {
            ticketTitle = SharedPreferencesUtil.getString(mContext, "prefs_key_ticket_tip", "");
        }
        order_remind_title.setText(ticketTitle);
    }

}
