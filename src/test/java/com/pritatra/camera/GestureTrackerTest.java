package com.pritatra.camera;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;

/**
 * The gesture tracker, fed a touch's start and its moves as a view's touch listener feeds it.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureTrackerTest {

    @Test
    public void sixFingersAndALiftedFingerAreTracked() {
        GestureTracker tracker = new GestureTracker();
        tracker.recordStart(touch(0, 100, 200, 300, 400, 500, 600));
        // One second passes on Robolectric's clock; every event's own time stays 0.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertEquals(0, tracker.trackMove(touch(200, 100, 200, 300, 400, 500, 600)).getGestureType());

        // two fingers swipe right, then the second is lifted while the first goes on
        tracker.reset();
        tracker.recordStart(touch(0, 100, 300));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tracker.trackMove(touch(200, 100, 300));
        // Only the pointer with id 0 remains, so id 1 has been lifted while id 0 moves on.
        assertEquals(24, tracker.trackMove(touch(300, 100)).getGestureType());
    }

    /** An event with one pointer at each of the heights, all at x. */
    private static MotionEvent touch(float x, float... ys) {
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[ys.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ys.length];
        for (int i = 0; i < ys.length; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            // Ids equal the index, so a finger keeps its id from event to event. A shorter list
            // drops the highest ids.
            pointers[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            coords[i].y = ys[i];
        }
        // Even a start is an ACTION_MOVE with down and event time 0. Precision is 1 and meta,
        // button, device, edge, source and flags are 0.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, ys.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
