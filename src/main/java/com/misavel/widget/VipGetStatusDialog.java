/*
 * A dialog fragment that reports the outcome of getting or activating a VIP membership.
 * newInstance stores the Status and due date in the arguments, and onCreateDialog reads them back
 * through getParameters. onCreateDialog also inflates the layout, keeps its views in fields and
 * makes the confirm view dismiss the dialog. onResume then fixes the window size, clears the
 * background and calls showCustomView, which picks an image, a heading and a tip for the Status;
 * the views must already be bound by onCreateDialog.
 */
package com.misavel.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavel.R;
import com.misavel.utils.DisplayUtil;

import timber.log.Timber;

public class VipGetStatusDialog extends DialogFragment {
    private static final String TAG = "VipGetStatusDialog";
    public static final String FRG_ARG_STATUS = "arg_status";
    public static final String FRG_ARG_DUE_DATE = "arg_due_date";

    private ImageView imgStatus;
    private TextView tvCongrats;
    private TextView tvDuration;
    private TextView btnConfirm;
    /**
     * Start as the failure image and empty texts. showCustomView overwrites all three for each
     * Status, and they keep their values between resumes.
     */
    private int imgId = R.drawable.vip_dialog_fail;
    private String congrats = "";
    private String tips = "";
    private Status status;
    private String dueDate;

    /**
     * Success outcomes put the due date into their tip, failures show a retry tip, and ACTIVATED
     * has its own image and tip.
     */
    public enum Status {
        GET_SUCCESS,
        GET_FAILURE,
        ACTIVATE_SUCCESS,
        ACTIVATE_FAILURE,
        GET_AND_ACTIVATE_SUCCESS,
        ACTIVATED
    }

    /**
     * Null arguments are left out of the Bundle. A missing due date later reads back as an empty
     * string, and a missing status makes showCustomView return without filling the views.
     */
    public static VipGetStatusDialog newInstance(Status status, String dueDate) {
        VipGetStatusDialog dialog = new VipGetStatusDialog();

        Bundle args = new Bundle();
        if (status != null) {
            args.putSerializable(FRG_ARG_STATUS, status);
        }

        if (dueDate != null) {
            args.putString(FRG_ARG_DUE_DATE, dueDate);
        }

        dialog.setArguments(args);
        return dialog;
    }

    public void getParameters() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Cast back from Serializable; null when newInstance was given no status.
            status = (Status) bundle.getSerializable(FRG_ARG_STATUS);
            dueDate = bundle.getString(FRG_ARG_DUE_DATE, "");
            Timber.d("getParameters: %s,%s", status, dueDate);
        } else {
            Log.e(TAG, "getParameters: arguments is null.");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateDialog: ");
        getParameters();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.vip_status_dialog);
        // Inflated with no parent; the views are kept in fields so showCustomView can fill them on
        // each resume.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.vip_alert_dialog, null);

        imgStatus = dialogView.findViewById(R.id.status_img);
        tvCongrats = dialogView.findViewById(R.id.tv_vip_congrats);
        tvDuration = dialogView.findViewById(R.id.tv_vip_duration);
        btnConfirm = dialogView.findViewById(R.id.tv_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        builder.setView(dialogView);
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fixed 326 by 227.5 dp, converted to pixels by DisplayUtil.dip2px and applied on every
        // resume.
        int width = DisplayUtil.dip2px(getContext(), 326);
        int height = DisplayUtil.dip2px(getContext(), 227.5f);
        getDialog().getWindow()
                .setLayout(width, height);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        showCustomView();
    }

    private void showCustomView() {
        // Skips filling the views when the activity is gone or finishing, leaving the inflated
        // layout unchanged.
        if (getActivity() == null || getActivity().getResources() == null || getActivity().isFinishing() ) {
            Timber.e("activity is null or getResources is null.");
            return;
        }

        Timber.d("showCustomView: %s,%s",status,dueDate);
        if (status == null) {
            Timber.e("status is null onResume");
            return;
        }

        // GET_SUCCESS and ACTIVATE_SUCCESS share the vip_duration format, and
        // GET_AND_ACTIVATE_SUCCESS uses vip_duration2; each fills in dueDate. The default case
        // leaves the previous values in place.
        switch (status) {
            case GET_SUCCESS:
                imgId = R.drawable.vip_dialog_success;
                congrats = getActivity().getResources().getString(R.string.vip_get_success);
                tips = getString(R.string.vip_duration,dueDate);
                break;
            case GET_FAILURE:
                imgId = R.drawable.vip_dialog_fail;
                congrats = getActivity().getResources().getString(R.string.vip_get_failure);
                tips = getActivity().getResources().getString(R.string.vip_get_failure_retry);
                break;
            case ACTIVATE_SUCCESS:
                imgId = R.drawable.vip_dialog_success;
                congrats = getActivity().getResources().getString(R.string.vip_activate_success);
                tips = getActivity().getResources().getString(R.string.vip_duration,dueDate);
                break;
            case ACTIVATE_FAILURE:
                imgId = R.drawable.vip_dialog_fail;
                congrats = getActivity().getResources().getString(R.string.vip_activate_failure);
                tips = getActivity().getResources().getString(R.string.vip_activate_retry);
                break;
            case GET_AND_ACTIVATE_SUCCESS:
                imgId = R.drawable.vip_dialog_success;
                congrats = getActivity().getResources().getString(R.string.vip_get_and_activate_success);
                tips = getActivity().getResources().getString(R.string.vip_duration2,dueDate);
                break;
            case ACTIVATED:
                imgId = R.drawable.vip_dialog_member;
                congrats = getActivity().getResources().getString(R.string.vip_alread_activated);
                tips = getActivity().getResources().getString(R.string.vip_alread_activated_tips);
                break;
            default:
                break;
        }

        imgStatus.setImageResource(imgId);
        tvCongrats.setText(congrats);
        tvDuration.setText(tips);
    }
}
