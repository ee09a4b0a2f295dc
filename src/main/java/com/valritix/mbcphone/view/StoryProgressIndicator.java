/*
 * Draws a row of segments, one per story step, with finished steps filled and the current one
 * filled by elapsed ticks. AnimationTimer runs a java.util.Timer whose ticks reach the main thread
 * and, through ProgressTickListener, call advance, which counts ticks, moves to the next step,
 * notifies the Listener and redraws. Call setStepsCount, setDuration and setListener before
 * startTimer or resume.
 */
package com.valritix.mbcphone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import app.ui.resources.StyleableIds;

public class StoryProgressIndicator extends View {

    /**
     * Ticks per step, not a time unit; setDuration divides by it and advance moves on when
     * stepTicks reaches it.
     */
    private static final int FRAME_TIME = 500;

    public final AnimationTimer timer;

    public int progressBackgroundColor = 0xFFCCCCCC;
    public int progressForegroundColor = 0xFFFFFFFF;

    public int dividerWidth = 0;
    public int stepsCount = 0;
    public int currentStep = 0;

    /**
     * Ticks elapsed in the current step; onDraw turns it into that segment's fill fraction.
     */
    public int stepTicks = 0;

    public final Paint paint = new Paint();

    public Listener listener;

    public StoryProgressIndicator(Context context) {
        this(context, null);
    }

    public StoryProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        timer = new AnimationTimer(new ProgressTickListener(this, 1));
        readStyle(context, attrs, 0);
    }

    public StoryProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        timer = new AnimationTimer(new ProgressTickListener(this, 0));
        readStyle(context, attrs, defStyleAttr);
    }

    public final void readStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        // Defaults match the field initialisers; round caps give each segment rounded ends.
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.StoryProgressIndicator, defStyleAttr, 0);
        progressBackgroundColor = a.getColor(StyleableIds.StoryProgressIndicator_progressBackgroundColor, 0xFFCCCCCC);
        progressForegroundColor = a.getColor(StyleableIds.StoryProgressIndicator_progressForegroundColor, 0xFFFFFFFF);
        dividerWidth = a.getDimensionPixelOffset(StyleableIds.StoryProgressIndicator_dividerWidth, 0);
        a.recycle();

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    public final void stopTimer() {
        timer.stopTimer();
    }

    public final void startTimer() {
        timer.startTimer();
    }

    public final void resume() {
        // A finished story restarts from step 0; otherwise the current step resumes but its
        // partial fill is dropped.
        final boolean finished = currentStep == stepsCount;
        if (finished) {
            currentStep = 0;
        }
        stepTicks = 0;
        startTimer();
    }

    public final void reset() {
        stopTimer();
        stepTicks = 0;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int height = getMeasuredHeight();

        final float bulletY = height / 2;

        paint.setStrokeWidth(height);
        paint.setColor(progressBackgroundColor);
        // Segments share the width left after dividers: width 1000, 4 steps and dividerWidth 10
        // give 30 of dividers and 242.5 per segment, so segment 1 starts at 252.5.
        final float dividerTotalWidth = dividerWidth * (stepsCount - 1);
        final float progressBarWidth = (getWidth() - dividerTotalWidth) / stepsCount;
        for (int i = 0; i < stepsCount; i++) {
            final float x = i*progressBarWidth + i*dividerWidth;
            canvas.drawLine(x, bulletY, x + progressBarWidth, bulletY, paint);
        }

        paint.setColor(progressForegroundColor);
        for (int i = 0; i <= currentStep; i++) {
            final float x = i*progressBarWidth + i*dividerWidth;
            final float x2;
            if (i == currentStep) {
                // stepTicks 250 fills 250 / 500 = 0.5 of the current segment.
                final float progress = (float) stepTicks / FRAME_TIME;
                x2 = x + progressBarWidth * progress;
            } else {
                x2 = x + progressBarWidth;
            }
            canvas.drawLine(x, bulletY, x2, bulletY, paint);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the Timer thread once the view leaves the window.
        if (isStarted()) {
            reset();
        }
    }

    // >> configuration methods

    private boolean isStarted() {
        return timer.isStarted();
    }

    public void setStepsCount(int stepsCount) {
        this.stepsCount = stepsCount;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCurrentStep(int currentStep) {
        // A new step restarts its fill from zero; the same step keeps its partial fill.
        if (this.currentStep != currentStep) {
            this.currentStep = currentStep;
            this.stepTicks = 0;
            invalidate();
        }
    }

    public void setDuration(long duration) {
        // The period is duration / 500 so that 500 ticks span one step: 5000 ms gives 10 ms per
        // tick. It takes effect on the next startTimer.
        timer.updatePeriod(duration/FRAME_TIME);
    }

    // << configuration methods

    public interface Listener {

        void onStoryFinished();

        void onStepChanged(int stepIndex);
    }

    public static void advance(StoryProgressIndicator storyProgress) {
        // After FRAME_TIME ticks the count wraps and the next step begins; reaching stepsCount
        // stops the timer and reports the end, and any other step is reported by index. listener
        // must be set.
        storyProgress.stepTicks += 1;

        if (storyProgress.stepTicks == FRAME_TIME) {
            storyProgress.stepTicks = 0;
            storyProgress.currentStep += 1;
            if (storyProgress.currentStep == storyProgress.stepsCount) {
                storyProgress.stopTimer();
                storyProgress.listener.onStoryFinished();
            } else {
                storyProgress.listener.onStepChanged(storyProgress.currentStep);
            }
        }

        storyProgress.invalidate();
    }

    public static class AnimationTimer {
        /**
         * Main-looper handler so ticks from the Timer's background thread run on the UI thread.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());
        public final Listener listener;
        public Timer timer;
        public long period;

        public AnimationTimer(Listener listener) {
            this.listener = listener;
        }

        boolean isStarted() {
            return timer != null;
        }

        void startTimer() {
            if (timer == null) {
                timer = new Timer();
                // Starts at once with the period read now; Timer.schedule rejects a period below
                // 1, so setDuration needs at least FRAME_TIME ms first.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AnimationTimer timer = AnimationTimer.this;
                        // Ticks are delivered on the main thread
                        DispatchRunnable tick = new DispatchRunnable(0, timer.listener);
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            tick.run();
                        } else {
                            timer.handler.post(tick);
                        }
                    }
                }, 0L, period);
            }
        }

        public void stopTimer() {
            if (timer != null) {
                // A cancelled Timer cannot schedule again, so the field is cleared for startTimer
                // to build a new one.
                timer.cancel();
                timer = null;
            }
        }

        public void updatePeriod(long period) {
            this.period = period;
        }

        public interface Listener {
            void onTick();
        }
    }

}
