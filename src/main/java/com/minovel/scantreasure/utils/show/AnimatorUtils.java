/*
 * Plays a fly-to-target animation. The moving view becomes visible and, after showTimes ms, moves
 * toward the centre of the target view while shrinking. It is then hidden and reset to its
 * original translation and scale, and the target pulses. isStartAnim prevents overlapping runs,
 * and AnimatorInterface callbacks report a start, a call rejected during a run, and the end. The
 * resting translation is kept per instance, so the same instance should be reused for the same
 * moving view.
 */
package com.minovel.scantreasure.utils.show;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.minovel.scantreasure.inteface.AnimatorInterface;

public class AnimatorUtils {

    private AnimatorInterface animatorInterface;

    //是否已经开始动画

    private boolean isStartAnim = false;

    //动画的起始坐标

    private float oldX = 0;

    private float oldY = 0;

    //动画的执行时间

    private int addCartTimes = 400;

    //显示后开始动画前的延时

    private int showTimes = 200;

    public void startAddtoCart(final View movingView, final View targetView, AnimatorInterface animatorInterface) {

        this.animatorInterface = animatorInterface;

        // The resting translation is read only while oldX is 0 and no flight runs, and restored when the flight ends.
        if (oldX == 0 && !isStartAnim) {
            oldX = movingView.getTranslationX();
            oldY = movingView.getTranslationY();
        }

        // A call during a flight only reports runningAnimator; no second flight is queued.
        if (isStartAnim) {
            this.animatorInterface.runningAnimator();
            return;
        }

        this.animatorInterface.startAnimator();

        // Set before the delay, so a second call within the 200 ms wait is rejected as well.
        isStartAnim = true;
        movingView.setVisibility(View.VISIBLE);
        movingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animAddToCart(movingView, targetView);
            }
        }, showTimes);
    }


    private void animAddToCart(final View movingView, final View targetView) {

        int[] movingViewLocation = new int[2];

        int[] targetViewLocation = new int[2];

        // Window coordinates make the offset independent of each view's parent. Half-size
        // corrections make the moving view's centre land on the target's centre; for example, a
        // moving view at x 100 and width 40 and a target at x 300 and width 80 give 300 - 100 + 40
        // - 20 = 220.
        movingView.getLocationInWindow(movingViewLocation);

        targetView.getLocationInWindow(targetViewLocation);

        //目标点X 坐标微调

        float targetPositionX = targetViewLocation[0] - movingViewLocation[0] + targetView.getWidth() / 2f - movingView.getWidth() / 2f;

        //目标点Y 坐标微调

        float targetPositionY = targetViewLocation[1] - movingViewLocation[1] + targetView.getHeight() / 2f - movingView.getHeight() / 2f;

        // Animates x from the view's current position by the computed offset, so the end point is
        // relative to where the view sits now.
        final ObjectAnimator animatorMoveX =

                ObjectAnimator.ofFloat(movingView, "x", movingView.getX(), movingView.getX() + targetPositionX);

        //Y 轴的分段的坐标经过持值器进行调整

        final ObjectAnimator animatorMoveY =

                ObjectAnimator.ofFloat(movingView, "y", movingView.getY(), movingView.getY() + targetPositionY);

        //持值器坐标

        Path path = new Path();

        // The quadratic path from (0,0) to (1,1) with control point (0.5,-0.5) gives y progress
        // 2t² - t for x progress t. This dips to -0.125 at t = 0.25, so the view first moves 12.5%
        // of the vertical offset the opposite way, then curves to the target while x moves
        // linearly.
        path.moveTo(0, 0);

        path.quadTo(0.5f, -0.5f, 1f, 1f);

        PathInterpolator pathInterpolator = new PathInterpolator(path);

        animatorMoveY.setInterpolator(pathInterpolator);

        //缩放动画

        final ObjectAnimator animatorScaleX =
                ObjectAnimator.ofFloat(movingView, "scaleX", 1f, 0.15f);

        final ObjectAnimator animatorScaleY =
                ObjectAnimator.ofFloat(movingView, "scaleY", 1f, 0.1f);

        AnimatorSet set = new AnimatorSet();

        // All four animators run in parallel with the set's 400 ms duration.
        set.playTogether(animatorMoveX, animatorMoveY, animatorScaleX, animatorScaleY);

        set.setDuration(addCartTimes);

        set.addListener(new AnimatorListenerAdapter() {

            @Override

            public void onAnimationEnd(Animator animation) {

                // endAnimator runs while isStartAnim is still true, so a startAddtoCart call made
                // from inside it is reported as running.
                animatorInterface.endAnimator();

                isStartAnim = false;
                movingView.setVisibility(View.INVISIBLE);
                movingView.setAlpha(1);
                // The x and y animations moved the view by changing its translation; restoring the
                // values captured earlier puts it back for the next run.
                movingView.setTranslationX(oldX);
                movingView.setTranslationY(oldY);
                movingView.setScaleX(1);
                movingView.setScaleY(1);
                // Pulses the target, scaling up to 1.2 over 100 ms and then back to 1.0 over
                // another 100 ms.
                targetView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withEndAction(() -> {
                    targetView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                }).start();

            }

        });

        set.start();

    }

}
