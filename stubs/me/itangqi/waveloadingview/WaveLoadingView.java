// Stand-in for WaveLoadingView (me.itangqi.waveloadingview): a circle filled with a wave up to
// progressValue percent; startAnimation()/pauseAnimation() run and hold the wave's motion.
package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Draws a circle filled with a sine wave up to the given percent, drawn flat when empty or full,
 * and shifts the wave one wavelength every 1.5 seconds while running. Unlike the library, which
 * reads its shape, colors, title and border from XML attributes, this stub ignores the attribute
 * set and always draws one fixed color in a circle with no title.
 */
public class WaveLoadingView extends View {

    private static final int WAVE_COLOR = Color.parseColor("#25c4c6");

    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCircle = new Path();
    private final Path mWave = new Path();
    private final ValueAnimator mShiftAnimator = ValueAnimator.ofFloat(0f, 1f);

    private int mProgressValue;
    // Whether the wave should be moving; kept across a detach, which stops the animator.
    private boolean mRunning;
    // Horizontal shift of the wave, as a fraction of one wavelength.
    private float mWaveShift;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mWavePaint.setStyle(Paint.Style.FILL);
        mWavePaint.setColor(WAVE_COLOR);
        mWavePaint.setAlpha(160);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(WAVE_COLOR);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mShiftAnimator.setDuration(1500);
        mShiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mShiftAnimator.setInterpolator(new LinearInterpolator());
        mShiftAnimator.addUpdateListener(animation -> {
            mWaveShift = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public int getProgressValue() {
        return mProgressValue;
    }

    /**
     * Percent of the circle to fill; the drawing stops at empty and full.
     */
    public void setProgressValue(int progressValue) {
        mProgressValue = progressValue;
        invalidate();
    }

    public void startAnimation() {
        mRunning = true;
        if (mShiftAnimator.isPaused()) {
            mShiftAnimator.resume();
        } else if (!mShiftAnimator.isStarted()) {
            mShiftAnimator.start();
        }
    }

    public void pauseAnimation() {
        mRunning = false;
        mShiftAnimator.pause();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning && !mShiftAnimator.isStarted()) {
            mShiftAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mShiftAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float stroke = mBorderPaint.getStrokeWidth();
        float radius = Math.min(width, height) / 2f - stroke;
        if (radius <= 0) {
            return;
        }
        float cx = width / 2f;
        float cy = height / 2f;

        mCircle.reset();
        mCircle.addCircle(cx, cy, radius, Path.Direction.CW);

        float ratio = Math.max(0, Math.min(100, mProgressValue)) / 100f;
        float bottom = cy + radius;
        float level = bottom - 2 * radius * ratio;
        float amplitude = ratio > 0 && ratio < 1 ? radius * 0.06f : 0f;
        float waveLength = 2 * radius;
        float left = cx - radius;

        mWave.reset();
        mWave.moveTo(left, bottom);
        for (float x = left; x <= cx + radius + 1; x += 2) {
            double angle = 2 * Math.PI * ((x - left) / waveLength + mWaveShift);
            mWave.lineTo(x, level + amplitude * (float) Math.sin(angle));
        }
        mWave.lineTo(cx + radius, bottom);
        mWave.close();

        canvas.save();
        canvas.clipPath(mCircle);
        canvas.drawPath(mWave, mWavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, mBorderPaint);
    }
}
