/*
 * Three no-argument callbacks, one each for an animator's start, running and end stages.
 */
package com.minovel.scantreasure.inteface;

public interface AnimatorInterface {

    void startAnimator();
    void runningAnimator();
    void endAnimator();

}
