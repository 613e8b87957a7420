/*
 * Touch listener that lets the user move a view with one finger and scale it with two. The view's
 * translation follows the finger; the scale changes with the distance between the two fingers.
 */
package com.brarotia.moonframes.utili;

import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener
{
    private float lastX, lastY;
    private float lastSpacing;

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(event, view);
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2)
                {
                    float spacing = spacing(event, view);
                    if (lastSpacing > 0 && spacing > 0)
                    {
                        float scale = view.getScaleX() * spacing / lastSpacing;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    lastSpacing = spacing;
                }
                else
                {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down takes over the drag from where it is now.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getRawX() + (event.getX(remaining) - event.getX(0)) * view.getScaleX();
                lastY = event.getRawY() + (event.getY(remaining) - event.getY(0)) * view.getScaleY();
                break;
        }
        return true;
    }

    /**
     * Distance between the first two fingers on screen: the event's coordinates are the view's
     * own, so they are multiplied by its current scale.
     */
    private float spacing(MotionEvent event, View view)
    {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy) * view.getScaleX();
    }
}
