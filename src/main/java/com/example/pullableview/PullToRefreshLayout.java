/*
 * Moves the header, content and footer together by one offset, pullDownY plus pullUpY. Finger
 * moves in dispatchTouchEvent set the offset, and onLayout applies it. A state machine sets the
 * texts: INIT; release-to-refresh or release-to-load once the pull reaches the header's or
 * footer's height; refreshing or loading after release; then DONE until a delayed reset. The
 * listener starts the work and ends it with refreshFinish or loadmoreFinish.
 */
package com.example.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pull down to refresh, pull up to load more. It holds three children: a header TextView, the
 * content view, which must be {@link Pullable}, and a footer TextView. Pulling further than the
 * header's (or footer's) height and letting go calls the listener and keeps it showing until
 * refreshFinish (or loadmoreFinish) is called.
 */
public class PullToRefreshLayout extends RelativeLayout {
    /**
     * Results for refreshFinish and loadmoreFinish; any value other than SUCCEED shows the failure
     * text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;
    private int state = INIT;
    private OnRefreshListener mListener;
    private float lastY;
    /**
     * Set once a move has shifted the views, so that the release reaches the children as a cancel.
     */
    private boolean pulled;
    /**
     * Never below 0, while pullUpY is never above 0; the move logic keeps at most one of the two
     * nonzero.
     */
    private float pullDownY;
    private float pullUpY;
    private TextView refreshView;
    private View pullableView;
    private TextView loadmoreView;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Only the texts change here; DONE has no case, so the result text set by refreshFinish stays
     * up during the reset delay.
     */
    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                refreshView.setText("下拉刷新");
                loadmoreView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                refreshView.setText("释放立即刷新");
                break;
            case REFRESHING:
                refreshView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadmoreView.setText("释放立即加载");
                break;
            case LOADING:
                loadmoreView.setText("正在加载...");
                break;
        }
    }

    public void refreshFinish(int refreshResult) {
        refreshView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finish();
    }

    public void loadmoreFinish(int refreshResult) {
        loadmoreView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    /**
     * DONE blocks further pulls; after 1000 ms both offsets return to 0 and the views are laid out
     * again in INIT.
     */
    private void finish() {
        state = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                pullDownY = 0;
                pullUpY = 0;
                changeState(INIT);
                requestLayout();
            }
        }, 1000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Pullable pullable = (Pullable) pullableView;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel: a 300 px drag moves the views 150 px.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                // While busy or finishing, moves pass through to the children, though lastY still
                // follows the finger.
                if (state == REFRESHING || state == LOADING || state == DONE) {
                    break;
                }
                // A pull-down goes on while the header shows, or starts from rest on a downward
                // move with the content at its top. For example, with header height 120, pullDownY
                // 150 gives RELEASE_TO_REFRESH.
                if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && pullable.canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    changeState(pullDownY >= refreshView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
                } else if (pullUpY < 0 || (dy < 0 && pullable.canPullUp())) {
                    pullUpY = Math.min(0, pullUpY + dy);
                    changeState(-pullUpY >= loadmoreView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
                } else {
                    break;
                }
                requestLayout();
                pulled = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps the offset to exactly the header height so the header stays fully shown,
                // then calls the listener; with no listener the state stays REFRESHING until
                // refreshFinish.
                if (state == RELEASE_TO_REFRESH) {
                    pullDownY = refreshView.getMeasuredHeight();
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    pullUpY = -loadmoreView.getMeasuredHeight();
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else if (state == INIT) {
                    pullDownY = 0;
                    pullUpY = 0;
                }
                requestLayout();
                // After a drag the children get a cancel instead of an up, so the drag does not
                // count as a tap.
                if (pulled) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The children are taken by index on the first layout (0 header, 1 content, 2 footer); the
        // texts can be set only once they are known.
        if (pullableView == null) {
            refreshView = (TextView) getChildAt(0);
            pullableView = getChildAt(1);
            loadmoreView = (TextView) getChildAt(2);
            changeState(INIT);
        }
        // The header ends at the content's top and the footer starts at its bottom; with offset
        // 120 and header 120, the header spans 0 to 120.
        int offset = (int) (pullDownY + pullUpY);
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), offset);
        pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + pullableView.getMeasuredHeight());
        loadmoreView.layout(0, offset + pullableView.getMeasuredHeight(), loadmoreView.getMeasuredWidth(),
                offset + pullableView.getMeasuredHeight() + loadmoreView.getMeasuredHeight());
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
