/*
 * Tests the category article list through the hosted app. It covers opening a category from the
 * menu and then an article, the error shown when the server is down, and the one-hour cache of
 * list responses.
 */
package bravitra.winwintech.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;

import org.junit.Test;

public class ArticleListTest extends HostedApp {
    @Test
    public void menuOpensCategoryListAndTapOpensArticleWithExtras() {
        launchAgreed();
        // run returns the screen text after its commands, so the asserts search that text for
        // tagged views such as [tv_title] and for article titles.
        String shown = run("tap 心理哲思", "wait 1000");
        assertTrue(shown, shown.contains("[tv_title] 心理哲思"));
        assertTrue(shown, shown.contains("[tv_category_count] 共 2 篇"));
        assertTrue(shown, shown.contains("庄周梦蝶"));
        // Checks that the list is filtered by category.
        assertFalse("other categories' articles stay out", shown.contains("高等数学第一课"));

        shown = run("tap 庄周梦蝶", "wait 1000");
        assertTrue(shown, shown.contains("== screen: ArticleDetailActivity"));
        // The tapped row's data must reach the detail screen as intent extras, read here from the
        // top activity.
        Intent extras = device.top().getIntent();
        assertEquals(2, extras.getIntExtra("id", 0));
        assertEquals("庄周梦蝶", extras.getStringExtra("title"));
        assertEquals("psy", extras.getStringExtra("category"));
        assertEquals("约1分钟", extras.getStringExtra("length"));
        assertEquals(96, extras.getIntExtra("likes", 0));
        assertTrue(extras.getStringExtra("imageUrl"), extras.getStringExtra("imageUrl").endsWith(".png"));
    }

    @Test
    public void failedLoadShowsTheErrorText() {
        // With the server stopped, the title still comes from the category extra, and the article
        // count never appears.
        server.stop();
        String shown = run("start ArticleListActivity --es category hypnosis", "wait 1000");
        assertTrue(shown, shown.contains("[tv_title] 上课催眠"));
        assertTrue(shown, shown.contains("[tv_error] 网络请求失败"));
        assertFalse(shown, shown.contains("共 2 篇"));
    }

    /** A list younger than an hour comes from the API cache; an older one is fetched again. */
    @Test
    public void listIsServedFromTheCacheForOneHour() {
        run("start ArticleListActivity --es category psy", "wait 1000", "back");
        // The backend title changes, but a second open within the hour still shows the old title
        // from the cache.
        server.backend().articles.get(1).put("title", "新的标题");
        String shown = run("start ArticleListActivity --es category psy", "wait 1000");
        assertTrue(shown, shown.contains("庄周梦蝶"));
        run("back");

        // Backdating every cached file by 3601 seconds, one second past an hour, makes the next
        // open fetch again and show the new title.
        for (File cached : new File(device.app.getCacheDir(), "api_cache").listFiles()) {
            cached.setLastModified(System.currentTimeMillis() - 3601_000L);
        }
        shown = run("start ArticleListActivity --es category psy", "wait 1000");
        assertTrue(shown, shown.contains("新的标题"));
    }
}
