/*
 * Shows a channel list in a pull-to-load RecyclerView, and closes after a channel is picked. A tap
 * on a list item posts an EventBus event and finishes the activity: position 1 posts
 * LiveTabClickEvent, and any other position posts TabLayoutTabClickEvent carrying that position.
 * Pulling is disabled, and a refresh only clears the spinner after 200 ms. Taps on the done view
 * are passed to the adapter. The back key and the back control set RESULT_OK before finishing.
 */
package com.misavel.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;
import com.misavel.R;
import com.misavel.adapter.PullToLoadChannelAdapter;
import com.misavel.base.ActivityBase;
import com.misavel.event.LiveTabClickEvent;
import com.misavel.event.TabLayoutTabClickEvent;

import org.greenrobot.eventbus.EventBus;

@Instrumented
public class ChannelActivity extends ActivityBase implements View.OnClickListener {
  private PullToLoadView pullToLoadView;
  private RecyclerView recyclerView;
  private PullToLoadChannelAdapter channelAdapter;
  private TextView mTvDone;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ActivityInfo.startTraceActivity(getClass().getName());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_channel);
    initView();
    ActivityInfo.endTraceActivity(getClass().getName());
  }

  private void initView() {
    mTvDone = (TextView) findViewById(R.id.tv_done);
    mTvDone.setOnClickListener(this);
    pullToLoadView = (PullToLoadView) findViewById(R.id.pull_to_load_view);
    // Four colours cycle in the refresh indicator.
    pullToLoadView.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

    recyclerView = pullToLoadView.getRecyclerView();
    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
    recyclerView.setLayoutManager(layoutManager);

    // The adapter receives the pull view as well as the context.
    channelAdapter = new PullToLoadChannelAdapter(mContext, pullToLoadView);
    recyclerView.setAdapter(channelAdapter);
    channelAdapter.setOnChannelItemClickListener(new PullToLoadChannelAdapter.OnChannelItemClickListener() {
      @Override
      public void onChannelItemClick(int itemPosition) {
        // Position 1 gets its own live event instead of a tab event with index 1. The activity
        // then finishes for every position.
        if (itemPosition == 1) {
          EventBus.getDefault().post(new LiveTabClickEvent());
        } else {
          EventBus.getDefault().post(new TabLayoutTabClickEvent(itemPosition));
        }

        ChannelActivity.this.finish();
      }
    });

    // Disabling the view turns off the pull gesture; the callback below only covers refreshes that
    // still occur.
    pullToLoadView.setEnabled(false);
    pullToLoadView.setPullCallback(new PullCallback() {

      @Override
      public void onLoadMore() {
      }

      @Override
      public void onRefresh() {
        // Nothing is loaded; the spinner is cleared after 200 ms.
        pullToLoadView.postDelayed(new Runnable() {
          @Override
          public void run() {
            pullToLoadView.setComplete();
          }
        }, 200);
      }

      @Override
      public boolean isLoading() {
        // Reporting not loading and not finished leaves load-more always allowed, and onLoadMore
        // does nothing.
        return false;
      }

      @Override
      public boolean hasLoadedAllItems() {
        return false;
      }
    });
  }

  @Override
  public void onClick(View v) {
    CrashTrail.getInstance().onClickEventEnter(v, this);
    switch (v.getId()) {
      case R.id.iv_back:
        setResult(RESULT_OK);
        finish();
        break;
      case R.id.tv_done:
        // The done tap is handled by the adapter, which receives the done view.
        channelAdapter.onClick(mTvDone);
        break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back sets RESULT_OK and finishes, and the key event is still passed on to super.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      setResult(RESULT_OK);
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
