/*
 * Shows one view in a PopupWindow anchored to the bottom of a given view, sized by the width and
 * height given at construction, and tracks whether it is open. menu_press creates and shows the
 * window, dismissMewins closes it and clears the flag, and isWindowShow asks the window itself
 * whether it is showing.
 */
package com.android.wjtv.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/*
 *菜单框
 */
public class BasePopupWindow {

	private Context context;
	private int screenHeigh;
	private int screenWidth;
	private PopupWindow menuWindow;
	/**
	 * Set when menu_press shows the window and cleared by dismissMewins; it stays set if the
	 * window closes some other way.
	 */
	private boolean menu_display;
	
	/*************************************************************
	 * 弹出菜单框
	 * 
	 * @param context
	 *            上下文
	 * @param screenWidth
	 *            宽度
	 * @param screenHeigh
	 *            高度
	 **************************************************************/
	public BasePopupWindow(Context context, int screenWidth, int screenHeigh) {
		this.context = context;
		this.screenHeigh = screenHeigh;
		this.screenWidth = screenWidth;
	}

	/**
	 * 弹出选择设置页面
	 * 
	 * @param v
	 *            锚点视图
	 * @param lineLayout
	 *            布局视图
	 */
	public void menu_press(View v, View lineLayout) {
		if (!isWindowShow()) {
			// Reached only when nothing is showing; if the flag is still set, the window was
			// closed by other means, so this call just resets the state and a second call is
			// needed to show it again.
			if (!menu_display) {
				menuWindow = new PopupWindow(lineLayout, screenWidth,
						screenHeigh);
				menuWindow.setFocusable(true);
				menuWindow.setOutsideTouchable(false);
				menuWindow.setBackgroundDrawable(new BitmapDrawable());
				menuWindow.update();
				menuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				menu_display = true;

			} else {
				dismissMewins(context);
			}
		}
	}

	/*************************************************************
	 * 关闭菜单框
	 * 
	 * @param context
	 *            上下文
	 **************************************************************/
	public void dismissMewins(Context context) {
		// Requires menu_press to have created the window first.
		menuWindow.dismiss();
		menu_display = false;
	}

	/*************************************************************
	 * 检查菜单框是否显示
	 * 
	 **************************************************************/
	public boolean isWindowShow() {
		return menuWindow != null && menuWindow.isShowing();
	}

}
