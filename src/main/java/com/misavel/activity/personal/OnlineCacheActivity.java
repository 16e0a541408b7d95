/*
 * Shows downloads still in progress, with an edit mode that reveals a delete button and a
 * label-and-icon switch between all-start and all-pause. initView binds the header views, attaches
 * a vertical list with OnlineCacheAdapter, and asks OnlineCachePresenterImpl for results. The
 * presenter replies through the getResult and delResult view callbacks, which do nothing. onClick
 * sends header and icon taps to modify() or allstart().
 */
package com.misavel.activity.personal;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;
import com.misavel.adapter.personal.OnlineCacheAdapter;
import com.misavel.base.ActivityBase;
import com.misavel.presenter.OnlineCachePresenterImpl;
import com.misavel.utils.RecyclerviewAttribute;
import com.misavel.views.iview.OnlineCacheView;

@Instrumented
public class OnlineCacheActivity extends ActivityBase implements OnlineCacheView, View.OnClickListener{
    /**
     * Delete button shown only while edit mode is on.
     */
    private Button bt_del;
    private RecyclerView rv_content;
    private ImageView iv_close, iv_icon;
    private TextView tv_title, tv_cancle, tv_state;
    private OnlineCacheAdapter mOnlineCacheAdapter;
    private OnlineCachePresenterImpl mOnlineCachePresenterImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(this.getClass().getName());
		super.onCreate(savedInstanceState);
        setContentView(R.layout.online_cache_activity);
        initView();
		ActivityInfo.endTraceActivity(this.getClass().getName());
	}

    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_icon.setOnClickListener(this);
        tv_state = (TextView) findViewById(R.id.tv_state);
        bt_del = (Button) findViewById(R.id.bt_del);

        tv_title.setText(R.string.cache_ing_title);
        tv_cancle.setVisibility(View.VISIBLE);
        tv_cancle.setText(R.string.edit);
        iv_close.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        rv_content = (RecyclerView) findViewById(R.id.rv_content);
        // Uses mContext, which this class never assigns, so its value comes from ActivityBase.
        RecyclerviewAttribute.setAttribute(rv_content, mContext, LinearLayoutManager.VERTICAL, 0, 0);
        mOnlineCacheAdapter = new OnlineCacheAdapter(mContext);
        rv_content.setAdapter(mOnlineCacheAdapter);
        // The activity is passed both as the Context and as the OnlineCacheView that receives the
        // callbacks.
        mOnlineCachePresenterImpl = new OnlineCachePresenterImpl(this, this);
        mOnlineCachePresenterImpl.getResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void getResult() {

    }

    @Override
    public void delResult() {

    }

    /**
     * The edit state is read from the header label: the edit string switches edit mode on, and any
     * other text switches it off, so the label and the delete button must always change together.
     */
    private void modify() {
        if (tv_cancle.getText().toString().equals(mContext.getString(R.string.edit))) {
            bt_del.setVisibility(View.VISIBLE);
            tv_cancle.setText(R.string.cancel);
            mOnlineCacheAdapter.setModify(true);
        } else {
            bt_del.setVisibility(View.GONE);
            tv_cancle.setText(R.string.edit);
            mOnlineCacheAdapter.setModify(false);
        }
    }

    /**
     * Switches only the label and icon between the all-start and all-pause pair, using the current
     * label as the state; no download is started or paused from here.
     */
    private void allstart() {
        if (tv_state.getText().toString().equals(mContext.getString(R.string.all_start))) {
            tv_state.setText(R.string.all_pause);
            iv_icon.setImageResource(R.mipmap.all_pause);
        } else {
            tv_state.setText(R.string.all_start);
            iv_icon.setImageResource(R.mipmap.all_start);
        }
    }


    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, this);
		switch (view.getId()) {
            case R.id.tv_cancle:
                modify();
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_icon:
                allstart();

                break;


            default:
                break;

        }
    }
}
