/*
 * Forwards each vertical scroll offset, and each touch's start and end, to one optional listener,
 * then leaves scrolling to ScrollView. Without a listener it behaves as a plain ScrollView.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that reports its scroll offset and the start and end of each touch.
 */
public class MyScrollView extends ScrollView {
    private OnScrollListener onScrollListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // t is the new vertical scroll position in pixels, 0 at the top; a fling keeps
            // reporting offsets after onTouchUp.
            onScrollListener.onScrollchanged(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                onScrollListener.onTouchDown();
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                onScrollListener.onTouchUp();
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollListener {
        void onScrollchanged(int t);

        void onTouchUp();

        void onTouchDown();
    }
}
