/*
 * Binds a header row's views to fields by id through ViewUtils.inject and wires their clicks. The
 * left image does not use the passed listener. It logs the click with CrashTrail and then posts a
 * BusContent with code 200 on the default EventBus. The right images and the text forward their
 * clicks to the given listener.
 */
package com.misavel.player.niceplay;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.misavel.R;
import com.misavel.base.eventbus.BusContent;
import com.misavel.base.viewinject.ViewInject;
import com.misavel.base.viewinject.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class UpLine1
{
    /**
     * The root view passed in; the injected children are looked up inside it.
     */
    public View mVRoot = null;
    @ViewInject(R.id.left)
    public ImageView mImgVLeft = null;
    @ViewInject(R.id.right_1)
    public ImageView mImgVRight1 = null;
    @ViewInject(R.id.right_2)
    public ImageView mImgVRight2 = null;
    @ViewInject(R.id.right_line)
    public LinearLayout mLnVRightLine = null;
    @ViewInject(R.id.text)
    public TextView mTxtVText = null;

    public UpLine1(View view, View.OnClickListener onClick)
    {
        super();

        mVRoot = view;
        ViewUtils.inject(this, view);
        // With a null listener no click handler is set at all, not even the left one, which would
        // ignore the listener anyway.
        if (null != onClick && null != mImgVLeft)
        {
            mImgVLeft.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CrashTrail.getInstance().onClickEventEnter(v, UpLine1.class);
                    BusContent busContent = new BusContent(200);
                    EventBus.getDefault().post(busContent);
                }
            });

            if (null != mImgVRight1)
            {
                mImgVRight1.setOnClickListener(onClick);
            }

            if (null != mImgVRight2)
            {
                mImgVRight2.setOnClickListener(onClick);
            }

            if (null != mTxtVText)
            {
                mTxtVText.setOnClickListener(onClick);
            }

        }
    }

}
