/*
 * Shows a dialog that plays a sequence of images as frames. Builder a collects a size ratio, a
 * frame rate, and either resource ids or file paths. show decodes every image once into bitmaps,
 * builds the content view, and then starts a Timer running task e at a fixed rate.
 */
package com.umeng.socialize.view.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

@Instrumented
public final class c extends a_2
{
  // image source types: none, resource ids, file paths
  private static final int a_3 = -1;
  private static final int b = 0;
  private static final int c_3 = 1;
  private a d; // builder
  com.umeng.socialize.view.a.b.a e; // content view
  Timer f;
  int h; // image count
  int g = 0; // current index
  List<Bitmap> i;

  private c(a builder)
  {
    super(builder.a);
    this.d = builder;
    setOnDismissListener(new d(this));
  }

  @Override
  public void show() {
    // A source type of -1 means no images were set, so the dialog only logs and never shows.
    if (this.d.e != -1) {
      // Bitmaps are decoded only on the first show; later shows reuse the existing content view.
      if (this.e == null) {
        this.i = new ArrayList<>();
        int i = (int)(a(this.d.a) * this.d.b);
        int j;
        if (this.d.e == 0) {
          this.h = this.d.c.size();
          for (j = 0; j < this.h; j++)
            this.i.add( BitmapFactoryInstrumentation.decodeResource(this.d.a.getResources(), ((Integer)this.d.c.get(j)).intValue()));
        }
        else
        {
          this.h = this.d.d.size();
          for (j = 0; j < this.h; j++) {
            this.i.add(BitmapFactoryInstrumentation.decodeFile((String)this.d.d.get(j)));
          }
        }
        this.e = new com.umeng.socialize.view.a.b.a(this.d.a, i, this.i);
      }
      super.setContentView(this.e);
      super.show();
      // The period in ms is 1000 divided by the frame rate. The default of 6.67 gives 149 ms after
      // the cast to long. A new Timer is created on every show.
      long l = (long)(1000.0F / this.d.f);
      this.f = new Timer();
      this.f.scheduleAtFixedRate(new e(this), l, l);
    } else {
      Log.d(c.class.toString(), "you must assign the image source in Builder");
    }
  }

  public static class a
  {
    private Context a;
    private float b = 0.2F; // size ratio
    private List<Integer> c = new ArrayList<>(); // resource ids
    private List<String> d = new ArrayList<>(); // file paths
    /**
     * Source type: -1 means none, 0 means resource ids, and 1 means file paths.
     */
    private int e = -1; // source type
    private float f = 6.67F; // frames per second

    public a(Context context) {
      this.a = context;
    }

    public a a(float sizeRatio) {
      this.b = sizeRatio;
      return this;
    }

    public a b(float frameRate) {
      this.f = frameRate;
      return this;
    }

    /**
     * A null or empty argument leaves the previous source unchanged. A non-empty one replaces the
     * ids and switches the type to resources.
     */
    public a a(Integer... resourceIds) {
      if ((resourceIds != null) && (resourceIds.length != 0)) {
        this.c.clear();
        Collections.addAll(this.c, resourceIds);
        this.e = 0;
      }
      return this;
    }

    public a a(String... imagePaths) {
      if ((imagePaths != null) && (imagePaths.length != 0)) {
        this.d.clear();
        Collections.addAll(this.d, imagePaths);
        // The paths and ids setters overwrite the same type field, so whichever is called last
        // decides which list show decodes.
        this.e = 1;
      }

      return this;
    }

    public c a() {
      return new c(this);
    }
  }
}
