package com.syrarel.pfreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.syrarel.pfreader.server.ServerStandIn;
import com.syrarel.pfreader.ui.activity.SplashActivity;
import com.syrarel.pfreader.ui.link.LinkJumpManager;
import com.syrarel.pfreader.ui.read.ReadActivity;
import com.syrarel.pfreader.ui.read.manager.ChapterManager;
import com.syrarel.pfreader.ui.read.page.PageMode;
import com.syrarel.pfreader.ui.read.page.TxtPage;
import com.syrarel.pfreader.utils.ShareUitls;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Runs the app under Robolectric against the server stand-in (the launcher's and the tests'
 * host): opens activities as the app starts them and taps views by their text.
 */
public class App {
    public final Application context = RuntimeEnvironment.getApplication();
    public final ServerStandIn server;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private long lastClick;

    public App() throws Exception {
        // The data file comes from -Ddata, or the default path when that is not set.
        server = new ServerStandIn(new File(System.getProperty("data", "stubs/server/data.json")));
        // This is stored before any activity starts, so the app reads the server's address from
        // its first request.
        ShareUitls.putString(context, "base_url", server.baseUrl());
        // Singletons outlive a test: no link, book or subscriber of an earlier one is left.
        LinkJumpManager.getInstance().setLinkUrl(context, "");
        ChapterManager.getInstance().mChapterList = new ArrayList<>();
        // With the static default instance cleared, the next EventBus.getDefault() builds a fresh
        // bus with no subscribers.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    public static App start(String link) throws Exception {
        return new App().launch(link);
    }

    /** Starts the app as its launcher does, with the link (may be empty) as SplashActivity's data. */
    public App launch(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW).setClass(context, SplashActivity.class);
        // An empty link leaves the intent without data, as a plain start from the launcher.
        if (!link.isEmpty()) {
            intent.setData(Uri.parse(link));
        }
        open(intent);
        follow();
        return this;
    }

    /** The last request to the path: its JSON body, or null. */
    public String sent(String path) {
        String last = null;
        for (String request : server.requests) {
            // Requests are kept as "path body". The space in the prefix keeps "/user" from
            // matching "/user/index", and the last match wins.
            last = request.startsWith(path + " ") ? request.substring(path.length() + 1) : last;
        }
        return last;
    }

    /** Runs the main thread (30 ms of its clock a step) until no request has been in flight for 150 ms. */
    public void settle() throws InterruptedException {
        // quiet counts steps in a row with no new request and none in flight. seen starts at -1,
        // so the first step never counts, and 500 steps bound the wait.
        int quiet = 0;
        int seen = -1;
        for (int i = 0; i < 500 && quiet < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            // The real sleep lets the server and the app's background threads run while the
            // looper's clock advances.
            Thread.sleep(10);
            int count = server.requests.size();
            quiet = count == seen && server.inFlight.get() == 0 ? quiet + 1 : 0;
            seen = count;
        }
        // This runs whatever is due once the requests have stopped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) throws Exception {
        // The front screen is paused before the new one is set up, as when one activity starts
        // over another.
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).pause();
        }
        // The intent must name its activity class; an intent without a component cannot be opened
        // here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        settle();
        return controller.get();
    }

    /** Opens what the app started and closes what finished; the screen left in front resumes. */
    public Activity follow() throws Exception {
        Intent next;
        // Started activities open in order, each on top. One started while another opens is picked
        // up by the same loop.
        while ((next = shadowOf(context).getNextStartedActivity()) != null) {
            open(next);
        }
        // This walks down from the top and always keeps one screen. Each finished screen is
        // destroyed, and the one now on top resumes.
        for (int i = screens.size() - 1; i >= 0 && screens.size() > 1; i--) {
            if (screens.get(i).get().isFinishing()) {
                screens.remove(i).pause().destroy();
                screens.get(screens.size() - 1).resume();
                settle();
            }
        }
        return front();
    }

    public Activity front() {
        return screens.get(screens.size() - 1).get();
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked; while it shows, it is searched instead of the
        // activity.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : front().getWindow().getDecorView();
    }

    public static View find(View view, String text) {
        // Only a shown TextView with exactly this text matches, the first found depth-first.
        // contentEquals also compares styled text.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the shown view with this text, or with this id after a "#" (in the dialog in front, if
     * any), or its clickable parent.
     */
    public Activity click(String text) throws Exception {
        View view = text.startsWith("#") ? root().findViewById(context.getResources().getIdentifier(text.substring(1), "id", context.getPackageName()))
                : find(root(), text);
        if (view == null) {
            throw new AssertionError("No view shows \"" + text + "\"");
        }
        // The reader ignores a click within 400 ms of the one before.
        Thread.sleep(Math.max(0, lastClick + 410 - System.currentTimeMillis()));
        // This is taken after the wait. The first click never waits, since lastClick starts at 0.
        lastClick = System.currentTimeMillis();
        // This climbs to the nearest clickable ancestor but stops at a list row, because rows are
        // clicked through their list.
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        // performItemClick reaches the list's item-click listener, which a click on the row itself
        // would not.
        if (view.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        settle();
        return follow();
    }

    /** Presses back on the dialog in front, or else on the front screen. */
    public Activity back() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Down then up, because back is acted on when the key comes up.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            } else {
                front().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            }
        }
        settle();
        return follow();
    }

    /**
     * A tap on the reader's page at this share of its width, half way down (in scroll mode at
     * this share of its height, half way across).
     */
    public Activity tapPage(float share) throws Exception {
        ReadActivity reader = (ReadActivity) front();
        // In scroll mode the tap runs along the recycler view's height; otherwise it runs across
        // the page view's width. For example, share 0.9 on a width of 1080 gives x 972.
        boolean isScroll = reader.initPageMode == PageMode.SCROLL;
        View view = isScroll ? reader.recyclerView : reader.mPvPage;
        float x = view.getWidth() * (isScroll ? 0.5f : share);
        float y = view.getHeight() * (isScroll ? share : 0.5f);
        // Both events share one down time, so they form a single gesture.
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        }
        settle();
        return follow();
    }

    private static void texts(View view, List<String> out) {
        // Hidden views and empty texts are left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** What the front screen shows: its texts, the reader's page lines, a dialog's and a toast's texts. */
    public String screen() {
        Activity activity = front();
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        StringBuilder text = new StringBuilder("== " + activity.getClass().getSimpleName());
        Bundle extras = activity.getIntent().getExtras();
        // Only number and boolean extras go in the header, as in "== BookInfoActivity book_id=101
        // ==". Their order is the bundle's and is not sorted.
        for (String key : extras == null ? new HashSet<String>() : extras.keySet()) {
            Object value = extras.get(key);
            text.append(value instanceof Number || value instanceof Boolean ? " " + key + "=" + value : "");
        }
        text.append(" ==\n").append(String.join(" | ", out));
        if (activity instanceof ReadActivity) {
            ReadActivity reader = (ReadActivity) activity;
            // In scroll mode the page comes from the vertical adapter, otherwise from the page
            // loader. The page is printed as "-" before one exists.
            TxtPage page = reader.initPageMode == PageMode.SCROLL ? reader.readBookVerAdapter.currentTxtPage : reader.mPageLoader.mCurPage;
            text.append("\npage: ").append(page == null ? "-" : String.join(" ", page.lines));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.clear();
            texts(dialog.getWindow().getDecorView(), out);
            text.append("\ndialog: ").append(String.join(" | ", out));
        }
        // Robolectric keeps the latest toast, so it is printed again on later screens until
        // another toast appears.
        if (ShadowToast.getTextOfLatestToast() != null) {
            text.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast());
        }
        return text.toString();
    }
}
