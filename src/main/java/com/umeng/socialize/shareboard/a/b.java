/*
 * Handles a click on one share-board item. It dismisses the owning board's dialog, then shares to
 * the item's platform through the owner when the network is available or the platform is SMS.
 * Otherwise it shows a toast.
 */
package com.umeng.socialize.shareboard.a;

import android.view.View;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.DeviceConfig;

@Instrumented
class b implements View.OnClickListener
{
  final a b; // share board owning this item
  final SnsPlatform a_3; // platform of this item

  b(a owner, SnsPlatform platform)
  {
    this.b = owner;
    this.a_3 = platform;
  }

  @Override
  public void onClick(View view) {
    CrashTrail.getInstance().onClickEventEnter(view, b.class);
    this.b.c.dismiss();
    SHARE_MEDIA media = this.a_3.mPlatform;
    // SMS skips the network check, so it can be chosen while offline.
    if ((DeviceConfig.isNetworkAvailable(this.b.b)) || (media == SHARE_MEDIA.SMS)) {
      a.access$7500(this.b, this.a_3, media);
      return;
    }
    Toast.makeText(this.b.b, "\u60A8\u7684\u7F51\u7EDC\u4E0D\u53EF\u7528,\u8BF7\u68C0\u67E5\u7F51\u7EDC\u8FDE\u63A5...", 0)
      .show();
  }
}
