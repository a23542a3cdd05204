/*
 * Lets a view be dragged with one finger and scaled and rotated with two, by changing its
 * translation, scale and rotation on each move. Each event is copied and mapped through the view's
 * matrix into parent coordinates. The fields carry the previous point, finger spacing and angle
 * from one event to the next, so a gesture needs its DOWN or POINTER_DOWN before its moves.
 */
package com.obdalio.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves its view with one finger, and scales and rotates it with two.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private float lastX, lastY, lastSpacing, lastAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // In the parent's frame the points do not move when the view itself moves, scales or
        // turns.
        MotionEvent e = MotionEvent.obtain(event);
        e.transform(view.getMatrix());
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                anchor(e, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(e);
                lastAngle = angle(e);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the first finger lifts, the remaining one becomes index 0 afterwards, so
                // anchoring on index 1 now keeps the next one-finger move from jumping.
                anchor(e, e.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() == 1) {
                    // Example: anchored at (100, 100), a move to (130, 150) adds 30 and 50 to the
                    // translation.
                    view.setTranslationX(view.getTranslationX() + e.getX() - lastX);
                    view.setTranslationY(view.getTranslationY() + e.getY() - lastY);
                    anchor(e, 0);
                } else {
                    float spacing = spacing(e), angle = angle(e);
                    // A zero spacing, from two fingers on one spot, would otherwise divide by
                    // zero.
                    if (lastSpacing > 0) {
                        view.setScaleX(view.getScaleX() * spacing / lastSpacing);
                        view.setScaleY(view.getScaleY() * spacing / lastSpacing);
                    }
                    view.setRotation(view.getRotation() + angle - lastAngle);
                    lastSpacing = spacing;
                    lastAngle = angle;
                }
                break;
        }
        e.recycle();
        return true;
    }

    private void anchor(MotionEvent e, int pointerIndex) {
        lastX = e.getX(pointerIndex);
        lastY = e.getY(pointerIndex);
    }

    private static float spacing(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
