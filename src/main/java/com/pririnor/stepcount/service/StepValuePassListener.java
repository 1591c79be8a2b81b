/*
 * Callback that takes an int step total; StepsService stores it and republishes it.
 */
package com.pririnor.stepcount.service;

public interface StepValuePassListener {
    void stepChanged(int steps);
}
