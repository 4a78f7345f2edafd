/*
 * Process-wide singleton that records activities in the order they are pushed, lets callers finish
 * one with a fade transition, checks whether an activity of a given class is open, and finishes
 * all of them from the top down.
 */
package com.pritatra.dreamlive.global;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private static ActivityStack instance;

    private Stack<Activity> stack;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        if (stack == null) {
            stack = new Stack<Activity>();
        }
        stack.add(activity);
    }

    public void finishActivity(Activity activity) {
        // Nothing is finished when no activity was ever pushed, even if one is passed in.
        if (stack == null || stack.size() <= 0) {
            return;
        }
        if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            stack.remove(activity);
        }
    }

    /**
     * Needs at least one push first: before that the stack is null, and once emptied lastElement
     * throws EmptyStackException.
     */
    public Activity currentActivity() {
        return stack.lastElement();
    }

    /**
     * Matches the exact runtime class only, so a subclass of clazz does not count.
     */
    public boolean isActivityOpen(Class<?> clazz) {
        for (Activity activity : stack) {
            if (clazz == activity.getClass()) {
                return true;
            }
        }
        return false;
    }

    public void finishAll() {
        if (stack != null) {
            while (true) {
                if (stack.size() > 0) {
                    // Each pass finishes and removes the top activity, so the loop ends when the
                    // stack is empty or its top is null.
                    Activity activity = currentActivity();
                    if (activity != null) {
                        finishActivity(activity);
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            stack.clear();
        }
    }

}
