package com.android.devlib.listener;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Image loading listener with empty callbacks; override only the ones needed. */
public class ImageLoadingListenerAdapter extends SimpleImageLoadingListener {
}
