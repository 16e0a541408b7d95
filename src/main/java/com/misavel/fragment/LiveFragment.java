/*
 * Home live tab: a header with search, download and history controls whose images come from the
 * current theme, plus a GeneralFragment hosted in its content container. onCreateView reuses mView
 * if it is already set, rebinds the header views and runs init, which creates the child fragment
 * once and adds it only if it is not already added. Header images are reloaded on every resume,
 * and onClick opens the activity that belongs to each header control.
 */
package com.misavel.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;
import com.misavel.activity.SearchActivity;
import com.misavel.activity.personal.DownloadActivity;
import com.misavel.activity.personal.WatchRecordActivity;
import com.misavel.base.FragmentBase;
import com.misavel.manager.HomeRBDrawableManager;

@Instrumented
public class LiveFragment extends FragmentBase implements View.OnClickListener {
    private View layoutBackground;
    private View layoutHeaderHome;
    private ImageView ivDownload;
    private ImageView ivHistory;
    private ImageView ivLogo;

    /**
     * Kept across onCreateView calls, so recreating the view reuses one child fragment instead of
     * creating another.
     */
    private GeneralFragment generalLiveFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once per fragment instance; later calls rebind the same view
        // tree.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home_live, null);
        }
        layoutHeaderHome = mView.findViewById(R.id.layout_home_header);
        ivLogo = (ImageView) mView.findViewById(R.id.iv_logo);
        ivDownload = (ImageView) mView.findViewById(R.id.iv_home_download);
        ivHistory = (ImageView) mView.findViewById(R.id.iv_home_history);
        // init needs mView to be set because it looks up its controls and container through it.
        init();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume, so a theme change made while the tab was away shows when it
        // returns.
        updateHeaderLayout();
    }

    private void updateHeaderLayout() {
        // Only the first drawable of each array is used, so each key must yield at least one
        // drawable for the current theme.
        int mThemeId = HomeRBDrawableManager.getmThemeId();
        Drawable[] drawables = HomeRBDrawableManager.getDrawables(mThemeId, "key_top_logo");
        ivLogo.setImageDrawable(drawables[0]);
        drawables = HomeRBDrawableManager.getDrawables(mThemeId, "key_top_history_pic");
        ivHistory.setImageDrawable(drawables[0]);
        drawables = HomeRBDrawableManager.getDrawables(mThemeId, "key_top_download_pic");
        ivDownload.setImageDrawable(drawables[0]);
        drawables = HomeRBDrawableManager.getDrawables(mThemeId, "key_top_pic");
        layoutHeaderHome.setBackground(drawables[0]);
    }

    private void init() {
        mView.findViewById(R.id.edittext).setOnClickListener(this);
        mView.findViewById(R.id.iv_home_download).setOnClickListener(this);
        mView.findViewById(R.id.iv_home_history).setOnClickListener(this);

        // Created once through the factory; the arguments are passed as given.
        if (generalLiveFragment == null) {
            generalLiveFragment = (GeneralFragment) FactoryFragment.getInstance().newFragment(1, 0);
        }
        if (!generalLiveFragment.isAdded()) {
            // Added through this fragment's own manager into a container inside mView;
            // commitAllowingStateLoss does not throw if state was already saved, but such an add
            // is not kept in the saved state.
            getFragmentManager().beginTransaction().add(R.id.fl_container_live, generalLiveFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // The click is reported to CrashTrail before the switch opens the matching activity.
        CrashTrail.getInstance().onClickEventEnter(v, LiveFragment.class);
        switch (v.getId()) {
            case R.id.edittext:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.iv_home_download:
                startActivity(new Intent(getActivity(), DownloadActivity.class));
                break;

            case R.id.iv_home_history:
                startActivity(new Intent(getActivity(), WatchRecordActivity.class));
                break;
        }
    }
}
