/*
 * Runs auto read through one shared instance. start records the activity and the bar and sets the
 * started flag; restart then either posts the tick on a main-thread handler, which fills the bar
 * and turns the page, or sends message 0 to the scroll adapter's handler. pause cancels both but
 * keeps the flag, so a later restart resumes; stop also clears the flag and hides the bar.
 */
package com.syrarel.pfreader.ui.read.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.syrarel.pfreader.ui.read.ReadActivity;
import com.syrarel.pfreader.ui.read.page.PageMode;

/**
 * Auto read. In page mode the progress bar fills at the set speed and then the page turns; in
 * scroll mode the list scrolls (the scroll adapter's autoHandler). Started until stopped, even
 * while paused.
 */
public class AutoProgress {
    private static AutoProgress autoProgress;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ReadActivity activity;
    private ProgressBar progressBar;
    private boolean isStarted;
    private int speed = 5;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Every 100 ms the bar grows by speed. If its max were 100, speed 5 would fill it in
            // 20 ticks, about two seconds, and speed 10 in ten.
            progressBar.setProgress(progressBar.getProgress() + speed);
            if (progressBar.getProgress() >= progressBar.getMax()) {
                // A full bar turns the page and the tick stops reposting itself, so the next cycle
                // starts only when restart is called.
                activity.mPvPage.turnPage(true);
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    public static AutoProgress getInstance() {
        if (autoProgress == null) {
            autoProgress = new AutoProgress();
        }
        return autoProgress;
    }

    public void start(ReadActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
        isStarted = true;
        restart();
    }

    public boolean isStarted() {
        return isStarted;
    }

    public boolean isStop() {
        return !isStarted;
    }

    public void pause() {
        handler.removeCallbacks(tick);
        if (activity != null && activity.readBookVerAdapter != null) {
            activity.readBookVerAdapter.autoHandler.removeMessages(0);
        }
    }

    /** Runs again from an empty bar. */
    public void restart() {
        if (!isStarted) {
            return;
        }
        // Cancelling first keeps repeated restarts from running two ticks or two scroll messages
        // at once.
        pause();
        boolean isScroll = activity.initPageMode == PageMode.SCROLL;
        progressBar.setProgress(0);
        progressBar.setVisibility(isScroll ? View.GONE : View.VISIBLE);
        if (isScroll) {
            activity.readBookVerAdapter.autoHandler.sendEmptyMessage(0);
        } else {
            handler.post(tick);
        }
    }

    public void stop() {
        pause();
        isStarted = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public int getSpeed() {
        return speed;
    }

    /** Speed from 1 to 10. */
    public void setSpeed(int speed) {
        // For example, 0 becomes 1 and 12 becomes 10.
        this.speed = Math.max(1, Math.min(10, speed));
    }
}
