/*
 * Draws a horizontal bar whose geometry comes only from the view's size, and turns touches into a
 * progress value that is stored, redrawn and passed to one listener. Every setter and each handled
 * touch ends in invalidate, so onDraw always works from the latest progress, maximum and colors.
 */
package com.syrarel.pfreader.ui.view.seekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar from 0 to its max: the track, the part up to the progress and a thumb. Dragging it
 * reports onStart, each progress, then onStop.
 */
public class DragSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxProgress;
    private int progress;
    /**
     * The whole track is drawn in this color, while the filled part and the thumb use
     * cacheProgressBarColor.
     */
    private int progressBarColor = 0x4D000000;
    private int cacheProgressBarColor = 0xFF333333;
    private DragProgressListener dragProgressListener;

    public DragSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressBarColor(int color) {
        progressBarColor = color;
        invalidate();
    }

    public void setCacheProgressBarColor(int color) {
        cacheProgressBarColor = color;
        invalidate();
    }

    public void setDragProgressListener(DragProgressListener dragProgressListener) {
        this.dragProgressListener = dragProgressListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float y = getHeight() / 2f;
        // The thumb centre runs from radius to width minus radius; with width 200, height 40,
        // progress 25 and max 100, radius is 10 and x is 10 + 180 × 0.25 = 55. A max of 0 keeps
        // the thumb at the left end.
        float x = radius + (getWidth() - 2 * radius) * (maxProgress > 0 ? (float) progress / maxProgress : 0);
        paint.setStrokeWidth(radius / 2);
        paint.setColor(progressBarColor);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(cacheProgressBarColor);
        canvas.drawLine(radius, y, x, y, paint);
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, touches are still consumed but progress does not change.
        if (dragProgressListener == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragProgressListener.onStart();
        }
        // The touch's share of the full width is clamped to 0..1, so a drag past either edge gives
        // 0 or max; x 150 on a width of 200 with max 100 gives 75.
        progress = Math.round(Math.max(0, Math.min(1, event.getX() / getWidth())) * maxProgress);
        invalidate();
        dragProgressListener.onProgressChanged(progress);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dragProgressListener.onStop();
        }
        return true;
    }

    public interface DragProgressListener {
        void onStart();

        void onProgressChanged(int progress);

        void onStop();
    }
}
