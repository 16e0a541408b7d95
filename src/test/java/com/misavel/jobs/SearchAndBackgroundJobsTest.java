package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.activity.SearchActivity;
import com.misavel.activity.vod.PlayerActivity;
import com.jalnotor.sdk.media.MediaBean;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;
import org.robolectric.shadows.ShadowToast;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import start.Steps;

/** Search (H1) and the background jobs (I1-I5) of the newer app, reached from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndBackgroundJobsTest extends LauncherPathJobs {

    /** The column type that the search row holding this title shows. */
    private static String columnType(Activity search, String title) {
        View row = find(search.findViewById(R.id.rv_result), title);
        while (row.findViewById(R.id.tv_column_type) == null) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(R.id.tv_column_type)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void search() {
        Activity main = main();
        until(main, () -> main.findViewById(R.id.edittext) != null && main.findViewById(R.id.edittext).isShown());
        Steps.tap(main.findViewById(R.id.edittext));
        Activity search = open(Steps.nextActivity(main));
        assertTrue(search instanceof SearchActivity);
        ListView hot = search.findViewById(R.id.lv_hot);
        until(search, () -> hot.getAdapter().getCount() == 4);
        // An empty (blank) key is refused.
        ((EditText) search.findViewById(R.id.et_search)).setText("  ");
        Steps.tap(search.findViewById(R.id.tv_search));
        assertEquals("请输入搜索内容", toast());
        // A key that nothing holds: the page says so.
        ((EditText) search.findViewById(R.id.et_search)).setText("无此节目");
        Steps.tap(search.findViewById(R.id.tv_search));
        until(search, () -> find(search.findViewById(R.id.tv_no_result), "没有找到相关内容") != null);
        // A typed key: the film whose title holds it.
        ((EditText) search.findViewById(R.id.et_search)).setText("长江");
        Steps.tap(search.findViewById(R.id.tv_search));
        until(search, () -> find(search.findViewById(R.id.rv_result), "长江之夏") != null);
        // Its row names its category, and its column type: a film.
        assertTrue(find(search.findViewById(R.id.rv_result), "类型:剧情") != null);
        assertEquals("电影", columnType(search, "长江之夏"));
        // An actor: a film and a series.
        ((EditText) search.findViewById(R.id.et_search)).setText("孙七");
        Steps.tap(search.findViewById(R.id.tv_search));
        until(search, () -> find(search.findViewById(R.id.rv_result), "会员大片") != null && find(search.findViewById(R.id.rv_result), "小城往事") != null);
        // The series' row names its column.
        assertEquals("电视剧", columnType(search, "小城往事"));
        // A hot word (its list shows again when the key is cleared), then opening the hit.
        ((EditText) search.findViewById(R.id.et_search)).setText("");
        until(search, () -> hot.isShown());
        // Both searched keys are in the history, the latest first.
        ListView history = search.findViewById(R.id.lv_history);
        assertEquals("孙七", history.getAdapter().getItem(0));
        assertEquals("长江", history.getAdapter().getItem(1));
        View word = find(hot, "新闻");
        Steps.tapItem(hot, hot.getPositionForView(word));
        until(search, () -> find(search.findViewById(R.id.rv_result), "新闻频道") != null);
        Steps.tap(clickable(find(search.findViewById(R.id.rv_result), "新闻频道")));
        Intent player = Steps.nextActivity(search);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("4001", ((MediaBean) player.getSerializableExtra("MediaBean")).getId());
    }
}
