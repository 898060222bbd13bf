/*
 * Drives the main screen's pages end to end under Robolectric through App, which starts the app
 * against a local test server and taps views by their text. The tests cover night mode, cache
 * clearing and offline handling on the mine page, paging and the empty state of messages, and a
 * login prompted from the gold records that carries the invite code from a launch link.
 */
package com.syrarel.pfreader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.gson.JsonArray;
import com.suke.widget.SwitchButton;
import com.syrarel.pfreader.App;
import com.syrarel.pfreader.base.BWNApplication;
import com.syrarel.pfreader.ui.activity.LanguageSwitchActivity;
import com.syrarel.pfreader.ui.activity.LoginActivity;
import com.syrarel.pfreader.ui.activity.MainActivity;
import com.syrarel.pfreader.utils.ShareUitls;
import com.syrarel.pfreader.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainPagesTest {
    @Test
    public void mineSwitchesNightModeClearsCacheAndWorksOffline() throws Exception {
        App app = App.start("");
        MainActivity main = (MainActivity) app.front();
        // The indexes rely on the order in which the main activity added its fragments: mine
        // first, messages second.
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().getFragments().get(0);
        MessageFragment messages = (MessageFragment) main.getSupportFragmentManager().getFragments().get(1);
        mine.switchButton.toggle();
        app.settle();
        assertTrue(BWNApplication.applicationContext.isUseNightMode());
        // Night mode reaches beyond the page that was toggled, and the message list turns black.
        assertEquals(Color.BLACK, ((ColorDrawable) messages.layout.getBackground()).getColor());

        File junk = new File(app.context.getCacheDir(), "junk");
        assertTrue(junk.createNewFile());
        app.click("Clear cache");
        // Cancel must leave the file in place; only Confirm clears the cache.
        app.click("Cancel");
        assertTrue(junk.exists());
        app.click("Clear cache");
        app.click("Confirm");
        assertFalse(junk.exists());
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());

        ConnectivityManager manager = (ConnectivityManager) app.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network the app treats itself as offline; the old info is kept so it can
        // be restored.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.click("Language");
        assertTrue(app.front() instanceof MainActivity);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        int requests = app.server.requests.size();
        // Resetting loadState and reloading while offline must end in state 1 without sending a
        // new request.
        mine.loadState = 0;
        mine.initData();
        app.settle();
        assertEquals(1, mine.loadState);
        assertEquals(requests, app.server.requests.size());
        shadowOf(manager).setActiveNetworkInfo(online);
        assertTrue(app.click("Language") instanceof LanguageSwitchActivity);
    }

    @Test
    public void messagesPageUntilTheLastAndKeepWhatIsShown() throws Exception {
        App app = App.start("");
        app.click("Messages");
        MessageFragment messages = (MessageFragment) ((MainActivity) app.front()).getSupportFragmentManager().getFragments().get(1);
        // The first page holds 10 messages, and scrolling to the end fetches page 2, which adds 2
        // more.
        assertEquals(10, messages.recyclerView.getAdapter().getItemCount());
        messages.recyclerView.scrollBy(0, 10000);
        app.settle();
        assertEquals(12, messages.recyclerView.getAdapter().getItemCount());
        String sent = app.sent("/user/new-message");
        assertTrue(sent.contains("\"page_num\":\"2\""));
        // Scrolling up and back to the end must not fetch another page, so the last request body
        // stays the page 2 one.
        messages.recyclerView.scrollBy(0, -10);
        messages.recyclerView.scrollBy(0, 10000);
        app.settle();
        assertEquals(sent, app.sent("/user/new-message"));
        // An empty reply keeps the 12 loaded messages shown instead of clearing them.
        messages.initInfo("{}");
        assertEquals(12, messages.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, messages.recyclerView.getVisibility());
    }

    @Test
    public void noMessagesShowsTheEmptyState() throws Exception {
        App app = new App();
        // The server's messages are replaced with an empty array before the app starts.
        app.server.data.add("messages", new JsonArray());
        app.launch("").click("Messages");
        assertTrue(app.screen().contains("No messages yet"));
    }

    @Test
    public void goldRecordsAskForLoginWhichSendsTheWakeUpInviteCode() throws Exception {
        App app = new App();
        ShareUitls.putBoolean(app.context, "first_launch", false);
        app.launch("pfreader://invite?channel=abc");
        // The invite link's channel is saved as a per-user value while no one is logged in.
        assertEquals("abc", ShareUitls.getUserString(app.context, "invite_code", ""));
        app.click("Gold");
        assertTrue(app.click("Log in") instanceof LoginActivity);
        // The index request body from before login, kept to compare with the one sent after it.
        String index = app.sent("/user/index");
        assertTrue(app.click("Sign in with this device") instanceof MainActivity);
        assertTrue(UserUtils.isLogin(app.context));
        // The login request must carry the invite code from the link.
        assertTrue(app.sent("/user/login").contains("\"invite_code\":\"abc\""));
        assertTrue(app.screen().contains("New user gift\n+100 gold"));
        assertFalse(app.screen().contains("Log in"));
        // After login the index is requested again with a different body.
        assertFalse(index.equals(app.sent("/user/index")));
    }
}
