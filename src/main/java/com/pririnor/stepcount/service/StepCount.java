package com.pririnor.stepcount.service;

/**
 * Accelerometer pedometer used when the device has no step sensor: its detector reports each
 * step, and the running total, seeded by setSteps, is passed on to the StepValuePassListener.
 */
public class StepCount implements StepCountListener {
    private int mCount = 0;
    private StepValuePassListener mStepValuePassListener;
    private final StepDetector mStepDetector;

    public StepCount() {
        // The detector calls countStep on this object once for each step it finds.
        mStepDetector = new StepDetector(this);
    }

    /**
     * The listener to register for TYPE_ACCELEROMETER events.
     */
    public StepDetector getStepDetector() {
        return mStepDetector;
    }

    /**
     * StepsService registers the detector before it sets the listener, so steps seen before this
     * call are counted but not passed on.
     */
    public void initListener(StepValuePassListener listener) {
        mStepValuePassListener = listener;
    }

    /**
     * Sets the total that the next steps are added to.
     */
    public void setSteps(int steps) {
        // This replaces the count rather than adding to it, so the next step reports steps + 1.
        mCount = steps;
    }

    @Override
    public void countStep() {
        // The step is counted even with no listener, so the total is right once a listener is set.
        mCount++;
        if (mStepValuePassListener != null) {
            mStepValuePassListener.stepChanged(mCount);
        }
    }
}
