package com.android.devlib.listener;

import java.util.ArrayList;

/** Result of a request that yields a list: status, message and the list (null on failure). */
public interface OnHttpRequestListListener<T> {

	void onResult(int status, String msg, ArrayList<T> list);
}
