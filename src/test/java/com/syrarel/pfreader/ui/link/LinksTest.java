/*
 * Checks how the app handles its start and its links under Robolectric through App. The tests
 * cover the settings and the active analytics event at start, which screens links open and when
 * they open nothing, how LinkJumpManager parses link text into a LinkBean, and five beans passed
 * to AfUtils.setLink that start nothing.
 */
package com.syrarel.pfreader.ui.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.syrarel.pfreader.App;
import com.syrarel.pfreader.constant.Constant;
import com.syrarel.pfreader.ui.activity.AboutUsActivity;
import com.syrarel.pfreader.ui.activity.BookInfoActivity;
import com.syrarel.pfreader.ui.activity.ComicInfoActivity;
import com.syrarel.pfreader.ui.activity.MainActivity;
import com.syrarel.pfreader.ui.read.ReadActivity;
import com.syrarel.pfreader.utils.ObjectBoxUtils;
import com.syrarel.pfreader.utils.ShareUitls;
import com.syrarel.pfreader.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    @Test
    public void startLoadsTheSettingsOpensMainAndReportsActive() throws Exception {
        App app = App.start("");
        assertTrue(app.front() instanceof MainActivity);
        assertEquals(1, Constant.getRewardSwitch(app.context));
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app.context);
        // The latest active event is checked: the device id is sent as udid and the time as
        // year-month-day-hour:minute:second.
        Bundle active = analytics.params.get(analytics.names.lastIndexOf("active"));
        assertEquals(UserUtils.getUUID(app.context), active.getString("udid"));
        assertTrue(active.getString("time").matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(active.containsKey("uid") && active.containsKey("channel"));
    }

    @Test
    public void linksOpenTheirScreensOnceMainIsUpButNeverOverTheReader() throws Exception {
        // The link comes with the splash intent, and its screen opens only once the main screen is
        // up; its code is stored under AFCODE.
        App app = App.start("pfreader://open/bookinfo?book_id=101&code=AF1");
        assertTrue(app.front() instanceof BookInfoActivity);
        assertEquals(101, app.front().getIntent().getLongExtra("book_id", 0));
        assertEquals("AF1", ShareUitls.getString(app.context, "AFCODE", ""));

        // A link's type can be named by a path segment, as in comicinfo, or by a bare query key,
        // as in bookread and bookinfo.
        FbUtils.handleDeepLink(app.context, "https://x/comicinfo?comic_id=7");
        Intent comic = shadowOf(app.context).getNextStartedActivity();
        assertEquals(ComicInfoActivity.class.getName(), comic.getComponent().getClassName());
        assertEquals(7, comic.getLongExtra("comic_id", 0));

        FbUtils.handleDeepLink(app.context, "x?bookread&book_id=102&chapter_id=2002");
        // Settling first lets the book and chapter requests finish; follow then opens the reader
        // at the linked chapter.
        app.settle();
        ReadActivity reader = (ReadActivity) app.follow();
        assertEquals(2002, reader.baseBook.current_chapter_id);
        // By then book 102 and its two chapters are in the local store.
        assertEquals("Salt and Iron", ObjectBoxUtils.getBook(102).name);
        assertEquals(2, ObjectBoxUtils.getBookChapterList(102).size());

        FbUtils.handleDeepLink(app.context, "x?bookinfo&book_id=101");
        // With the reader in front, a book info link starts nothing.
        assertNull(shadowOf(app.context).getNextStartedActivity());
    }

    @Test
    public void linkParsingAndJumpRules() throws Exception {
        App app = new App();
        LinkJumpManager manager = LinkJumpManager.getInstance();
        manager.setLinkUrl(app.context, "pfreader://home");
        assertEquals(0, manager.getLinkBean().type);
        // A query without a known type gives no bean, and so does a bookread link that carries
        // only book_id.
        manager.setLinkUrl(app.context, "x?foo=1");
        assertNull(manager.getLinkBean());
        manager.setLinkUrl(app.context, "x/bookread?book_id=5");
        assertNull(manager.getLinkBean());
        // A comicread link is type 4 and carries comic_id.
        manager.setLinkUrl(app.context, "x/comicread?comic_id=9");
        assertEquals(4, manager.getLinkBean().type);
        assertEquals(9, manager.getLinkBean().comic_id);
        // Only the part after the last '?' is read: "a=b=c" maps a to b, while in "a&b=2&c=3=4"
        // the bare key and the three-part pair are dropped.
        assertEquals(Map.of("a", "b"), LinkJumpManager.setUrlToMap("x?a=b=c"));
        assertEquals(Map.of("b", "2"), LinkJumpManager.setUrlToMap("x?a&b=2&c=3=4"));
        assertEquals(Map.of("k", "2"), LinkJumpManager.setUrlToMap("x?y=1?k=2"));
        // A non-numeric book_id gives no bean, and neither do key names placed in the path.
        manager.setLinkUrl(app.context, "x/bookinfo?book_id=abc");
        assertNull(manager.getLinkBean());
        manager.setLinkUrl(app.context, "x/book_id/chapter_id/bookread?id=1");
        assertNull(manager.getLinkBean());

        Activity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Each row holds type, book_id, chapter_id and comic_id.
        long[][] beans = {{1, 0, 0, 0}, {2, 5, 0, 0}, {2, 0, 9, 0}, {3, 0, 0, 0}, {4, 0, 0, 9}};
        for (long[] values : beans) {
            LinkJumpManager.LinkBean bean = new LinkJumpManager.LinkBean();
            bean.type = (int) values[0];
            bean.book_id = values[1];
            bean.chapter_id = values[2];
            bean.comic_id = values[3];
            AfUtils.setLink(activity, bean);
        }
        app.settle();
        // None of the five beans starts an activity or sends a request to the server.
        assertNull(shadowOf(app.context).getNextStartedActivity());
        assertTrue(app.server.requests.isEmpty());
    }
}
