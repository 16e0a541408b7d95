/*
 * Hosts three bottom tabs (home, live, me) and swaps their fragments in R.id.content. Tab clicks,
 * and messages sent to the static mhandle, go through changeMenu, which restyles every tab and
 * then calls changeContent to show that tab's fragment. Each fragment is created on first use. On
 * start the activity shows the home fragment and passes the "value" extra to PushUtils. The static
 * isLaunch flag is true from onCreate until exit or destroy, and two back presses within two
 * seconds stop the token service and exit the app.
 */
package com.android.wjtv;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseTabFragmentAcitivty;
import com.android.devlib.util.Utils;
import com.android.wjtv.activity.HomeFragment;
import com.android.wjtv.activity.LiveFragment;
import com.android.wjtv.activity.MeFragment;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.model.ConstData;
import com.android.wjtv.receiver.PushUtils;
import com.android.wjtv.service.RefreshTokenService;
import com.welvilio.agent.android.Welvilio;

@SuppressLint("HandlerLeak")
public class MainActivity extends BaseTabFragmentAcitivty {
	private LinearLayout menu_layout;

	/**
	 * Both icon arrays are indexed by tab position and need an entry for each child of
	 * menu_layout.
	 */
	private static final int[] menu_default = { R.drawable.icon_home,
			R.drawable.icon_live, R.drawable.icon_person };
	private static final int[] menu_selected = { R.drawable.icon_home_on,
			R.drawable.icon_live_on, R.drawable.icon_person_on };

	private HomeFragment homeFragment;
	private LiveFragment liveFragment;
	private MeFragment meFragment;

	public static Handler mhandle;
	public static boolean isLaunch;
	long time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so any code that reads isLaunch during the base class's
		// onCreate already sees true.
		isLaunch = true;

		super.onCreate(savedInstanceState);
		Welvilio.withApplicationToken("YOUR_WELVILIO_APP_TOKEN")
				.withLocationServiceEnabled(true).start(this);
		update();
	}

	private void update() {
		// Replaced on each onCreate. A message with what 13106 sent to this handler switches to
		// tab 1 (live), just as clicking that tab would.
		mhandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 13106:
					changeMenu(1);
					break;

				default:
					break;
				}
			}
		};
	}

	@Override
	public int getContentView() {
		return R.layout.main_layout;
	}

	@Override
	protected void initViews() {
		menu_layout = (LinearLayout) getView(R.id.menu_layout);
	}

	@Override
	protected void initListener() {
		for (int i = 0; i < menu_layout.getChildCount(); i++) {
			// The index is copied to a final local so that each listener keeps its own tab
			// position.
			final int index = i;
			menu_layout.getChildAt(i).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							changeMenu(index);
						}
					});
		}
	}

	/**
	 * Each child of menu_layout is cast to TextView. For example, index 1 gives child 1
	 * icon_live_on and the menu_selected color, while children 0 and 2 get their default icon and
	 * color.
	 */
	private void changeMenu(int index) {
		for (int i = 0; i < menu_layout.getChildCount(); i++) {
			TextView item = (TextView) menu_layout.getChildAt(i);
			Utils.setDrawable(this, 1, item, index == i ? menu_selected[i]
					: menu_default[i]);
			item.setTextColor(getResources().getColor(
					index == i ? R.color.menu_selected : R.color.menu_default));
		}
		changeContent(index);
	}

	@Override
	protected void initData() {
		// fragment and homeFragment point to the same instance, so returning to tab 0 reuses it
		// instead of creating a new one.
		fragment = homeFragment = new HomeFragment();
		changeContent(homeFragment, R.id.content);
		String value = getIntent().getStringExtra("value");
		PushUtils.parsePushIndfo(this, value);
	}

	/**
	 * Creates a tab's fragment only on first use and keeps it afterwards. Indexes other than 0, 1
	 * and 2 change nothing.
	 */
	private void changeContent(int index) {
		switch (index) {
		case 0:
			if (null == homeFragment) {
				homeFragment = new HomeFragment();
			}
			switchContent(fragment, homeFragment);
			break;

		case 1:
			if (null == liveFragment) {
				liveFragment = new LiveFragment();
			}
			switchContent(fragment, liveFragment);
			break;
		case 2:
			if (null == meFragment) {
				meFragment = new MeFragment();
			}
			switchContent(fragment, meFragment);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// time starts at 0, so the first press always shows the toast and records the time. A
		// second press less than 2000 ms later exits: presses 1500 ms apart quit, while presses
		// 2500 ms apart only show the toast again.
		if (System.currentTimeMillis() - time < 2000) {
			isLaunch = false;
			// The handler is static and may be null, so it is checked before -1 is sent.
			if (RefreshTokenService.handler != null) {
				RefreshTokenService.handler.sendEmptyMessage(-1);
			}
			MyApplication.exitAndClearCache(MainActivity.this);
		} else {
			time = System.currentTimeMillis();
			Toast.makeText(this, R.string.doubleclickexit, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onDestroy() {
		isLaunch = false;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results for LOGIN_REQUEST are forwarded, and only while the me tab's fragment is
		// the one shown. All other results are dropped.
		if (resultCode == RESULT_OK) {
			if (ConstData.LOGIN_REQUEST == requestCode
					&& fragment == meFragment) {
				if (null != meFragment) {
					meFragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
}
