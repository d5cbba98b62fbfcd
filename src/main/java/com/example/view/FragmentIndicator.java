/*
 * Builds five equal-width text tabs in code and tags each with its index. On a click it recolours
 * the bar and tells the listener the chosen index. The tab views live in a static array that each
 * new bar overwrites, so calls from anywhere recolour the most recently built bar.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bottom tab bar of the main screen. The selected tab is shared by the whole app, so
 * setIndicator is static and marks the tab in the bar shown last.
 */
public class FragmentIndicator extends LinearLayout implements View.OnClickListener {
    private static final String[] TAB_TITLES = {"首页", "全部分类", "我的空间", "旅游风采", "设置"};
    /**
     * Replaced by each constructor; a bar must have been built before setIndicator is called.
     */
    private static TextView[] tabs;
    private OnIndicateListener onIndicateListener;

    public FragmentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        tabs = new TextView[TAB_TITLES.length];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new TextView(context);
            tabs[i].setText(TAB_TITLES[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(0, 24, 0, 24);
            // onClick reads this index back to know which tab was tapped.
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);
            // Width 0 with weight 1 splits the bar evenly among the five tabs.
            addView(tabs[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setIndicator(0);
    }

    public static void setIndicator(int which) {
        for (int i = 0; i < tabs.length; i++) {
            // An index outside 0 to 4 leaves every tab grey.
            tabs[i].setTextColor(i == which ? Color.WHITE : Color.DKGRAY);
            tabs[i].setBackgroundColor(i == which ? Color.rgb(0, 121, 200) : Color.rgb(238, 238, 238));
        }
    }

    public void setOnIndicateListener(OnIndicateListener onIndicateListener) {
        this.onIndicateListener = onIndicateListener;
    }

    @Override
    public void onClick(View v) {
        int which = (Integer) v.getTag();
        setIndicator(which);
        if (onIndicateListener != null) {
            onIndicateListener.onIndicate(v, which);
        }
    }

    public interface OnIndicateListener {
        void onIndicate(View v, int which);
    }
}
