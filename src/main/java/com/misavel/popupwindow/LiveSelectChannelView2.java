/*
 * Bottom popup built on ViewCtrlPopWnd that shows how many live channels are chosen and closes
 * itself when the count text is "0" or when the OK button is pressed.
 */
package com.misavel.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;
import com.misavel.widget.ViewCtrlPopWnd;

@Instrumented
public class LiveSelectChannelView2 extends ViewCtrlPopWnd implements View.OnClickListener{
	
	private Button bt_ok;
    private Context mContext;
    private TextView tv_select_num;
    private View mView;
    
    public LiveSelectChannelView2(View parent, Context context) {
    	// Passes the parent, the layout, a bottom animation style, bottom-right gravity, full
    	// width and a height from a dimension resource to the superclass; the content view it
    	// provides is then used for view lookups.
    	super(parent,R.layout.live_select_channel_view, R.style.baseplayer_anim_bottom, Gravity.BOTTOM | Gravity.RIGHT, ViewGroup.LayoutParams.MATCH_PARENT,parent.getResources().getDimensionPixelSize(R.dimen.d_show_pop_height));
        this.mContext = context;
        // A color value of 0 is fully transparent.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        mView = this.getContentView();
        initView();
    }

    private void initView() {
        tv_select_num = (TextView) mView.findViewById(R.id.tv_select_num);
        bt_ok = (Button) mView.findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
    }
	
	public void setTvselect_num(String selectNum) {
        tv_select_num.setText(selectNum+mContext.getString(R.string.select_chanel_num));
        // Only the exact string "0" dismisses, and the text is still updated first; selectNum must
        // be non-null.
        if(selectNum.equals("0")){
        	dismiss();
        }
	}
	
	@Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, LiveSelectChannelView2.class);
        switch (v.getId()){
            case R.id.bt_ok:
                    dismiss();
                break;
        }
    }

}
