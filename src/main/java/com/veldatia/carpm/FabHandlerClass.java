/*
 * Runs the open and close animations of an expandable floating action button menu. Two labels and
 * a second button fade in or out, the main button rotates, and a background view is shown or
 * hidden. openAnimation and closeAnimation wrap the views in a MyRunnable and post it to a
 * Handler, either at once or after a delay, and the runnable does the work on that Handler's
 * thread. The four animations and the open flag are static, so every instance shares them, and
 * each constructor reloads the animations. Call addListeners after the last construction, or its
 * icon-swapping listeners stay on animations that were replaced.
 */
package com.veldatia.carpm;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class FabHandlerClass {

    private Context mContext;
    /**
     * new Handler() binds to the Looper of the thread that builds this object, so construction
     * must happen on a thread with a Looper, and the posted runnables then touch the views on that
     * thread.
     */
    private Handler mFabHandler;
    /**
     * Static and reassigned by every constructor; MyRunnable reads these fields directly, so the
     * most recently loaded set is the one that plays.
     */
    private static Animation mFabOpen;
    private static Animation mFabClose;
    private static Animation mRotateForward;
    private static Animation mRotateBackward;
    /**
     * Shared by all instances and changed only inside MyRunnable.run, so it flips when the posted
     * runnable runs, not when open or close is called; during a close delay it still reads true.
     */
    private static boolean isFabOpen = false;

    public FabHandlerClass(Context context) {
        mContext = context;
        mFabHandler = new Handler();
        instantiateAnim();
    }

    public void openAnimation(FloatingActionButton fab1, FloatingActionButton fab2, TextView t1, TextView t2, View view) {
        MyRunnable runnable = new MyRunnable(1, fab1, fab2, t1, t2, view);
        mFabHandler.post(runnable);
    }

    /**
     * time is a delay in milliseconds for Handler.postDelayed; for example, 300 leaves the menu
     * open for 300 ms before it closes, and 0 queues the close like openAnimation does.
     */
    public void closeAnimation(int time, FloatingActionButton fab1, FloatingActionButton fab2, TextView t1, TextView t2, View view) {
        MyRunnable runnable = new MyRunnable(2, fab1, fab2, t1, t2, view);
        mFabHandler.postDelayed(runnable, time);
    }

    public boolean isFabOpen() {
        return isFabOpen;
    }

    private void instantiateAnim() {
        mFabOpen = AnimationUtils.loadAnimation(mContext, R.anim.fab_open);
        mFabClose = AnimationUtils.loadAnimation(mContext, R.anim.fab_close);
        mRotateForward = AnimationUtils.loadAnimation(mContext, R.anim.rotate_forward);
        mRotateBackward = AnimationUtils.loadAnimation(mContext, R.anim.rotate_backward);
    }

    /**
     * Replaces any listeners set earlier on the shared rotations, so only the last fab passed gets
     * its icon swapped: the bluetooth icon when the forward rotation ends and the plus icon when
     * the backward one ends. A constructor must have run first, or these static animations are
     * null.
     */
    public void addListeners(final FloatingActionButton fab) {
        mRotateForward.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fab.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fab_bluetooth_white));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mRotateBackward.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fab.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_add_white_24dp));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Static nested class with no reference to the outer instance; it carries the views it
     * animates and reaches the shared animations and open flag through the static fields.
     */
    private static class MyRunnable implements Runnable {

        int type;
        FloatingActionButton fab1;
        FloatingActionButton fab2;
        TextView t1;
        TextView t2;
        View backgroundView;

        MyRunnable(int type, FloatingActionButton fab1, FloatingActionButton fab2, TextView t1, TextView t2, View view) {
            this.type = type;
            this.fab1 = fab1;
            this.fab2 = fab2;
            this.t1 = t1;
            this.t2 = t2;
            backgroundView = view;
        }

        @Override
        public void run() {
            // A type of 1 opens the menu; any other value, including the 2 passed by
            // closeAnimation, closes it.
            if (type == 1) {
                t2.startAnimation(mFabOpen);
                fab2.startAnimation(mFabOpen);
                t1.startAnimation(mFabOpen);
                fab1.startAnimation(mRotateForward);
                // Only the labels and the second button change clickability; fab1's clickable
                // state is left as it is in both branches.
                t2.setClickable(true);
                fab2.setClickable(true);
                t1.setClickable(true);
                isFabOpen = true;
                // The background view is visible while open and removed from layout with GONE
                // while closed.
                backgroundView.setVisibility(View.VISIBLE);
            } else {
                t2.startAnimation(mFabClose);
                fab2.startAnimation(mFabClose);
                t1.startAnimation(mFabClose);
                fab1.startAnimation(mRotateBackward);
                t2.setClickable(false);
                fab2.setClickable(false);
                t1.setClickable(false);
                isFabOpen = false;
                backgroundView.setVisibility(View.GONE);
            }
        }
    }
}
