/*
 * Shows a settings screen with three switches, a cache-size row that clears the app cache when
 * tapped, and the app name with its version. onCreate builds the views, restores each switch from
 * SharedPreferencesUtil (default true) and then fills in the cache size. Each switch change writes
 * back to the same key. The message switch also starts or stops JPush, and the cache switch sets
 * the download manager's Wi-Fi-only mode.
 */
package com.misavel.activity.personal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.base.download.DownloadManager;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.suke.widget.SwitchButton;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.utils.CacheUtil;
import com.misavel.utils.SharedPreferencesUtil;
import com.misavel.widget.DialogProgress;

@Instrumented
public class SetupActivity extends ActivityBase implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    private Context mContext;
    /**
     * These public keys hold the stored switch states, and each switch reads and writes only its
     * own key, so changing a key's text loses the saved value for that switch.
     */
    public static final String CB_MSG = "cb_msg";
    public static final String CB_CACHE = "cb_cache";
    public static final String CB_LOOK = "cb_look";

    private ImageView iv_close;
    private TextView tv_size;
    private RelativeLayout rl_clear;
    private SwitchButton cb_msg;
    private SwitchButton cb_cache;
    private SwitchButton cb_look;
    /**
     * Created once in initView and reused for every cache clear.
     */
    private DialogProgress dialogProgress;
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       ActivityInfo.startTraceActivity(getClass().getName()); 
		super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_activity);
        initView();
        // Must run after initView, because it writes into tv_size, which initView looks up.
        getCacheSize();
       ActivityInfo.endTraceActivity(getClass().getName()); 
	}

    private void getCacheSize() {
        try {
            // If measuring fails, the trace is printed and tv_size keeps its layout text instead
            // of the screen crashing.
            String size = CacheUtil.getTotalCacheSize(this);
            tv_size.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mContext = this;

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.color_theme_lighter));
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        tv_size = (TextView) findViewById(R.id.tv_size);
        rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);
        rl_clear.setOnClickListener(this);
        cb_msg = (SwitchButton) findViewById(R.id.cb_msg);
        cb_cache = (SwitchButton) findViewById(R.id.cb_cache);
        cb_look = (SwitchButton) findViewById(R.id.cb_look);
        // States are restored before the listeners are attached, so restoring them does not run
        // onCheckedChanged and re-send push or download settings.
        cb_msg.setChecked(SharedPreferencesUtil.getBlooean(mContext, CB_MSG, true));
        cb_cache.setChecked(SharedPreferencesUtil.getBlooean(mContext, CB_CACHE, true));
        cb_look.setChecked(SharedPreferencesUtil.getBlooean(mContext, CB_LOOK, true));
        cb_msg.setOnCheckedChangeListener(this);
        cb_cache.setOnCheckedChangeListener(this);
        cb_look.setOnCheckedChangeListener(this);
        dialogProgress = DialogProgress.create(this,
                null,
                false,
                false,
                R.drawable.highlight_spinner,
                null);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        try {
            // Built as app name, a literal "v", then versionName; for example, name "App" and
            // version "2.1" give "Appv2.1".
            String version = getResources().getText(R.string.app_name) + "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.rl_clear:
                // clearCache runs synchronously on this thread and dismisses the dialog itself
                // before returning.
                dialogProgress.show();
                clearCache();
                break;
        }
    }

    private void clearCache() {
        // After clearing, the size is measured again so the label shows the emptied cache rather
        // than the old figure.
        CacheUtil.clearAllCache(this);
        dialogProgress.dismiss();
        getCacheSize();
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.cb_msg:
                // CB_MSG and "key_jpush_switch" are always written with the same value, and push
                // delivery is then resumed or stopped to match.
                SharedPreferencesUtil.putBoolean(mContext, CB_MSG, isChecked);
                if (isChecked) {
                    SharedPreferencesUtil.putBoolean(mContext, "key_jpush_switch", true);
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    SharedPreferencesUtil.putBoolean(mContext, "key_jpush_switch", false);
                    JPushInterface.stopPush(getApplicationContext());
                }
                break;
            case R.id.cb_cache:
                SharedPreferencesUtil.putBoolean(mContext, CB_CACHE, isChecked);
                // Inverted on purpose: checked allows downloads on any network, and unchecked sets
                // Wi-Fi-only.
                DownloadManager.getInstance().setOnlyWifi(!isChecked);
                break;
            case R.id.cb_look:
                // This value is only stored here; nothing on this screen acts on it.
                SharedPreferencesUtil.putBoolean(mContext, CB_LOOK, isChecked);
                break;
        }
    }
}
