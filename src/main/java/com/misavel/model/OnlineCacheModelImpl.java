/*
 * Does no cache work itself: each method only calls the matching listener method right away,
 * skipping a null listener.
 */
package com.misavel.model;

public class OnlineCacheModelImpl implements OnlineCacheModel {

	@Override
	public void getCache(OnListener listener) {
		if(listener != null) {
			listener.getResult();
		}
	}

	@Override
	public void delCache(OnListener listener) {
		if(listener != null) {
			listener.delResult();
		}
	}

	public interface OnListener{
		void getResult();
		void delResult();
	}
}
