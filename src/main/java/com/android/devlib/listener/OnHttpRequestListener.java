package com.android.devlib.listener;

/** Result of a request that yields one bean: status, message and the bean (null on failure). */
public interface OnHttpRequestListener<T> {

	void onResult(int status, String msg, T result);
}
