/*
 * Prompt dialog with an optional title and message and one or two buttons, built only through
 * create() because both constructors are private. create() inflates the layout, stores its views
 * in the fields and wires the buttons. Each button dismisses the dialog and then reports true or
 * false to mDialogClickListener. Every text setter for title or message goes through checkDivider,
 * which hides an empty title or message and shows the divider only when both hold text.
 */
package com.misavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.misavel.R;

public class DialogPromptWhite extends Dialog {
	private TextView mTitleView = null;
	private TextView mMsgView = null;
	private View mDividerViewTiTleMsg = null;
	private TextView mYesView = null;
	private TextView mNoView = null;
	/**
	 * Public and read at click time, so replacing it after create() changes which listener the
	 * buttons reach.
	 */
	public DialogClickListener mDialogClickListener = null;

	private DialogPromptWhite(Context context, int theme) {
		super(context, theme);
	}

	private DialogPromptWhite(Context context) {
		this(context, R.style.basebase_dialog_prompt);
	}

	/**
	 * Only the view's text changes; the window's own title is not set, and nothing happens before
	 * create() assigns mTitleView.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if (mTitleView != null) {
			mTitleView.setText(title);
			checkDivider();
		}
	}

	@Override
	public void setTitle(int titleId) {
		if (mTitleView != null) {
			mTitleView.setText(titleId);
			checkDivider();
		}
	}

	public void setMessage(String text) {
		if (mMsgView != null) {
			mMsgView.setText(text);
			checkDivider();
		}
	}

	public void setMessage(int resId) {
		if (mMsgView != null) {
			mMsgView.setText(resId);
			checkDivider();
		}
	}

	/**
	 * Null and empty text both set the button to an empty string; the click handler is left
	 * unchanged.
	 */
	public void setYesBtnText(String text) {
		if (mYesView != null) {
			if (text == null || text.length() == 0) {
				mYesView.setText("");
			} else {
				mYesView.setText(text);
			}
		}
	}

	public void setYesBtnText(int resId) {
		if (mYesView != null) {
			String text = getContext().getString(resId);
			if (text == null || text.length() == 0) {
				mYesView.setText("");
			} else {
				mYesView.setText(text);
			}
		}
	}

	/**
	 * The text is set even when ok mode has hidden this button; setting it does not make the
	 * button visible.
	 */
	public void setNoBtnText(String text) {
		if (mNoView != null) {
			if (text == null || text.length() == 0) {
				mNoView.setText("");
			} else {
				mNoView.setText(text);
			}
		}
	}

	public void setBackGroundAlpha(float f) {
		setBGAlpha(this, f);
	}

	/**
	 * Alpha is clamped into 0..1, so 1.5 becomes 1 and -0.2 becomes 0, and is then used as the
	 * window dim amount, with gravity set to centre.
	 */
	private static void setBGAlpha(Dialog dlg, float alpha) {
		if (dlg != null) {
			if (alpha > 1)
				alpha = 1;
			else if (alpha < 0)
				alpha = 0;
			dlg.getWindow().getAttributes().gravity = Gravity.CENTER;
			WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			lp.dimAmount = alpha;
			dlg.getWindow().setAttributes(lp);
		}
	}

	/**
	 * Needs all three views set by create(). With title "Tip" and an empty message, the title
	 * shows while the message and the divider are hidden.
	 */
	private void checkDivider() {
		if (!TextUtils.isEmpty(mMsgView.getText().toString()) && !TextUtils.isEmpty(mTitleView.getText().toString())) {
			mDividerViewTiTleMsg.setVisibility(View.VISIBLE);
		} else {
			mDividerViewTiTleMsg.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(mMsgView.getText().toString())) {
			mMsgView.setVisibility(View.GONE);
		} else {
			mMsgView.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(mTitleView.getText().toString())) {
			mTitleView.setVisibility(View.GONE);
		} else {
			mTitleView.setVisibility(View.VISIBLE);
		}
	}

	public static DialogPromptWhite create(Context context, String title, String message, final DialogClickListener click, boolean ok) {
		final DialogPromptWhite dialog = new DialogPromptWhite(context, R.style.basebase_dialog_prompt);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.basebase_dialog_prompt_white, null);
		LinearLayout dialogMain = (LinearLayout) view.findViewById(R.id.dialog_main);
		dialog.mTitleView = (TextView) view.findViewById(R.id.title);
		dialog.mMsgView = (TextView) view.findViewById(R.id.msg);
		dialog.mDividerViewTiTleMsg = (View) view.findViewById(R.id.divider_msg_title);
		dialog.mYesView = (TextView) view.findViewById(R.id.btn_yes);
		dialog.mNoView = (TextView) view.findViewById(R.id.btn_no);
		dialog.mDialogClickListener = click;
		dialog.mTitleView.setText(title);
		// The back key can cancel the dialog, and that cancel reaches no click listener; touching
		// outside the dialog does not cancel it.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.mMsgView.setText(message);
		dialog.checkDivider();
		// Width is 80 percent of the screen width, multiplied before the integer division: 1080
		// pixels gives 864.
		dialogMain.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels * 8 / 10;
		dialog.mYesView.setText(R.string.confirm);
		dialog.mYesView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, DialogPromptWhite.class);
				// Dismissal happens before the listener runs, so click(true) is called on a dialog
				// that is already dismissed.
				dialog.dismiss();
				if (dialog.mDialogClickListener != null) {
					dialog.mDialogClickListener.click(true);
				}
			}
		});
		// When ok is true, the dialog keeps a single confirm button by hiding the cancel button
		// and the vertical divider between them.
		if (ok) {
			View dividerVertical = (View) view.findViewById(R.id.divider_vertical);
			dialog.mNoView.setVisibility(View.GONE);
			dividerVertical.setVisibility(View.GONE);
		} else {
			dialog.mNoView.setText(R.string.cancel);
			dialog.mNoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, DialogPromptWhite.class);
					dialog.dismiss();
					if (dialog.mDialogClickListener != null) {
						dialog.mDialogClickListener.click(false);
					}
				}
			});
		}
		// The view is attached only after every field and handler is set; the window then gets its
		// animation style and a 0.5 dim.
		dialog.setContentView(view);
		dialog.getWindow().setWindowAnimations(R.style.basebase_dialog_windowanim);
		setBGAlpha(dialog, 0.5f);
		return dialog;
	}

	/**
	 * click receives true from the confirm button and false from the cancel button.
	 */
	public interface DialogClickListener {
		void click(boolean isOK);
	}
}
