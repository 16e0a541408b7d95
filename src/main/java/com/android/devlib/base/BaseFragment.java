package com.android.devlib.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.devlib.application.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the tab pages. A page can hold child pages in one of its views: changeContent puts the
 * first one there, switchContent hides the current one and shows another.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = BaseApplication.OPTIONS;
	/** The child page shown now. */
	protected Fragment fragment;
	private int contentId;
	private ProgressDialog loadingDialog;

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	@Override
	public void onClick(View v) {
	}

	public void changeContent(Fragment to, int id) {
		contentId = id;
		fragment = to;
		getChildFragmentManager().beginTransaction().replace(id, to).commit();
	}

	public void switchContent(Fragment from, Fragment to) {
		if (from != to) {
			fragment = to;
			BaseTabFragmentAcitivty.switchFragment(getChildFragmentManager(), contentId, from, to);
		}
	}

	public void showLoading(Context context, int resId) {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMessage(context.getString(resId));
		loadingDialog.show();
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		dismissLoading();
		super.onDestroy();
	}
}
