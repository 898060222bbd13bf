/*
 * Draws a ring that fills once per minute of counted reading. A one-second Runnable posted on this
 * view does the counting, and setRunning is the only place that posts or cancels it and tells the
 * listener whether counting is on. startProgress must come first: until it sets isStarted, resume,
 * touch and pause do no counting, saving or sending.
 */
package com.syrarel.pfreader.ui.view.reward;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.syrarel.pfreader.net.HttpUtils;
import com.syrarel.pfreader.net.ReaderParams;
import com.syrarel.pfreader.utils.ShareUitls;
import com.syrarel.pfreader.utils.UserUtils;

/**
 * The reading-reward ring: counts reading seconds while the user is logged in and touches the
 * page now and then (it goes idle after a minute without a touch), one turn a minute. Leaving the
 * reader sends the counted seconds to /user/read-time and keeps the ring's place.
 */
public class RewardProgressLayout extends View {
    private static final long IDLE_MS = 60000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RewardProgressInterface progressInterface;
    private boolean isStarted;
    private boolean isRunning;
    private long lastTouch;
    /**
     * The ring's total, stored per user across sessions; unsentSeconds counts only the seconds
     * since the last report.
     */
    private int seconds;
    private int unsentSeconds;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Idleness is checked before counting, so a second that ends past the idle limit is
            // not counted and the tick chain stops.
            if (SystemClock.uptimeMillis() - lastTouch > IDLE_MS) {
                setRunning(false);
                return;
            }
            seconds++;
            unsentSeconds++;
            invalidate();
            postDelayed(this, 1000);
        }
    };

    public RewardProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgressInterface(RewardProgressInterface progressInterface) {
        this.progressInterface = progressInterface;
    }

    /** Starts counting if logged in, from where the ring was left. */
    public void startProgress(boolean isReset, Activity activity) {
        if (!UserUtils.isLogin(activity)) {
            return;
        }
        // The key puts the user's id in front of "read_seconds", so each account keeps its own
        // total.
        seconds = isReset ? 0 : (int) ShareUitls.getLong(activity, UserUtils.getUID(activity) + "read_seconds", 0);
        isStarted = true;
        lastTouch = SystemClock.uptimeMillis();
        setRunning(true);
    }

    /** A touch on the page: an idle ring counts again. */
    public void onClick(boolean positive) {
        lastTouch = SystemClock.uptimeMillis();
        // Restarts only when positive is false; the touch time is updated either way, which keeps
        // a running ring from going idle.
        if (isStarted && !positive) {
            setRunning(true);
        }
    }

    public void onResume() {
        if (isStarted) {
            lastTouch = SystemClock.uptimeMillis();
            setRunning(true);
        }
    }

    public void onPause(Activity activity, int type, boolean positive, long bookId, long chapterId) {
        setRunning(false);
        if (!isStarted) {
            return;
        }
        // The total is saved even when there is nothing to send.
        ShareUitls.putLong(activity, UserUtils.getUID(activity) + "read_seconds", seconds);
        if (unsentSeconds > 0) {
            ReaderParams params = new ReaderParams(activity);
            params.putExtraParams("type", "" + type);
            params.putExtraParams("book_id", "" + bookId);
            params.putExtraParams("chapter_id", "" + chapterId);
            params.putExtraParams("seconds", "" + unsentSeconds);
            HttpUtils.getInstance().sendRequestRequestParams(activity, "/user/read-time", params.generateParamsJson(), null);
            // Reset once the request is sent; with no listener passed, its outcome is not checked.
            unsentSeconds = 0;
        }
    }

    private void setRunning(boolean running) {
        // Cancels any pending tick first, so repeated starts never leave two tick chains running.
        removeCallbacks(tick);
        isRunning = running;
        if (running) {
            postDelayed(tick, 1000);
        }
        if (progressInterface != null) {
            if (running) {
                progressInterface.positive();
            } else {
                progressInterface.negative();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke width is an eighth of the view's width, and the arc is inset by it so the ring
        // stays inside the view.
        float stroke = getWidth() / 8f;
        paint.setStrokeWidth(stroke);
        paint.setColor(isRunning ? 0xFFE6A23C : 0xFF999999);
        // Starts at the top (-90 degrees) and sweeps 6 degrees per second, a full turn each
        // minute: 75 seconds gives 15 * 6 = 90 degrees.
        canvas.drawArc(stroke, stroke, getWidth() - stroke, getHeight() - stroke, -90, seconds % 60 * 6, false, paint);
    }

    public interface RewardProgressInterface {
        void positive();

        void negative();
    }
}
