/*
 * Shows the fixed fragment_fragment_vip_recommend layout and does nothing else: no data loading,
 * no listeners, no saved state, and the view is not attached to the container here.
 */
package com.misavel.fragment.vip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misavel.R;
import com.misavel.fragment.GeneralFragment;

public class FragmentVipRecommend extends Fragment {
    private GeneralFragment mRecommendFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragment_vip_recommend, container, false);
    }
}
