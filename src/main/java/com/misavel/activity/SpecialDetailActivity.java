package com.misavel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnotor.sdk.rcmb.ItemBean;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.fragment.FactoryFragment;

/**
 * Topic ("专题") page. The "item_bean_flag" ItemBean names the topic by its value's column id and
 * its own code; the page is that column's recommendation page for the code.
 */
public class SpecialDetailActivity extends ActivityBase {

    public static final String ITEM_BEAN_FLAG = "item_bean_flag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ItemBean itemBean = (ItemBean) getIntent().getSerializableExtra(ITEM_BEAN_FLAG);
        if (itemBean == null || itemBean.getValue() == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_special_detail);
        ((TextView) findViewById(R.id.tv_title)).setText(itemBean.getTitle());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Replaced even after a restore, so the page always shows this intent's item.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, FactoryFragment.getInstance()
                        .newFragment(itemBean.getValue().getColumnId(), itemBean.getCode()))
                .commit();
    }
}
