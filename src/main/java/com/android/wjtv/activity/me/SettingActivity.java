/*
 * Settings screen with three switches and a cache entry. Each switch is stored through Utils under
 * its own key. A click reads the current value, writes "1" if it was null and null otherwise, then
 * redraws the button from the old value so the icon follows the new state. The size of the cache
 * directory set in initViews is shown in initData, and shown again after the clear entry calls
 * Utils.deleteFolderFile on it.
 */
package com.android.wjtv.activity.me;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.util.Utils;
import com.android.wjtv.R;

public class SettingActivity extends BaseAcitivty {

    private Button pushset_btn;
    /**
     * Storage keys; the state of each switch is only whether its key holds a value.
     */
    public static final String PUASH_SET = "push_set";
    private Button downloadnetset_btn;
    public static final String DOWNLOADNE_SET = "downloadne_set";
    private Button watchnetset_btn;
    public static final String WATCHNET_SET = "watchnet_set";
    private TextView tv_cache_size;

    @Override
    public int getContentView() {
        return R.layout.settting_activity;
    }

    @Override
    protected void initViews() {
        pushset_btn = (Button) getView(R.id.pushset_btn);
        downloadnetset_btn = (Button) getView(R.id.downloadnetset_btn);
        watchnetset_btn = (Button) getView(R.id.watchnetset_btn);
        tv_cache_size = (TextView) getView(R.id.tv_cache_size);
        // initData and onClick both read this path, so it has to be set before either of them
        // runs.
        CACHE_FOlDER = getCacheDir().getPath();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        String push_set = Utils.obtainData(SettingActivity.this, PUASH_SET, null);
        String downloadne_set = Utils.obtainData(SettingActivity.this, DOWNLOADNE_SET, null);
        String watchnet_set = Utils.obtainData(SettingActivity.this, WATCHNET_SET, null);
        // The icon mapping differs per key: push shows swita when a value is stored, download
        // shows swit when stored, and watch shows swita when stored.
        Utils.setDrawable(SettingActivity.this, 2, pushset_btn, push_set == null ? R.drawable.swit : R.drawable.swita);
        Utils.setDrawable(SettingActivity.this, 2, downloadnetset_btn, downloadne_set == null ? R.drawable.swita : R.drawable.swit);
        Utils.setDrawable(SettingActivity.this, 2, watchnetset_btn, watchnet_set != null ? R.drawable.swita : R.drawable.swit);
        tv_cache_size.setText(Utils.getCache(CACHE_FOlDER));
    }

    // The app's cache directory: /data/data/com.android.wjtv/cache/ on the device, wherever its host keeps it.
    private String CACHE_FOlDER;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pushset_btn:
                String push_set = Utils.obtainData(SettingActivity.this, PUASH_SET, null);
                // Toggles the value: null becomes "1", and anything else becomes null.
                Utils.saveData(SettingActivity.this, PUASH_SET, push_set == null ? "1" : null);
                // Uses the value read before saving: a null old value means "1" is now stored,
                // which is shown as swita, matching initData.
                Utils.setDrawable(SettingActivity.this, 2, pushset_btn, push_set == null ? R.drawable.swita : R.drawable.swit);
                break;
            case R.id.downloadnetset_btn:
                String downloadne_set = Utils.obtainData(SettingActivity.this, DOWNLOADNE_SET, null);
                Utils.saveData(SettingActivity.this, DOWNLOADNE_SET, downloadne_set == null ? "1" : null);
                // Inverted compared with push: a stored "1" shows swit, as initData does.
                Utils.setDrawable(SettingActivity.this, 2, downloadnetset_btn, downloadne_set != null ? R.drawable.swita : R.drawable.swit);
                break;
            case R.id.watchnetset_btn:
                String watchnet_set = Utils.obtainData(SettingActivity.this, WATCHNET_SET, null);
                Utils.saveData(SettingActivity.this, WATCHNET_SET, watchnet_set == null ? "1" : null);
                // A null old value means "1" is now stored, so swita is shown, as initData does
                // for a stored value.
                Utils.setDrawable(SettingActivity.this, 2, watchnetset_btn, watchnet_set != null ? R.drawable.swit : R.drawable.swita);
                break;
            case R.id.clearcache_layout:
                Utils.deleteFolderFile(CACHE_FOlDER, false);
                // Reads the size again so the label reflects the folder after the delete call.
                tv_cache_size.setText(Utils.getCache(CACHE_FOlDER));
                break;
            default:
                break;
        }
    }
}
