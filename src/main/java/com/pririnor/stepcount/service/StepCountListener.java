/*
 * Callback with a single no-argument method, countStep.
 */
package com.pririnor.stepcount.service;

public interface StepCountListener {
    void countStep();
}
