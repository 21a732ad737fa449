/*
 * Stand-in for SpinKit's Wave (com.github.ybq:android-spinkit), which no registry here serves:
 * the indeterminate drawable that ProgressDialogHelper sets on its ProgressBar. It draws five
 * bars whose heights follow a wave that moves while the drawable animates.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class Wave extends Drawable implements Animatable {

    private static final int BARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;

    public Wave() {
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float width = bounds.width() / (BARS * 2f - 1);
        double phase = running ? SystemClock.uptimeMillis() / 200.0 : 0;
        for (int i = 0; i < BARS; i++) {
            float scale = (float) (0.4 + 0.6 * Math.abs(Math.sin(phase + i * 0.6)));
            float height = bounds.height() * scale;
            float left = bounds.left + i * 2 * width;
            float top = bounds.centerY() - height / 2;
            canvas.drawRect(left, top, left + width, top + height, paint);
        }
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
