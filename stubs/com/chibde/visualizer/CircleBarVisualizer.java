/*
 * Stand-in for the CircleBarVisualizer of the com.chibde visualizer library, which no registry here
 * serves. Written from this app's calls only: setColor, setPlayer and release. It listens to an audio
 * session through android.media.audiofx.Visualizer and draws what it captures as bars around a circle.
 */
package com.chibde.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

public class CircleBarVisualizer extends View {

    private static final int BARS = 60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Visualizer visualizer;
    private byte[] waveform;

    public CircleBarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6f);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Listens to the waveform of the given audio session, and redraws at each capture.
     */
    public void setPlayer(int audioSessionId) {
        release();
        visualizer = new Visualizer(audioSessionId);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                waveform = bytes;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    /**
     * Stops listening and frees the audio session's visualizer.
     */
    public void release() {
        if (visualizer != null) {
            visualizer.release();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform == null || waveform.length < BARS) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(centerX, centerY) / 2f;
        int step = waveform.length / BARS;
        for (int i = 0; i < BARS; i++) {
            // Waveform samples are unsigned 8-bit values around 128.
            float level = Math.abs((waveform[i * step] & 0xff) - 128) / 128f;
            float length = radius * level;
            double angle = 2 * Math.PI * i / BARS;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(centerX + cos * radius, centerY + sin * radius,
                    centerX + cos * (radius + length), centerY + sin * (radius + length), paint);
        }
    }
}
