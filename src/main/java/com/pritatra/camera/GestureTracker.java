/*
 * Classifies touch gestures into an integer type code, comparing a start event with a later move
 * event, and also records the mean distance moved and the elapsed time. The caller calls reset
 * between gestures, then recordStart on the first touch event to fix start positions and the
 * finger count, then trackMove on later events. trackMove updates current positions and per-finger
 * deltas, and classifyGesture then reads those arrays and the stored timestamps. Tap detection
 * uses timestamps written by all three calls, so calling them in another order changes what counts
 * as a tap. Type 0 means no test matched.
 */
package com.pritatra.camera;

import android.os.SystemClock;
import android.view.MotionEvent;

public class GestureTracker {

    /**
     * Time of the last reset call, compared in isTap against the current and previous gesture
     * starts.
     */
    private long resetTime;
    /**
     * Time of the latest recordStart, which is the start of the current gesture.
     */
    private long lastEventTime;
    /**
     * Time of the latest trackMove; the reported duration runs from lastEventTime to this.
     */
    private long eventTime;
    /**
     * Start time of the gesture before the current one, copied from lastEventTime by reset.
     */
    private long previousEventTime;

    /**
     * Value holder filled once per trackMove with the type code, the time since recordStart and
     * the mean finger distance.
     */
    public class GestureResult {

        private int gestureType;
        private double averageDistance;
        private long duration;

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public int getGestureType() {
            return gestureType;
        }

        public void setGestureType(int gestureType) {
            this.gestureType = gestureType;
        }

        public void setAverageDistance(double averageDistance) {
            this.averageDistance = averageDistance;
        }
    }

    /**
     * Fixed at five slots; recordStart keeps the first five pointers of an event with more.
     */
    private double[] startX = new double[5];
    private double[] startY = new double[5];

    /**
     * Latest position per finger, seeded with the start position by recordStart so a finger
     * without updates reads as unmoved.
     */
    private double[] currentX = new double[5];
    private double[] currentY = new double[5];

    private double[] prevX = new double[5];
    private double[] prevY = new double[5];

    /**
     * Per-finger displacement from the start point, refreshed by trackMove and read by the swipe
     * tests in classifyGesture.
     */
    private double[] deltaX = new double[5];
    private double[] deltaY = new double[5];



    /**
     * Number of fingers fixed at recordStart, or 0 after reset; it selects which branch of
     * classifyGesture runs.
     */
    private int pointerCount = 0;

    /**
     * A swipe needs movement along one axis greater than slop times the movement along the other,
     * so 3 keeps the path within about 18 degrees of the axis.
     */
    private int slop = 3;

    /**
     * Maximum milliseconds from recordStart to trackMove, and from the previous gesture start to
     * reset, for a tap.
     */
    private long gestureWindow;
    /**
     * Maximum milliseconds from reset to recordStart for a tap.
     */
    private long tapWindow;

    /**
     * Arguments are slop, then tap window, then gesture window; both windows are in uptime
     * milliseconds.
     */
    public GestureTracker(int slop, int tapWindow, int gestureWindow) {
        this.slop = slop;
        this.gestureWindow = gestureWindow;
        this.tapWindow = tapWindow;
    }

    public GestureTracker() {
        // Defaults are slop 3, tap window 500 ms and gesture window 100 ms.
        this(3, 500, 100);
    }

    public void recordStart(MotionEvent event) {
        int numPointers = Math.min(event.getPointerCount(), startX.length);

        // Record X + Y coords of touch event
        for (int i = 0; i < numPointers; i++) {
            // Current positions start equal to the start positions, so all deltas are zero until
            // trackMove sees movement.
            startX[i] = currentX[i] = event.getX(i);
            startY[i] = currentY[i] = event.getY(i);
        }
        this.pointerCount = numPointers;
        // uptimeMillis is unaffected by wall-clock changes, so intervals between the stored times
        // stay consistent.
        lastEventTime = SystemClock.uptimeMillis();
    }

    public void reset() {
        // With pointerCount 0, a trackMove before the next recordStart matches no finger branch
        // and can yield only the tap code or 0.
        pointerCount = 0;
        resetTime = SystemClock.uptimeMillis();
        // Keeps the previous gesture's start time so isTap can measure how soon this reset
        // followed it.
        previousEventTime = lastEventTime;
    }

    /**
     * Uses pointerCount from recordStart, not the current event, so fingers added later are
     * ignored, and a finger lifted since keeps its last tracked position. With pointerCount 0 the
     * average is 0/0, giving NaN.
     */
    public GestureResult trackMove(MotionEvent event) {
        double averageDistance = 0.0f;

        for (int i = 0; i < pointerCount; i++) {
            // Current X + Y pos events
            if (i < event.getPointerCount()) {
                currentX[i] = event.getX(i);
                currentY[i] = event.getY(i);
            }

            // Deltas from origin
            deltaX[i] = currentX[i] - startX[i];
            deltaY[i] = currentY[i] - startY[i];
            averageDistance += Math.sqrt(Math.pow((currentX[i] - startX[i]),2) + Math.pow((currentY[i] - startY[i]), 2));
        }
        // Mean over the fingers fixed at start; for example, moves of 30 and 50 pixels give 40.
        averageDistance = averageDistance / pointerCount;
        eventTime = SystemClock.uptimeMillis();

        GestureResult result = new GestureResult();
        result.setGestureType(classifyGesture());
        // Measured from recordStart, not from the previous move.
        result.setDuration(eventTime-lastEventTime);
        result.setAverageDistance(averageDistance);

        return result;

    }

    /**
     * Checks the tap timing first, then runs only the branch for the recorded finger count. Within
     * a branch the axis tests come before the pinch tests, so a motion that passes an axis test is
     * never classed as a pinch. A count of 5 matches no branch and returns 0.
     */
    private int classifyGesture() {
        int gestureType = 0;

        // Single finger tap
        if (isTap()) {
            gestureType = 107;
        } else {

            // Single finger swipes look for movement along one axis > slop times the other
            if (pointerCount == 1) {
                // With slop 3, deltaX 2 and deltaY -10 give 10 > 6, so the type is 11. With deltaX
                // 5 and deltaY -10, 10 > 15 fails and no other axis test passes, so the type is 0.
                if (-deltaY[0] > slop * Math.abs(deltaX[0])) {
                    gestureType = 11;
                } else if (deltaY[0] > slop * Math.abs(deltaX[0])) {
                    gestureType = 12;
                } else if (-deltaX[0] > slop * Math.abs(deltaY[0])) {
                    gestureType = 13;
                } else if (deltaX[0] > slop * Math.abs(deltaY[0])) {
                    gestureType = 14;
                }
            }

            // Two finger swipes and pinches
            if (pointerCount == 2) {

                // Horizontal / Vertical swipes
                if (-deltaY[0] > slop * Math.abs(deltaX[0]) && -deltaY[1] > slop * Math.abs(deltaX[1])) {
                    // Every finger must pass the same axis test; if one finger strays off-axis,
                    // control falls through to the pinch tests.
                    gestureType = 21;
                } else if (deltaY[0] > slop * Math.abs(deltaX[0]) && deltaY[1] > slop * Math.abs(deltaX[1])) {
                    gestureType = 22;
                } else if (-deltaX[0] > slop * Math.abs(deltaY[0]) && -deltaX[1] > slop * Math.abs(deltaY[1])) {
                    gestureType = 23;
                } else if (deltaX[0] > slop * Math.abs(deltaY[0]) && deltaX[1] > slop * Math.abs(deltaY[1])) {
                    gestureType = 24;

                    // Pinch open / close
                } else if (currentDistance(0, 1) > 2 * startDistance(0, 1)) {
                    // The gap between the two fingers must more than double, such as from 100 to
                    // over 200 pixels, or fall below half, such as under 50 pixels.
                    gestureType = 26;
                } else if (currentDistance(0, 1) < (0.5 * startDistance(0, 1))) {
                    gestureType = 25;
                }
            }

            // Three finger swipes and pinches
            if (pointerCount == 3) {

                // Horizontal / Vertical swipes
                if (-deltaY[0] > slop * Math.abs(deltaX[0]) && -deltaY[1] > slop * Math.abs(deltaX[1]) && -deltaY[2] > slop * Math.abs(deltaX[2])) {
                    gestureType = 31;
                } else if (deltaY[0] > slop * Math.abs(deltaX[0]) && deltaY[1] > slop * Math.abs(deltaX[1]) && deltaY[2] > slop * Math.abs(deltaX[2])) {
                    gestureType = 32;
                } else if (-deltaX[0] > slop * Math.abs(deltaY[0]) && -deltaX[1] > slop * Math.abs(deltaY[1]) && -deltaX[2] > slop * Math.abs(deltaY[2])) {
                    gestureType = 33;
                } else if (deltaX[0] > slop * Math.abs(deltaY[0]) && deltaX[1] > slop *  Math.abs(deltaY[1]) && deltaX[2] > slop * Math.abs(deltaY[2])) {
                    gestureType = 34;

                    // Pinch open / close
                } else if (currentDistance(0, 1) > 1.75 * startDistance(0, 1) && currentDistance(1, 2) > 1.75 * startDistance(1, 2) && currentDistance(2, 0) > 1.75 * startDistance(2, 0)) {
                    // Each side of the three-finger triangle must grow past 1.75 times its start
                    // length, or every side must shrink below 0.66 times.
                    gestureType = 36;
                } else if (currentDistance(0, 1) < (0.66 * startDistance(0, 1)) && currentDistance(1, 2) < 0.66 * startDistance(1, 2) && currentDistance(2, 0) < 0.66 * startDistance(2, 0)) {
                    gestureType = 35;
                }
            }

            // Four finger swipes and pinches
            if (pointerCount == 4) {

                // Horizontal / Vertical swipes
                if (-deltaY[0] > slop * Math.abs(deltaX[0]) && -deltaY[1] > slop * Math.abs(deltaX[1]) && -deltaY[2] > slop * Math.abs(deltaX[2]) && -deltaY[3] > slop * Math.abs(deltaX[3])) {
                    gestureType = 41;
                } else if (deltaY[0] > slop * Math.abs(deltaX[0]) && deltaY[1] > slop * Math.abs(deltaX[1]) && deltaY[2] > slop * Math.abs(deltaX[2]) && deltaY[3] > slop * Math.abs(deltaX[3])) {
                    gestureType = 42;
                } else if (-deltaX[0] > slop * Math.abs(deltaY[0]) && -deltaX[1] > slop * Math.abs(deltaY[1]) && -deltaX[2] > slop * Math.abs(deltaY[2]) && -deltaX[3] > slop * Math.abs(deltaY[3])) {
                    gestureType = 43;
                } else if (deltaX[0] > slop * Math.abs(deltaY[0]) && deltaX[1] > slop * Math.abs(deltaY[1]) && deltaX[2] > slop * Math.abs(deltaY[2]) && deltaX[3] > slop * Math.abs(deltaY[3])) {
                    gestureType = 44;

                    // Pinch open / close
                } else if (currentDistance(0, 1) > 1.5 * startDistance(0, 1) && currentDistance(1, 2) > 1.5 * startDistance(1, 2) && currentDistance(2, 3) > 1.5 * startDistance(2, 3) && currentDistance(3, 0) > 1.5 * startDistance(3, 0)) {
                    // The four sides are taken around the loop 0-1-2-3-0 with thresholds 1.5 and
                    // 0.8; the diagonals are not checked.
                    gestureType = 46;
                } else if (currentDistance(0, 1) < (startDistance(0, 1) * 0.8) && currentDistance(1, 2) < (startDistance(1, 2) * 0.8) && currentDistance(2, 3) < (startDistance(2, 3) *    0.8) && currentDistance(3, 0) < (startDistance(3, 0) * 0.8)) {
                    gestureType = 45;
                }
            }
        }
        return gestureType;

    }

    /**
     * If two fingers started on the same spot, this is 0, so the open test passes at any
     * separation and the close test never passes.
     */
    private double startDistance(int f1, int f2) {
        return Math.sqrt(Math.pow(startX[f1] - startX[f2], 2) + Math.pow(startY[f1] - startY[f2], 2));
    }

    private double currentDistance(int f1, int f2) {
        return Math.sqrt(Math.pow(currentX[f1] - currentX[f2], 2) + Math.pow(currentY[f1] - currentY[f2], 2));
    }

    /**
     * Judged by timing alone, with no distance check. It is true when recordStart came within
     * tapWindow of reset, trackMove within gestureWindow of recordStart, and reset within
     * gestureWindow of the previous start. With the defaults, a previous start at 1000, reset at
     * 1050, start at 1300 and move at 1350 give 250 < 500, 50 < 100 and 50 < 100, so the result is
     * true.
     */
    public boolean isTap() {

        if(((lastEventTime-resetTime)<tapWindow)
                && ((eventTime - lastEventTime)<gestureWindow)
                && ((resetTime-previousEventTime)<gestureWindow)) {
            return true;
        } else {
            return false;
        }

    }
}
