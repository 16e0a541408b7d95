/*
 * Turns each String into a new TextView, inflated from item_notice_layout, for a MarqueeFactory.
 */
package com.misavel.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.misavel.R;

public class NoticeMF extends MarqueeFactory<TextView, String> {

	private LayoutInflater inflater;

	public NoticeMF(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public TextView generateMarqueeItemView(String data) {
		TextView marqueeText = (TextView) inflater.inflate(
				R.layout.item_notice_layout, null);
		marqueeText.setText(data);
		return marqueeText;
	}
}
