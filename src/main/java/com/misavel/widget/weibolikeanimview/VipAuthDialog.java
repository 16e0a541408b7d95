/*
 * Shows a dialog with a message supplied by the caller, a check button and a cancel button. The
 * message is read from the fragment arguments in onCreate and then placed in the dialog that
 * onCreateDialog builds. Tapping check sends a user who is still on the default guest credentials
 * to the login screen with a toast, and sends anyone else to the VIP center.
 */
package com.misavel.widget.weibolikeanimview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.activity.LoginActivity;
import com.misavel.activity.personal.VipCenterActivity;
import com.misavel.utils.SWToast;

import timber.log.Timber;

public class VipAuthDialog extends DialogFragment{

    public static final String TYPE = "TYPE";
    public static final String MESSAGE = "MSG";

    public static final int LIVEPLAYBACK = 0;
    public static final int LIVEUHD = 1;
    public static final int DLNA = 2;

    private int type = LIVEPLAYBACK;
    private String msg ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must set arguments before the fragment is shown; onCreate runs before
        // onCreateDialog, so msg is already filled when the dialog is built.
        msg = getArguments().getString(MESSAGE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ThemeOverlay_AppCompat_Dialog_Alert);
        builder.setPositiveButton(R.string.vip_auth_dlg_check, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Still on the default guest account: ask the user to log in first
                if(DefaultParam.user.equals(Parameter.getUser()) && DefaultParam.password.equals(Parameter.getPassword())){
                    SWToast.getToast().toast(R.string.login_to_use, true);
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    // AlertDialog buttons close the dialog after their listener runs, so neither
                    // branch needs to call dismiss.
                    getActivity().startActivity(new Intent(getActivity(), VipCenterActivity.class));

                }
            }
        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calling the fragment's dismiss removes the fragment as well as its
                        // dialog.
                        dismiss();
                    }
                });

      builder.setMessage(msg);

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("OnResume");
    }
}
