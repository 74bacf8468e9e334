/*
 * A ScrollView that, on every touch event, decides which ancestors may take the gesture over
 * before handing the event to ScrollView's own dispatch. On down it blocks interception by its
 * grandparent. On each move it compares horizontal and vertical travel since the previous move and
 * lets the direct parent intercept only when the travel is mostly horizontal. On up or cancel it
 * clears the move tracking and lets the grandparent intercept again.
 */
package com.bralavan.funpark.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    /**
     * -1 means no move has been seen in the current gesture, so the first move of a gesture only
     * records its position and keeps the parent blocked.
     */
    public int lastX = -1;
    public int lastY;
    public int currentX;
    public int currentY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://按下的时候，告诉父布局不要拦截我（scrollview）的事件。
                // The grandparent, not the direct parent, is locked on down and is released again
                // only on up or cancel.
                getParent().getParent().requestDisallowInterceptTouchEvent(true);//这里表示MyScrollview父布局的父布局。都不能拦截我的事件
                break;
            case MotionEvent.ACTION_MOVE://移动的过程中要告诉父布局要不要拦截事件
                // Raw screen coordinates are used, so the deltas are not affected by this view's
                // own scrolling.
                currentY = (int) ev.getRawY();
                currentX = (int) ev.getRawX();
                // Travel is measured between two consecutive moves, not from the down point.
                // Example: a move from (100,200) to (130,210) gives dx 30 > dy 10, so the parent
                // may intercept.
                if (lastX != -1 && Math.abs(currentX - lastX) > Math.abs(currentY - lastY)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastY = currentY;
                lastX = currentX;
                break;
            case MotionEvent.ACTION_UP://手指离开屏幕的时候，允许父布局的父布局拦截事件
            case MotionEvent.ACTION_CANCEL: // a parent took the gesture over
                lastX = -1;
                getParent().getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Whatever was decided above, the event is always passed on, so scrolling inside this view
        // keeps working.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs ) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
