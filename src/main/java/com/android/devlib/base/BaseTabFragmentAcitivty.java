package com.android.devlib.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.devlib.application.BaseApplication;

/**
 * Template of a screen whose content area shows one fragment at a time (tabs). Fragments that
 * were shown once stay added and are hidden, so switching back keeps their state.
 */
public abstract class BaseTabFragmentAcitivty extends FragmentActivity {

	/** The fragment shown now. */
	protected Fragment fragment;
	private int contentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.activities.add(this);
		setContentView(getContentView());
		initViews();
		initListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		BaseApplication.activities.remove(this);
		super.onDestroy();
	}

	public abstract int getContentView();

	protected abstract void initViews();

	protected abstract void initListener();

	protected abstract void initData();

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}

	/** Puts the first fragment into the content area with the given id. */
	public void changeContent(Fragment to, int id) {
		contentId = id;
		fragment = to;
		getSupportFragmentManager().beginTransaction().replace(id, to).commit();
	}

	public void switchContent(Fragment from, Fragment to) {
		if (from != to) {
			fragment = to;
			switchFragment(getSupportFragmentManager(), contentId, from, to);
		}
	}

	static void switchFragment(FragmentManager manager, int contentId, Fragment from, Fragment to) {
		FragmentTransaction transaction = manager.beginTransaction().hide(from);
		if (to.isAdded()) {
			transaction.show(to);
		} else {
			transaction.add(contentId, to);
		}
		transaction.commit();
	}
}
