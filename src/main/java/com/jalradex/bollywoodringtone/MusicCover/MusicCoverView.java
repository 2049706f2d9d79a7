package com.jalradex.bollywoodringtone.MusicCover;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * The song's cover, which turns around its centre while the song plays.
 */
public class MusicCoverView extends ImageView {

    /**
     * Told once the view is laid out and ready to turn.
     */
    public interface Callbacks {
        void onReady(MusicCoverView musicCoverView);
    }

    private final ObjectAnimator rotation;
    private Callbacks callbacks;
    private boolean readyReported;

    public MusicCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rotation = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
        rotation.setDuration(10000);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (callbacks != null && !readyReported) {
            readyReported = true;
            callbacks.onReady(this);
        }
    }

    /**
     * Starts the rotation, or resumes it where stop left it.
     */
    public void start() {
        if (rotation.isPaused()) {
            rotation.resume();
        } else if (!rotation.isStarted()) {
            rotation.start();
        }
    }

    /**
     * Pauses the rotation at its current angle.
     */
    public void stop() {
        rotation.pause();
    }

    public boolean isRunning() {
        return rotation.isStarted() && !rotation.isPaused();
    }
}
