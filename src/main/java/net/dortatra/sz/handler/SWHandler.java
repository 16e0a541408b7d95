package net.dortatra.sz.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Handles messages one at a time on its own thread, named by the constructor. Subclasses
 * override handleMessage.
 */
public class SWHandler implements Handler.Callback {

	private final Handler mHandler;

	public SWHandler(String name) {
		HandlerThread thread = new HandlerThread(name);
		thread.start();
		mHandler = new Handler(thread.getLooper(), this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	public void sendMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	public void sendEmptyMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}

	public void removeMessages(int what) {
		mHandler.removeMessages(what);
	}
}
