package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.misavel.R;
import com.misavel.activity.MainActivity;
import com.misavel.activity.SpecialDetailActivity;
import com.misavel.activity.StarActivity;
import com.misavel.activity.TrailerActivity;
import com.misavel.activity.VodChannelActivity;
import com.misavel.activity.WebViewActivity;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.adapter.style.GeneralAdapter;
import com.misavel.widget.banner.view.Banner;
import com.misavel.widget.style.ColumnCategoryView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import start.Screen;
import start.Steps;

/** Home pages: where each kind of home item leads, column list paging and filters, topic/web/activity pages, stars, "换一换". */
public class HomePagesJobsTest extends LocalServerJobs {
    /** MainActivity as the splash opens it (guest login done, UpgradeService bound), on its home tab. */
    private static Activity homeTab() {
        loggedIn();
        Activity main = main(new Intent(app(), MainActivity.class));
        Steps.until(() -> Screen.texts(main).contains("热门电影"));
        return main;
    }

    /** The shown home rows' tile for the item with this title (the adapters tag each tile with its item). */
    private static View tile(View root, String title) {
        return tile(root, title, 0);
    }

    /** The same, of one item type only (0: any). */
    private static View tile(View root, String title, int type) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getTag() instanceof ItemBean && title.equals(((ItemBean) root.getTag()).getTitle()) && root.hasOnClickListeners()
                && (type == 0 || ((ItemBean) root.getTag()).getType() == type)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tile(((ViewGroup) root).getChildAt(i), title, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown page's rows, as the user scrolls through them. */
    private static RecyclerView rows(View root) {
        if (root.isShown() && root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof GeneralAdapter) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup && root.isShown()) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = rows(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the shown page's rows until the finder sees its view. */
    private static View reveal(Activity activity, java.util.function.Function<View, View> finder) {
        View decor = activity.getWindow().getDecorView();
        View[] found = new View[1];
        int[] row = {0};
        Steps.until(() -> {
            if ((found[0] = finder.apply(decor)) != null) {
                return true;
            }
            RecyclerView rows = rows(decor);
            if (rows != null && rows.getAdapter().getItemCount() > 0) {
                rows.scrollToPosition(row[0]++ % rows.getAdapter().getItemCount());
            }
            return false;
        });
        return found[0];
    }

    /** Taps the tile of the item with this title; returns what it opens. */
    private static Intent tapTile(Activity activity, String title) {
        Steps.tap(reveal(activity, root -> tile(root, title)));
        return Steps.nextActivity(activity);
    }

    /** Taps the shown text as a user does (the nearest clickable view holding it); returns what it opens. */
    private static Intent tapText(Activity activity, String text) {
        View view = reveal(activity, root -> texts(root, text).stream().filter(View::isShown).findFirst().orElse(null));
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        Steps.tap(view);
        return Steps.nextActivity(activity);
    }

    /** The texts under root with this text, shown or not. */
    private static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    /** The titles of the items the home row with this title shows. */
    private static List<String> row(Activity activity, String title) {
        View header = reveal(activity, root -> texts(root, title).stream().filter(View::isShown).findFirst().orElse(null));
        View row = header;
        while (!(row instanceof com.misavel.widget.style.GeneralMediaView)) {
            row = (View) row.getParent();
        }
        List<String> titles = new ArrayList<>();
        collect(row, titles);
        return titles;
    }

    private static void collect(View root, List<String> titles) {
        if (root.getTag() instanceof ItemBean && ((ItemBean) root.getTag()).getType() == 3) {
            titles.add(((ItemBean) root.getTag()).getTitle());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), titles);
            }
        }
    }

    private static void selectTab(Activity main, int index) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(index).select();
        Steps.until(() -> true);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static String mediaId(Intent intent) {
        return ((MediaBean) intent.getSerializableExtra("MediaBean")).getId();
    }

    private static String loadedUrl(Activity web) {
        return shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static int listed(Activity list) {
        return ((com.srx.widget.PullToLoadView) list.findViewById(R.id.pv_PullToLoadView)).getRecyclerView().getAdapter().getItemCount();
    }

    @Test
    public void homeItemTypesLeadToTheirScreens() throws Exception {
        Activity main = homeTab();
        // Banner: a programme to its detail page, a link to its web page.
        Banner banner = (Banner) reveal(main, root -> find(root, Banner.class));
        // Its title reads on a dark strip over any picture (a white one at worst).
        TextView caption = texts(banner, "长江之夏").get(0);
        View strip = caption;
        while (strip != banner && strip.getBackground() == null) {
            strip = (View) strip.getParent();
        }
        assertTrue(strip.getBackground() instanceof ColorDrawable && ColorUtils.calculateContrast(caption.getCurrentTextColor(),
                ColorUtils.compositeColors(((ColorDrawable) strip.getBackground()).getColor(), Color.WHITE)) >= 4.5);
        assertEquals("2001", mediaId(tapBanner(main, banner, 0)));
        assertEquals(WebViewActivity.class.getName(), screen(tapBanner(main, banner, 3)));
        // Notice: a link to its page, a topic to its page.
        assertEquals(WebViewActivity.class.getName(), screen(tapText(main, "新版上线公告")));
        Intent notice = tapNotice(main, "夏日专题");
        assertEquals(SpecialDetailActivity.class.getName(), screen(notice));
        // Grid tiles: media to its detail page, star, topic and link to theirs.
        Intent media = tapTile(main, "山海行");
        assertEquals(PlayerActivity.class.getName(), screen(media));
        assertEquals("2002", mediaId(media));
        assertEquals("3001", mediaId(tapTile(main, "小城往事")));
        // The series tile reads how far it has come out.
        TextView episodes = (TextView) shownView(reveal(main, root -> tile(root, "小城往事")), R.id.tv_score);
        assertEquals("更新至3集", episodes == null ? null : episodes.getText().toString());
        assertEquals(StarActivity.class.getName(), screen(tapTile(main, "张三")));
        assertEquals(SpecialDetailActivity.class.getName(), screen(tapTile(main, "夏日专题")));
        assertEquals(WebViewActivity.class.getName(), screen(tapTile(main, "观影指南")));
        // An appointment column: the programme with its 预约 button; the programme leads to its trailer page.
        View programme = reveal(main, root -> tile(root, "跨年晚会"));
        assertEquals("预约", text(programme, R.id.tv_appoint_order));
        Intent booking = tapTile(main, "跨年晚会");
        assertEquals(TrailerActivity.class.getName(), screen(booking));
        // There the countdown to its start reads with its units.
        ActivityController<TrailerActivity> trailer = Robolectric.buildActivity(TrailerActivity.class, booking).setup();
        Steps.until(() -> ((TextView) trailer.get().findViewById(R.id.tv_second)).length() > 0);
        assertTrue(Screen.texts(trailer.get()).matches("(?s).*\\d+\n  天\n  \\d+\n  时\n  \\d+\n  分\n  \\d+\n  秒.*"));
        trailer.pause().stop().destroy();

        // Category strip of the films column: each category to the column's list of that category.
        selectTab(main, 2);
        // Each word centred in its padded cell, clear of the screen's edge; the cells fill the strip's height.
        View categories = reveal(main, root -> find(root, ColumnCategoryView.class));
        TextView word = texts(categories, "剧情").get(0);
        int[] cell = new int[2];
        int[] row = new int[2];
        word.getLocationOnScreen(cell);
        categories.getLocationOnScreen(row);
        assertTrue(word.getGravity() == Gravity.CENTER && cell[0] > 0 && row[1] + categories.getHeight() - cell[1] - word.getHeight() <= cell[0]);
        Intent drama = tapText(main, "剧情");
        assertEquals(VodChannelActivity.class.getName(), screen(drama));
        assertEquals("201", drama.getStringExtra("COLUMN_CATEGORY_ID_KEY"));
        assertEquals("203", tapText(main, "纪录").getStringExtra("COLUMN_CATEGORY_ID_KEY"));
        // Its 3-per-row film tiles show the score in red on a strip that keeps it readable over any picture (a white one at worst).
        TextView score = (TextView) reveal(main, root -> shownView(root, R.id.tv_score));
        assertTrue(ColorUtils.calculateContrast(score.getCurrentTextColor(), ColorUtils.compositeColors(
                ((ColorDrawable) ((View) score.getParent()).getBackground()).getColor(), Color.WHITE)) >= 4.5);

        // The home "直播" tab leads to the live tab, whose channel tiles show what each channel plays now and next.
        selectTab(main, 1);
        View news = reveal(main, root -> tile(root, "新闻频道", 3));
        View film = reveal(main, root -> tile(root, "电影频道", 3));
        Steps.until(() -> text(film, R.id.tv_subtitle).startsWith("即将播出:") && text(news, R.id.tv_subtitle).startsWith("即将播出:"));
        List<String> programmes = java.util.Arrays.asList("早间新闻", "午间剧场", "体育时间", "电影之夜", "晚间新闻", "深夜节目");
        String now = text(news, R.id.tv_title);
        String next = programmes.get((programmes.indexOf(now) + 1) % programmes.size());
        assertEquals("即将播出:" + next, text(news, R.id.tv_subtitle));
        // The film channel's guide runs one programme ahead of the news channel's.
        assertEquals(next, text(film, R.id.tv_title));
        assertEquals("新闻频道", text(news, R.id.tv_title_left));
        Steps.tap(news);
        assertEquals("4001", mediaId(Steps.nextActivity(main)));
        Steps.tap(film);
        assertEquals("4002", mediaId(Steps.nextActivity(main)));
        // A channel as a column tile opens the channel list on its live sub-column.
        Steps.tap(reveal(main, root -> tile(root, "电影频道", 1)));
        Intent channels = Steps.nextActivity(main);
        assertEquals(com.misavel.fragment.LiveActivity.class.getName(), screen(channels));
        assertEquals(22, channels.getIntExtra("tag_column_id", 0));
    }

    @Test
    public void columnListPaging() throws Exception {
        Activity main = homeTab();
        selectTab(main, 2);
        // A category of 22 programmes: the first page holds 20, scrolling to the end loads the other 2.
        Activity documentaries = open(tapText(main, "纪录"));
        Steps.until(() -> !texts(documentaries.getWindow().getDecorView(), "纪录01").isEmpty());
        int first = listed(documentaries);
        RecyclerView list = ((com.srx.widget.PullToLoadView) documentaries.findViewById(R.id.pv_PullToLoadView)).getRecyclerView();
        list.scrollBy(0, 100000);
        Steps.until(() -> listed(documentaries) == first + 2);
        list.scrollToPosition(listed(documentaries) - 1);
        Steps.until(() -> !texts(documentaries.getWindow().getDecorView(), "纪录22").isEmpty());
        // Past the last page nothing more is asked for.
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);
        Steps.until(() -> true);
        assertEquals(first + 2, listed(documentaries));
        // Another category lists only its own programmes, and a tap plays one.
        Activity drama = open(tapText(main, "剧情"));
        Steps.until(() -> Screen.texts(drama).contains("星河夜"));
        assertTrue(Screen.texts(drama).contains("长江之夏"));
        assertFalse(Screen.texts(drama).contains("山海行"));
        assertEquals("2003", mediaId(tapText(drama, "星河夜")));
    }

    @Test
    public void columnListFilters() throws Exception {
        Activity main = homeTab();
        selectTab(main, 2);
        // "全部" beside the films column's category strip opens the column's list under its category, area and year rows.
        Activity films = open(tapText(main, "全部"));
        Steps.until(() -> titles(films).containsAll(java.util.Arrays.asList("长江之夏", "山海行", "星河夜")));
        assertTrue(texts(films.findViewById(R.id.rv_area), "香港").stream().anyMatch(l -> l.getWidth() >= l.getTextSize() * l.length()));
        pick(films, R.id.rv_area, "香港");
        Steps.until(() -> titles(films).equals(java.util.Arrays.asList("山海行")));
        // A category with nothing from that area empties the list; the area's "全部" brings the category's titles.
        pick(films, R.id.rv_category, "剧情");
        Steps.until(() -> titles(films).isEmpty());
        pick(films, R.id.rv_area, "全部");
        Steps.until(() -> titles(films).equals(java.util.Arrays.asList("长江之夏", "星河夜")));
        pick(films, R.id.rv_year, "2020");
        Steps.until(() -> titles(films).equals(java.util.Arrays.asList("星河夜")));
        // "更早": the years before the listed ones.
        pick(films, R.id.rv_year, "更早");
        Steps.until(() -> titles(films).equals(java.util.Arrays.asList("长江之夏")));
    }

    @Test
    public void topicWebAndActivityPages() throws Exception {
        Activity main = homeTab();
        // A topic tile opens the topic's own page of rows; its tiles lead on.
        Activity topic = open(tapTile(main, "夏日专题"));
        assertEquals("夏日专题", ((TextView) topic.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2003", mediaId(tapTile(topic, "星河夜")));
        assertTrue(row(topic, "夏日片单").contains("长江之夏"));
        // The notice's topic opens the same page.
        Activity fromNotice = open(tapNotice(main, "夏日专题"));
        assertEquals(java.util.Arrays.asList("长江之夏", "星河夜"), row(fromNotice, "夏日片单"));
        // Links open their own pages.
        assertTrue(loadedUrl(open(tapTile(main, "观影指南"))).endsWith("/html/guide.html"));
        assertTrue(loadedUrl(open(tapNotice(main, "新版上线公告"))).endsWith("/html/notice.html"));

        // The activity column lists the activities; each opens its page.
        selectTab(main, 5);
        Activity gift = open(tapText(main, "新用户礼包"));
        assertTrue(loadedUrl(gift).endsWith("/html/activity1.html"));
        assertEquals("新用户礼包", ((TextView) gift.findViewById(R.id.tv_title)).getText().toString());
        // One for users only: a guest is sent to log in instead.
        Activity checkIn = open(tapText(main, "观影打卡"));
        assertTrue(checkIn.isFinishing());
        assertEquals(com.misavel.activity.LoginActivity.class.getName(), screen(Steps.nextActivity(checkIn)));
        // With the list failing, the tab opened again asks once more, then waits for a pull: no endless requests.
        server.misavel.activities(false);
        selectTab(main, 0);
        int asked = server.misavel.activityRequests();
        selectTab(main, 5);
        Steps.until(() -> server.misavel.activityRequests() >= asked + 2);
        long end = System.currentTimeMillis() + 2000;
        Steps.until(() -> System.currentTimeMillis() > end);
        int settled = server.misavel.activityRequests();
        server.misavel.activities(true);
        assertEquals(asked + 2, settled);
    }

    @Test
    public void starPage() throws Exception {
        Activity main = homeTab();
        // Each star's page: the name, the bio and the star's works, which lead to their detail pages.
        Activity zhang = open(tapTile(main, "张三"));
        assertEquals("张三", ((TextView) zhang.findViewById(R.id.tv_star_name)).getText().toString());
        Steps.until(() -> Screen.texts(zhang).contains("星河夜") && Screen.texts(zhang).contains("演员"));
        assertFalse(Screen.texts(zhang).contains("山海行"));
        assertEquals("2003", mediaId(tapWork(zhang, "星河夜")));
        Activity li = open(tapTile(main, "李四"));
        Steps.until(() -> Screen.texts(li).contains("山海行"));
        assertFalse(Screen.texts(li).contains("星河夜"));
        assertEquals("2002", mediaId(tapWork(li, "山海行")));
    }

    @Test
    public void swapRowItems() {
        Activity main = homeTab();
        selectTab(main, 2);
        assertEquals(java.util.Arrays.asList("长江之夏", "山海行"), row(main, "猜你喜欢"));
        // "换一换" shows the row's next items; past the last page it starts again from the first.
        Steps.tap(reveal(main, root -> tile(root, "换一换")));
        Steps.until(() -> row(main, "猜你喜欢").equals(java.util.Arrays.asList("星河夜", "会员大片")));
        Steps.tap(reveal(main, root -> tile(root, "换一换")));
        Steps.until(() -> row(main, "猜你喜欢").equals(java.util.Arrays.asList("长江之夏", "山海行")));
        // The other rows keep their items.
        assertEquals(java.util.Arrays.asList("长江之夏", "山海行", "星河夜", "会员大片"), row(main, "全部电影"));
    }

    /** Taps the label in one filter row of a column's list. */
    private static void pick(Activity list, int row, String label) {
        View view = reveal(list, root -> texts(list.findViewById(row), label).stream().filter(View::isShown).findFirst().orElse(null));
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        Steps.tap(view);
    }

    /** The titles a column's list shows under its filter rows. */
    private static List<String> titles(Activity list) {
        RecyclerView grid = ((com.srx.widget.PullToLoadView) list.findViewById(R.id.pv_PullToLoadView)).getRecyclerView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && title.length() > 0) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Taps the cover above a work's title on a star's page. */
    private static Intent tapWork(Activity star, String title) {
        Steps.tap(((View) texts(star.getWindow().getDecorView(), title).get(0).getParent()).findViewById(R.id.iv_cover));
        return Steps.nextActivity(star);
    }

    private static String text(View tile, int id) {
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns the banner to its item and taps the picture shown. */
    private static Intent tapBanner(Activity main, Banner banner, int item) {
        ViewPager pager = find(banner, ViewPager.class);
        pager.setCurrentItem(item + 1, false);
        Steps.until(() -> true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                View picture = pager.getChildAt(i);
                // the picture comes from the server
                Steps.until(() -> !(picture instanceof ImageView) || ((ImageView) picture).getDrawable() != null);
                Steps.tap(picture);
            }
        }
        return Steps.nextActivity(main);
    }

    /** Taps the notice line with this text (the marquee holds each line, shown in turn). */
    private static Intent tapNotice(Activity main, String text) {
        View line = reveal(main, root -> texts(root, text).stream().filter(View::hasOnClickListeners).findFirst().orElse(null));
        // Robolectric adds windows as not visible to the app (LEGACY graphics), so the marquee's flip timer never runs:
        // the line is shown as its turn shows it.
        android.widget.ViewFlipper marquee = (android.widget.ViewFlipper) line.getParent();
        marquee.setDisplayedChild(marquee.indexOfChild(line));
        Steps.until(() -> true);
        Steps.tap(line);
        return Steps.nextActivity(main);
    }
}
