/* Stand-in for Umeng share's frame view (share service, not served): shows one of the given bitmaps at the given size. */
package com.umeng.socialize.view.a.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class a extends ImageView {

    private final List<Bitmap> frames;

    public a(Context context, int size, List<Bitmap> frames) {
        super(context);
        this.frames = frames;
        setLayoutParams(new ViewGroup.LayoutParams(size, size));
        a(0);
    }

    /** Shows frame index (taken modulo the frame count). */
    public void a(int index) {
        if (!frames.isEmpty()) {
            setImageBitmap(frames.get(index % frames.size()));
        }
    }
}
