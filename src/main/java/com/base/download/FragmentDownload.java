/*
 * A fragment whose click handler records each click with the crash-trail tracker and does nothing
 * else.
 */
package com.base.download;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.base.FragmentBase;

@Instrumented
public class FragmentDownload extends FragmentBase implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, FragmentDownload.class);
    }

}
