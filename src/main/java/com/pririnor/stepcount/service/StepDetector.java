package com.pririnor.stepcount.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.pririnor.stepcount.Global;

/**
 * Finds steps in accelerometer events: the magnitude of acceleration rises and falls once per
 * step, so each peak that stands at least the threshold above the valley before it is a step,
 * provided it comes 200 ms to 2 s after the previous one. Times come from event.timestamp.
 */
public class StepDetector implements SensorEventListener {
    /**
     * Peaks closer than this belong to the same step.
     */
    private static final long MIN_INTERVAL_MS = 200;
    /**
     * A peak later than this after the last one starts a new walk.
     */
    private static final long MAX_INTERVAL_MS = 2000;

    private final StepCountListener mStepCountListener;

    private boolean mHasLast = false;
    private float mLastMagnitude;
    private long mLastTimeMs;
    private boolean mRising = false;
    private float mValley;

    private boolean mHasStep = false;
    private long mLastStepTimeMs;
    /**
     * The first peak of a walk is held back until a second one follows within MAX_INTERVAL_MS,
     * so a lone jolt (the phone put down) is not counted.
     */
    private boolean mPending = false;

    public StepDetector(StepCountListener listener) {
        mStepCountListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
        // event.timestamp is in nanoseconds, so 5,000,000,000 ns becomes 5000 ms.
        long timeMs = event.timestamp / 1000000L;

        // The first event only seeds the valley and the last value, because a peak needs a rise
        // before it.
        if (!mHasLast) {
            mHasLast = true;
            mValley = magnitude;
        } else if (magnitude > mLastMagnitude) {
            //  由降转升：上一个值是波谷
            if (!mRising) {
                mValley = mLastMagnitude;
            }
            mRising = true;
        } else if (magnitude < mLastMagnitude) {
            //  由升转降：上一个值是波峰
            if (mRising) {
                // The peak is the previous sample, so that sample's time is passed, not this
                // event's.
                onPeak(mLastMagnitude, mLastTimeMs);
            }
            mRising = false;
        }
        // An equal value keeps the direction, so a flat top still gives one peak once the fall
        // starts.
        mLastMagnitude = magnitude;
        mLastTimeMs = timeMs;
    }

    private void onPeak(float peak, long timeMs) {
        // A swing this small is not a step. The last step time is left alone, so the next interval
        // still runs from the previous accepted peak.
        if (peak - mValley < threshold()) return;

        long interval = timeMs - mLastStepTimeMs;
        // A peak this soon is ignored and not timed, so a double peak within one step counts once.
        if (mHasStep && interval < MIN_INTERVAL_MS) return;

        // A first peak, or one coming more than 2 s after the last, is held as pending and not
        // counted yet.
        if (!mHasStep || interval > MAX_INTERVAL_MS) {
            mPending = true;
        } else {
            // The second peak of a walk also counts the held first one, so a walk of n steps gives
            // n.
            if (mPending) {
                mPending = false;
                mStepCountListener.countStep();
            }
            mStepCountListener.countStep();
        }
        // Every accepted peak, whether counted or pending, becomes the reference for the next
        // interval.
        mHasStep = true;
        mLastStepTimeMs = timeMs;
    }

    /**
     * Least rise from valley to peak, in m/s², read at each peak so a new setting applies at
     * once. A higher Global.sensitivity (the seek bar: 1 or less low, 4 and up high) gives a
     * lower threshold: 0 → 4, 3 → 1.6, 5 → 1.14.
     */
    private float threshold() {
        return 8f / (Global.Companion.getSensitivity() + 2);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
