// Stand-in for MarqueeViewLibrary's MarqueeFactory (com.gongwen.marqueen): turns each data item into a view for
// the MarqueeView and reports taps on them with the item's position.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {

    public interface OnItemClickListener<V extends View, D> {
        void onItemClickListener(ViewHolder<V, D> holder);
    }

    public static class ViewHolder<V extends View, D> {
        public V mView;
        public D data;
        public int position;

        public ViewHolder(V view, D data, int position) {
            this.mView = view;
            this.data = data;
            this.position = position;
        }
    }

    protected Context mContext;
    private final List<T> views = new ArrayList<>();
    private OnItemClickListener<T, E> onItemClickListener;
    private MarqueeView marqueeView;

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    public abstract T generateMarqueeItemView(E data);

    public void resetData(List<E> data) {
        views.clear();
        for (int i = 0; i < data.size(); i++) {
            final ViewHolder<T, E> holder = new ViewHolder<>(generateMarqueeItemView(data.get(i)), data.get(i), i);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) onItemClickListener.onItemClickListener(holder);
                }
            });
            views.add(holder.mView);
        }
        if (marqueeView != null) marqueeView.refresh();
    }

    public void setOnItemClickListener(OnItemClickListener<T, E> listener) {
        onItemClickListener = listener;
    }

    List<T> getMarqueeViews() {
        return views;
    }

    void attachedToMarqueeView(MarqueeView view) {
        marqueeView = view;
    }
}
