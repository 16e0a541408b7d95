/*
 * Membership screen whose layout click handlers either close it (goBack) or open OpenVipOne
 * (gotoopenvip).
 */
package com.android.wjtv.activity.me;

import android.content.Intent;
import android.view.View;

import com.android.devlib.base.BaseAcitivty;
import com.android.wjtv.R;

public class OpenVipActivity extends BaseAcitivty {

    @Override
    public int getContentView() {
        return R.layout.open_membership_activity;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
    public void goBack(View v){
        finish();
    }
    public void gotoopenvip(View v){
        startActivity(new Intent(this,OpenVipOne.class));
    }
}
