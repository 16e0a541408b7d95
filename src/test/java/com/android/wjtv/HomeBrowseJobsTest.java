/*
 * Drives the home and browsing screens under Robolectric against the local server that
 * LocalServerTest supplies, checking texts, adapter classes, colour contrast, drawn pixels and the
 * intents that taps start. Each test begins with openMain, which sets the guide preference and the
 * screen size before building MainActivity, then waits for the home list's nine rows. shownPage
 * finds the ChildHomeFragment currently visible inside HomeFragment, and sections, inner and cell
 * reach into its list, the inner adapter view of a row, and one laid-out cell. Taps, drags and
 * frame drawing are sent as real touch events or looper time, so the app's own listeners handle
 * them. Each tap's started intent is read back straight after the tap, before the next one.
 */
package com.android.wjtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wjtv.activity.ChildHomeFragment;
import com.android.wjtv.activity.HomeFragment;
import com.android.wjtv.activity.LiveFragment;
import com.android.wjtv.activity.Live.AppointmentActivity;
import com.android.wjtv.activity.Live.LivePlayActivity;
import com.android.wjtv.activity.Live.model.LiveChannelBean;
import com.android.wjtv.activity.home.ChannelActivity;
import com.android.wjtv.activity.home.MovieActivity;
import com.android.wjtv.activity.home.MovieDetailActivity;
import com.android.wjtv.activity.home.PlaybackActivity;
import com.android.wjtv.activity.home.ZhuanTiActivity;
import com.android.wjtv.activity.home.adapter.HomeAnimeAdapter;
import com.android.wjtv.activity.home.adapter.HomeFragmentAdapter;
import com.android.wjtv.activity.home.adapter.HomeMovieAdapter;
import com.android.wjtv.activity.home.adapter.HomePlaybackAdapter;
import com.android.wjtv.activity.home.adapter.HomeTrailerAdapter;
import com.android.wjtv.activity.home.adapter.HomeVarietyAdapter;
import com.android.wjtv.activity.home.adapter.LiveRecommendAdapter;
import com.android.wjtv.activity.home.adapter.ZhuanTiAdapter;
import com.android.wjtv.activity.home.model.DataBean;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.view.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import start.LocalServerTest;
import start.Steps;

/** Home and browsing jobs of the older app (home sections, category strip and grid, opening items, topic page, library). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeBrowseJobsTest extends LocalServerTest {

    /**
     * Checks the carousel, the eight home sections with their adapters, the layout of a drawn live
     * tile, and a pull-down refresh that replaces the sections.
     */
    @Test
    public void browseHomeSections() {
        MainActivity main = openMain();
        ListView sections = sections(shownPage(main));
        ViewPager pager = shownPage(main).getView().findViewById(R.id.imageviewpager);
        // Five carousel pages are matched by five indicator dots in dot_layout.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, ((ViewGroup) shownPage(main).getView().findViewById(R.id.dot_layout)).getChildCount());
        // the carousel turns by itself every 3 s
        Steps.until(() -> pager.getCurrentItem() == 1);
        // captions gives the lowest text-on-picture contrast over the pages shown; 4.5 is the WCAG
        // AA ratio for normal text.
        assertTrue(captions(pager) >= 4.5);
        // Each inner array holds a section's title followed by texts it shows. Row 0 of the list
        // is the carousel header, so section i is list row i + 1.
        String[][] shown = {{"直播推荐", "综合频道", "江南卫视"}, {"最新预告", "星光演唱会", "足球联赛决赛"},
                {"最近回看", "午间新闻", "体育晚报"}, {"热门电影", "长城之上", "夜行者"}, {"热播剧", "琅琊风云", "城市之光"},
                {"动漫", "星际少年"}, {"综艺", "快乐周末", "歌声嘹亮"}, {"暑期动画特辑", "年度好剧盘点"}};
        // This array runs in parallel with shown. HomeVarietyAdapter appears twice, for the 热播剧
        // row and the 综艺 row.
        Class<?>[] drawnBy = {LiveRecommendAdapter.class, HomeTrailerAdapter.class, HomePlaybackAdapter.class,
                HomeMovieAdapter.class, HomeVarietyAdapter.class, HomeAnimeAdapter.class, HomeVarietyAdapter.class,
                ZhuanTiAdapter.class};
        for (int i = 0; i < shown.length; i++) {
            View row = Steps.row(sections, i + 1);
            for (String text : shown[i]) {
                assertTrue(text + " in " + texts(row), texts(row).contains(text));
            }
            // The row's first nested AdapterView must use exactly this adapter class.
            assertEquals(drawnBy[i], inner(row).getAdapter().getClass());
        }
        // a 直播推荐 tile: the picture fills its box, the logo over its top-left corner, the words centred
        View tile = cell(Steps.row(sections, 1), 0);
        ImageView picture = tile.findViewById(R.id.image_phone);
        ImageView logo = tile.findViewById(R.id.image_logo);
        // The sampling below is only meaningful once both images are decoded bitmaps rather than
        // placeholders.
        Steps.until(() -> picture.getDrawable() instanceof BitmapDrawable && logo.getDrawable() instanceof BitmapDrawable);
        // The tile is rendered into an offscreen ARGB bitmap so that pixel colours can be read.
        Bitmap shot = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
        tile.draw(new Canvas(shot));
        Rect box = frame(tile, picture);
        Rect mark = frame(tile, logo);
        // The picture's colour is taken at its centre. Pixels one pixel inside its left and right
        // edges must be opaque and within a contrast of 1.05 of it, which counts as the same
        // colour, so no margin shows at the sides.
        int fill = shot.getPixel(box.centerX(), box.centerY());
        for (int x : new int[] {box.left + 1, box.right - 2}) {
            int edge = shot.getPixel(x, box.centerY());
            assertTrue(Color.alpha(edge) == 255 && ColorUtils.calculateContrast(edge, fill) < 1.05);
        }
        // The logo must lie inside the picture box, less than 20 px from its top-left corner. Its
        // drawn centre must match the logo bitmap's first pixel, which shows the logo is painted
        // on top and not hidden.
        assertTrue(box.contains(mark) && mark.left - box.left < 20 && mark.top - box.top < 20
                && ColorUtils.calculateContrast(shot.getPixel(mark.centerX(), mark.centerY()),
                        ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(0, 0)) < 1.05);
        TextView words = tile.findViewById(R.id.tv_item_name);
        // A centred line has equal margins, so lineLeft + lineRight equals the layout width within
        // 2 px. For example, a 200 px layout with the line from 40 to 160 gives 40 + 160 = 200.
        assertEquals(words.getLayout().getWidth(), words.getLayout().getLineLeft(0) + words.getLayout().getLineRight(0), 2);

        // pull down at the top: both requests again, the sections replaced by the new answer
        HomeFragmentAdapter adapter = (HomeFragmentAdapter) ((HeaderViewListAdapter) sections.getAdapter()).getWrappedAdapter();
        // References to the old section list and carousel adapter are kept so the refresh can be
        // detected by identity.
        List<DataBean> before = adapter.data;
        Object carousel = ((ViewPager) shownPage(main).getView().findViewById(R.id.imageviewpager)).getAdapter();
        // Row 0 is requested first so the pull starts with the list at its top.
        Steps.row(sections, 0);
        // The ListView's parent is the PullToRefreshListView, which is the view that must receive
        // the drag.
        PullToRefreshListView pull = (PullToRefreshListView) sections.getParent();
        drag(pull, 300);
        assertTrue(pull.isRefreshing());
        Steps.until(() -> !pull.isRefreshing());
        // A new carousel adapter instance shows that the carousel request was answered again.
        Steps.until(() -> ((ViewPager) shownPage(main).getView().findViewById(R.id.imageviewpager)).getAdapter() != carousel);
        // The adapter's list is replaced rather than refilled in place. It holds eight sections
        // again, starting with the live one.
        assertNotSame(before, adapter.data);
        assertEquals(8, adapter.data.size());
        assertEquals("直播推荐", adapter.data.get(0).name);
    }

    /**
     * Switches categories through the top strip and checks label colours, each category page's
     * content, an item's intent, and the jump to the Live tab.
     */
    @Test
    public void switchHomeCategory() {
        MainActivity main = openMain();
        HorizontalListView strip = main.findViewById(R.id.laber_listview);
        // The strip needs its seven labels laid out with a width before tap can compute touch
        // coordinates.
        Steps.until(() -> strip.getChildCount() == 7 && strip.getWidth() > 0);
        assertEquals("首页|直播|电影|电视剧|综艺|动漫|专题|", texts(strip));

        tap(strip, 2);
        ChildHomeFragment movies = shownPage(main, "电影");
        // The picked label is white and unpicked ones are grey, and the picked white must reach
        // 4.5:1 on its own background.
        assertEquals(0xFFFFFFFF, label(strip, 2).getCurrentTextColor());
        assertEquals(0xFF666666, label(strip, 0).getCurrentTextColor());
        assertTrue(contrast(label(strip, 2)) >= 4.5);
        TextView second = movies.getView().findViewById(R.id.tv_movie_name2);
        // The second title filling in signals that the movie category's data has arrived.
        Steps.until(() -> "海上琴声".equals(second.getText().toString()));
        assertEquals(View.VISIBLE, movies.getView().findViewById(R.id.ll_movie_lable).getVisibility());
        assertEquals("长城之上", ((TextView) movies.getView().findViewById(R.id.tv_movie_name1)).getText().toString());
        assertTrue(texts(Steps.row(sections(movies), 1)).contains("电影"));
        ViewPager banner = movies.getView().findViewById(R.id.imageviewpager);
        // The movie banner has ten pages, against the home carousel's five.
        assertEquals(10, banner.getAdapter().getCount());
        assertTrue(captions(banner) >= 4.5);
        Steps.tap(second);
        // Robolectric only records the started intent, and getNextStartedActivity takes it off the
        // queue.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m2", detail.getStringExtra("id"));
        assertEquals("1000001", detail.getStringExtra("type"));

        // 电视剧 has two titles: the third label stays empty, with nothing a user can tap
        tap(strip, 3);
        ChildHomeFragment series = shownPage(main, "电视剧");
        TextView third = series.getView().findViewById(R.id.tv_movie_name3);
        Steps.until(() -> "城市之光".equals(((TextView) series.getView().findViewById(R.id.tv_movie_name2)).getText().toString()));
        // With only two series titles, the third name view stays empty and must not be clickable.
        assertEquals("", third.getText().toString());
        assertFalse(third.isClickable());

        tap(strip, 5);
        ChildHomeFragment anime = shownPage(main, "动漫");
        // The anime page hides the title strip ll_movie_lable entirely and shows its content
        // through the section list instead.
        assertEquals(View.GONE, anime.getView().findViewById(R.id.ll_movie_lable).getVisibility());
        assertTrue(texts(Steps.row(sections(anime), 1)).contains("星际少年"));

        tap(strip, 0);
        // The home page's argument is the empty string, while other pages carry their category
        // name.
        assertEquals("", shownPage(main, "").getArguments().getString("arg"));

        // 直播 jumps to the Live tab
        tap(strip, 1);
        // LiveFragment may not exist until the tab is first shown, so the null check comes before
        // isVisible.
        Steps.until(() -> fragment(main, LiveFragment.class) != null && fragment(main, LiveFragment.class).isVisible());
        assertFalse(fragment(main, HomeFragment.class).isVisible());
    }

    /**
     * Opens the category grid from the order icon, picks 综艺 and then 专题, and checks that the strip
     * and page follow each pick.
     */
    @Test
    public void pickCategoryFromGrid() {
        MainActivity main = openMain();
        HorizontalListView strip = main.findViewById(R.id.laber_listview);
        Steps.until(() -> strip.getChildCount() == 7 && strip.getWidth() > 0);
        String[] picks = {"综艺", "专题"};
        int[] positions = {3, 5};
        for (int i = 0; i < picks.length; i++) {
            Steps.tap(main.findViewById(R.id.image_home_order));
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(ChannelActivity.class.getName(), open.getComponent().getClassName());
            // The intent is only recorded, so ChannelActivity is built from it explicitly.
            ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, open).setup().get();
            GridView grid = channels.findViewById(R.id.gridview);
            Steps.until(() -> grid.getChildCount() == 6);
            // The grid has no 首页 entry, so grid position p is strip position p + 1; for example,
            // 综艺 at grid 3 is strip label 4.
            assertEquals("直播|电影|电视剧|综艺|动漫|专题|", texts(grid));
            int position = positions[i];
            Steps.tapItem(grid, position);
            // Picking an item finishes the grid screen, and MainActivity must then show that
            // category.
            assertTrue(channels.isFinishing());

            ChildHomeFragment page = shownPage(main, picks[i]);
            Steps.until(() -> label(strip, position + 1).getCurrentTextColor() == 0xFFFFFFFF);
            assertEquals(picks[i], label(strip, position + 1).getText().toString());
            // the picked label is scrolled into sight
            drawUntil(main, () -> strip.getChildAt(position + 1).getRight() <= strip.getScrollX() + strip.getWidth());
            if (i == 0) {
                TextView first = page.getView().findViewById(R.id.tv_movie_name1);
                Steps.until(() -> "快乐周末".equals(first.getText().toString()));
            } else {
                // the topic page has no carousel header: its rows are the topics
                ListView topics = sections(page);
                assertEquals(0, topics.getHeaderViewsCount());
                assertTrue(texts(Steps.row(topics, 0)).contains("年度好剧盘点"));
            }
        }
    }

    /**
     * Taps each carousel page and one cell in several home sections, checking the activity and the
     * extras each one opens.
     */
    @Test
    public void openCarouselAndHomeItems() {
        MainActivity main = openMain();
        ListView sections = sections(shownPage(main));
        ViewPager pager = shownPage(main).getView().findViewById(R.id.imageviewpager);
        Steps.until(() -> pager.getChildCount() > 0);
        String[] titles = {"综合频道", "午间新闻", "暑期动画特辑", "长城之上", "琅琊风云"};
        Class<?>[] screens = {LivePlayActivity.class, PlaybackActivity.class, ZhuanTiActivity.class,
                MovieDetailActivity.class, MovieDetailActivity.class};
        // Extras come as key, value pairs. Values are matched by suffix, so a full URL ending in
        // /topic/z1.html also passes.
        String[][] extras = {{"channelid", "c1"}, {"id", "p1"}, {"url", "/topic/z1.html"}, {"id", "m1", "type", "1000001"},
                {"id", "s1", "type", "1000002"}};
        for (int i = 0; i < titles.length; i++) {
            final String title = titles[i];
            // The page is set current again after the wait, because the carousel turns by itself
            // every 3 s and may have moved on meanwhile.
            pager.setCurrentItem(i, false);
            Steps.until(() -> page(pager, title) != null);
            pager.setCurrentItem(i, false);
            Steps.tap(page(pager, title));
            assertOpened(main, screens[i], extras[i]);
        }

        // a live cell carries the channel for the player
        Steps.tap(cell(Steps.row(sections, 1), 1));
        // The live cell passes the whole LiveChannelBean as a Serializable under "data", not just
        // an id string.
        Intent live = assertOpened(main, LivePlayActivity.class);
        LiveChannelBean channel = (LiveChannelBean) live.getSerializableExtra("data");
        assertEquals("c3", channel.channelid);
        assertEquals("live-c3", channel.yf_id);
        Steps.tap(cell(Steps.row(sections, 2), 0));
        assertOpened(main, AppointmentActivity.class, "cid", "t1");
        Steps.tap(cell(Steps.row(sections, 3), 1));
        assertOpened(main, PlaybackActivity.class, "id", "p2");
        Steps.tap(cell(Steps.row(sections, 4), 2));
        assertOpened(main, MovieDetailActivity.class, "id", "m3", "type", "1000001");
        Steps.tap(cell(Steps.row(sections, 6), 0));
        assertOpened(main, MovieDetailActivity.class, "id", "a1", "type", "1000003");
        AdapterView<?> topics = inner(Steps.row(sections, 8));
        // cell is called first only to wait until item 1 is laid out, so that tapItem can reach
        // it.
        cell(topics, 1);
        Steps.tapItem(topics, 1);
        assertOpened(main, ZhuanTiActivity.class, "url", "/topic/z2.html");
    }

    /**
     * Opens each topic from the home topic row and checks the URL handed to the WebView, the page
     * the server actually serves there, and the case with no URL.
     */
    @Test
    public void openTopicPage() throws Exception {
        MainActivity main = openMain();
        ListView sections = sections(shownPage(main));
        String[] topics = {"暑期动画特辑", "年度好剧盘点"};
        for (int i = 0; i < topics.length; i++) {
            AdapterView<?> list = inner(Steps.row(sections, 8));
            cell(list, i);
            Steps.tapItem(list, i);
            Intent open = assertOpened(main, ZhuanTiActivity.class);
            ZhuanTiActivity topic = Robolectric.buildActivity(ZhuanTiActivity.class, open).setup().get();
            // The shadow WebView records the last URL passed to it, which must be exactly the
            // intent's url extra.
            String url = shadowOf((WebView) topic.findViewById(R.id.webview)).getLastLoadedUrl();
            assertEquals(open.getStringExtra("url"), url);
            // what the server serves there is that topic's page
            try (InputStream in = new URL(url).openStream()) {
                String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(page, page.contains("<title>" + topics[i] + "</title>"));
            }
        }
        // no url: nothing is loaded
        ZhuanTiActivity empty = Robolectric.buildActivity(ZhuanTiActivity.class,
                new Intent(main, ZhuanTiActivity.class)).setup().get();
        // Without a url extra, the WebView is never asked to load anything.
        assertNull(shadowOf((WebView) empty.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Opens the movie library, then checks its filter chips, the second page loaded on pull-up,
     * the combined filters, the empty state, and a second category.
     */
    @Test
    public void browseCategoryLibrary() {
        MainActivity main = openMain();
        HorizontalListView strip = main.findViewById(R.id.laber_listview);
        Steps.until(() -> strip.getChildCount() == 7 && strip.getWidth() > 0);
        tap(strip, 2);
        Steps.tap(shownPage(main, "电影").getView().findViewById(R.id.rl_movie_more));
        Intent open = assertOpened(main, MovieActivity.class, "name", "电影");
        MovieActivity library = Robolectric.buildActivity(MovieActivity.class, open).setup().get();
        ViewGroup regions = library.findViewById(R.id.id_gallery);
        ViewGroup types = library.findViewById(R.id.id_gallery1);
        ViewGroup years = library.findViewById(R.id.id_gallery2);
        PullToRefreshBase<?> pull = library.findViewById(R.id.movie_gridview);
        // The GridView is taken as child 1 of the pull-to-refresh view.
        GridView grid = (GridView) pull.getChildAt(1);
        // The year chips and the grid both filling signal that the filters and the first page have
        // loaded.
        Steps.until(() -> years.getChildCount() > 0 && grid.getCount() > 0);
        assertEquals("全部|内地|欧美|香港|", texts(regions));
        assertEquals("全部|动作|剧情|悬疑|", texts(types));
        assertEquals("全部|2016|2015|2014|", texts(years));
        // each filter's selected 全部 reads on its background
        for (ViewGroup filter : new ViewGroup[] {regions, types, years}) {
            assertTrue(contrast(filter.getChildAt(0).findViewById(R.id.tv_name)) >= 4.5);
        }
        // The first page holds nine titles, and the pull-up below adds one more for a total of
        // ten.
        assertEquals(9, grid.getAdapter().getCount());

        // pull up at the end: page 2 is added
        grid.setSelection(8);
        // The pull-up only counts as a load-more once the grid cannot scroll further down.
        Steps.until(() -> !grid.canScrollVertically(1));
        drag(pull, -300);
        Steps.until(() -> grid.getAdapter().getCount() == 10);
        grid.setSelection(9);
        Steps.until(() -> grid.getLastVisiblePosition() == 9);
        Steps.tapItem(grid, 9);
        assertOpened(library, MovieDetailActivity.class, "id", "m10", "type", "1000001");

        // a filter starts again from page 1
        Steps.tap(years.getChildAt(1));
        Steps.until(() -> grid.getAdapter().getCount() == 5);
        Steps.tap(types.getChildAt(3));
        Steps.until(() -> grid.getAdapter().getCount() == 2);
        assertEquals("夜行者|雾都疑云|", texts(grid));
        // The 内地 region with the other filters matches nothing, so the empty text shows and the
        // grid view is gone.
        Steps.tap(regions.getChildAt(1));
        TextView empty = library.findViewById(R.id.empty_tv);
        Steps.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pull.getVisibility());
        Steps.tap(regions.getChildAt(0));
        Steps.until(() -> pull.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 2);

        // another category: its own titles and chips
        MovieActivity variety = Robolectric.buildActivity(MovieActivity.class,
                new Intent(main, MovieActivity.class).putExtra("name", "综艺")).setup().get();
        GridView shows = (GridView) ((ViewGroup) variety.findViewById(R.id.movie_gridview)).getChildAt(1);
        ViewGroup showTypes = variety.findViewById(R.id.id_gallery1);
        Steps.until(() -> showTypes.getChildCount() > 0 && shows.getChildCount() == 2);
        assertEquals("全部|真人秀|音乐|", texts(showTypes));
        assertEquals("快乐周末|歌声嘹亮|", texts(shows));
    }

    // ---- the launcher path's state, and what the user sees and taps ----

    /** MainActivity as the launcher path leaves it: guide seen, screen size taken by Welcome; home loaded. */
    private static MainActivity openMain() {
        Application app = RuntimeEnvironment.getApplication();
        // The guide preference is committed synchronously, before MainActivity is built, so it is
        // already in place when the activity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("guide", "1").commit();
        // The screen size is recorded here, which the launcher path otherwise does before home.
        MyApplication.getScreenSize(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nine rows means the carousel header plus the eight sections, so both home requests have
        // been answered.
        Steps.until(() -> shownPage(main) != null && sections(shownPage(main)).getCount() == 9);
        return main;
    }

    /**
     * Returns the first top-level fragment of the given type, or null when none is attached. Child
     * fragments are not searched.
     */
    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Returns null until HomeFragment exists. Among its child fragments, only a visible
     * ChildHomeFragment counts.
     */
    private static ChildHomeFragment shownPage(MainActivity main) {
        HomeFragment home = fragment(main, HomeFragment.class);
        if (home == null) {
            return null;
        }
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof ChildHomeFragment && f.isVisible()) {
                return (ChildHomeFragment) f;
            }
        }
        return null;
    }

    /** The home page shown for a category, once its sections have come. */
    private static ChildHomeFragment shownPage(MainActivity main, String name) {
        // A one-element array lets the lambda hand the found page back out.
        ChildHomeFragment[] page = new ChildHomeFragment[1];
        // The page must carry this name in "arg" and have more rows than headers, meaning at least
        // one section has arrived.
        Steps.until(() -> (page[0] = shownPage(main)) != null && name.equals(page[0].getArguments().getString("arg"))
                && sections(page[0]).getCount() > sections(page[0]).getHeaderViewsCount());
        return page[0];
    }

    private static ListView sections(ChildHomeFragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.listview)).getRefreshableView();
    }

    /** Scrolls the list to the row and returns it as laid out. */
    private static AdapterView<?> inner(View row) {
        // Searches depth first and returns the row itself if it is an AdapterView, otherwise the
        // first one nested inside it, or null.
        if (row instanceof AdapterView) {
            return (AdapterView<?>) row;
        }
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                AdapterView<?> found = inner(((ViewGroup) row).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View cell(View row, int position) {
        // The position is a child index, so it counts laid-out children only, and the wait lasts
        // until that child exists.
        AdapterView<?> grid = inner(row);
        Steps.until(() -> grid.getChildCount() > position);
        return grid.getChildAt(position);
    }

    private static TextView label(HorizontalListView strip, int position) {
        return strip.getChildAt(position).findViewById(R.id.tv_name);
    }

    /** The contrast of a label's words on its background's colour. */
    private static double contrast(TextView label) {
        // The background must be a GradientDrawable. Its default colour is the one that gets
        // compared.
        int background = ((GradientDrawable) label.getBackground()).getColor().getDefaultColor();
        return ColorUtils.calculateContrast(label.getCurrentTextColor(), background);
    }

    /** The lowest contrast of the carousel's captions on what is drawn behind them, on the pages as drawn. */
    private static double captions(ViewPager pager) {
        Steps.until(() -> pager.getChildCount() > 0);
        List<View> pages = new ArrayList<>();
        // The pages are collected before any waiting happens, so only those present at this moment
        // are measured.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        // Starting at MAX_VALUE makes the first page's ratio the minimum. The wait above
        // guarantees at least one page.
        double lowest = Double.MAX_VALUE;
        for (View page : pages) {
            ImageView picture = page.findViewById(R.id.imageview);
            Steps.until(() -> picture.getDrawable() instanceof BitmapDrawable);
            TextView words = page.findViewById(R.id.tv_name);
            Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            page.draw(new Canvas(shot));
            // in the caption's padding, beside its words
            int behind = shot.getPixel(words.getLeft() + words.getPaddingLeft() / 2, (words.getTop() + words.getBottom()) / 2);
            lowest = Math.min(lowest, ColorUtils.calculateContrast(words.getCurrentTextColor(), behind));
        }
        return lowest;
    }

    /** Where a view lies inside another one shown. */
    private static Rect frame(View outer, View view) {
        int[] a = new int[2];
        int[] b = new int[2];
        outer.getLocationInWindow(a);
        view.getLocationInWindow(b);
        // The result is the inner view's rectangle in the outer view's coordinates. For example,
        // outer at (100, 200) and a 50×40 view at (110, 230) give Rect(10, 30, 60, 70).
        return new Rect(b[0] - a[0], b[1] - a[1], b[0] - a[0] + view.getWidth(), b[1] - a[1] + view.getHeight());
    }

    /**
     * Returns the first laid-out page whose texts contain the title, or null when no such page is
     * currently a child.
     */
    private static View page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains(title)) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static Intent assertOpened(Activity from, Class<?> screen, String... extras) {
        Intent intent = Steps.nextActivity(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Extras must come as key, value pairs. Each value must be non-null and end with the
        // expected text, and the intent is returned for further checks.
        for (int i = 0; i < extras.length; i += 2) {
            String value = intent.getStringExtra(extras[i]);
            assertTrue(extras[i] + "=" + value, value != null && value.endsWith(extras[i + 1]));
        }
        return intent;
    }

    /** Draws the screen frame after frame (smooth scrolls advance as they are drawn) until the condition holds. */
    private static void drawUntil(Activity activity, BooleanSupplier condition) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // The loop runs at most 100 frames of 16 ms each, about 1.6 s of looper time, and stops as
        // soon as the condition holds.
        for (int frame = 0; frame < 100 && !condition.getAsBoolean(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A finger tap on the item of a horizontal strip, a moment after the last one (not a double tap). */
    private static void tap(HorizontalListView strip, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View item = strip.getChildAt(position);
        // The item's content x is turned into a touch x by subtracting the scroll; for example, an
        // item spanning 300 to 400 with scrollX 150 gives x = 200.
        float x = (item.getLeft() + item.getRight()) / 2f - strip.getScrollX();
        float y = strip.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up land at the same point 50 ms apart, so the gesture reads as a tap and not a
        // drag.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger drag down (dy &gt; 0) or up across the view. */
    private static void drag(View view, int dy) {
        float x = view.getWidth() / 2f;
        // A downward drag starts 10 px below the top edge and an upward one 10 px above the bottom
        // edge.
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            // The drag moves in five equal steps, 20 ms apart; for example, dy = -300 on an 800 px
            // view goes 790, 730, 670, …, 490, then lifts at 490 after 120 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y + dy * step / 5f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The texts shown inside a view, each followed by "|". */
    private static String texts(View view) {
        // A view that is not VISIBLE adds nothing, and neither do any of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Empty TextViews are skipped so that no stray "|" appears.
        String shown = view instanceof TextView && ((TextView) view).length() > 0 ? ((TextView) view).getText() + "|" : "";
        // The loop condition itself checks for ViewGroup, so a leaf view adds only its own text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown += texts(((ViewGroup) view).getChildAt(i));
        }
        return shown;
    }
}
