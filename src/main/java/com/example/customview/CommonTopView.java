/*
 * A RelativeLayout title bar that inflates common_top_view into itself and exposes its back arrow,
 * title, count label and right button. Every constructor stores the Context and runs initView,
 * which caches the child views and the layout params of the title text. Text and image setters for
 * the title, count label and back arrow also make their view visible, so these views can start
 * hidden and appear once set. setBackgroundResource is redirected to the inner top_view, not
 * applied to this layout.
 */
package com.example.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

public class CommonTopView extends RelativeLayout {

    private RelativeLayout topView; // 头部view
    private ImageView goBack;// 返回view
    private TextView appTitle;// app标题
    private TextView countTitle;// 计数标题
    private ImageView rightButton;// 右按钮
    private View layout; // 布局
    private LayoutInflater inflater; // 转换器
    private Context context; // 上下文
    private LinearLayout mainTitleBgLayout; //标题背景
    private LayoutParams params; //背景布局参数
    private LinearLayout.LayoutParams bigTitleLp; //标题文字布局参数

    public CommonTopView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public CommonTopView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initView(context);
    }

    public CommonTopView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {

        inflater = LayoutInflater.from(context);
        // With attachToRoot true, the inflated tree is added to this layout and inflate returns
        // this layout itself, so the lookups below search this view.
        layout = inflater.inflate(R.layout.common_top_view, this, true);
        topView = (RelativeLayout) layout.findViewById(R.id.top_view);
        goBack = (ImageView) layout.findViewById(R.id.goback);
        rightButton = (ImageView) layout.findViewById(R.id.rightButton);
        appTitle = (TextView) layout.findViewById(R.id.app_title);
        countTitle = (TextView) layout.findViewById(R.id.count_title);
        mainTitleBgLayout = (LinearLayout) findViewById(R.id.main_title_bg_layout);
        // The casts assume main_title_bg_layout sits in a RelativeLayout and app_title in a
        // LinearLayout; otherwise construction throws ClassCastException.
        params = (LayoutParams) mainTitleBgLayout.getLayoutParams();
        bigTitleLp = (LinearLayout.LayoutParams) appTitle.getLayoutParams();
    }

    public TextView getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(int id) {
        // id must name a string resource, or getString throws Resources.NotFoundException.
        appTitle.setText(context.getString(id));
        appTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void setBackgroundResource(int id) {
        // Redirects the standard View call, so callers set the inner bar's background rather than
        // this wrapper's.
        topView.setBackgroundResource(id);
    }
    /**
     * 设置app标题，拼接两个字符串资源
     */
    public void setAppTitle(int id, int id1) {
        // Nothing is inserted between the two strings: resources holding "A" and "B" give the
        // title "AB".
        String title = context.getString(id) + context.getString(id1);
        appTitle.setText(title);
        appTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 设置app标题
     */
    public void setAppTitle(String string) {
        appTitle.setText(string);
        appTitle.setVisibility(View.VISIBLE);
    }

    public TextView getCountTitle() {
        return countTitle;
    }

    /**
     * 设置countTitle 的值
     *
     * @param title :标题
     */
    public void setCountTitle(String title) {
        countTitle.setText(title);
        countTitle.setVisibility(View.VISIBLE);
    }

    public ImageView getGoBack() {
        return goBack;
    }

    public ImageView getRightButton() {
        return rightButton;
    }

    /**
     * 设置countTitle是否可见
     *
     * @param visibility
     */
    public void setCountTitleViewVisible(boolean visibility) {
        // Uses GONE rather than INVISIBLE, so a hidden label frees its space in the bar.
        if (visibility) {
            countTitle.setVisibility(View.VISIBLE);
        } else {
            countTitle.setVisibility(View.GONE);
        }

    }

    /**
     * 设置返回按钮图片
     *
     * @param drawable
     */
    public void setGoBackViewDrawable(Drawable drawable) {
        goBack.setImageDrawable(drawable);
        goBack.setVisibility(View.VISIBLE);
    }

    /**
     * 设置返回按钮图片资源
     *
     * @param drawable
     */
    public void setGoBackImageResource(int drawable) {
        goBack.setImageResource(drawable);
        goBack.setVisibility(View.VISIBLE);
    }

    /**
     * 设置是否点击
     *
     * @param isClick
     */
    public void setRightButtonClick(boolean isClick) {
        if (isClick) {
            // The listener can only be the Context the view was built with. Passing false leaves
            // the current listener unchanged, and a Context that is not an OnClickListener clears
            // it.
            if (context instanceof OnClickListener) {
                OnClickListener listener = (OnClickListener) context;
                rightButton.setOnClickListener(listener);
            } else {
                rightButton.setOnClickListener(null);
            }
        }
    }

    /**
     * 设置是否显示
     *
     * @param isVisible
     */
    public void setRightButtonVisible(boolean isVisible) {
        if (isVisible) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右按钮图片
     */
    public void setRightImageSorce(int resId) {
        // Only the image changes; visibility is left to setRightButtonVisible.
        rightButton.setImageResource(resId);
    }

    /**
     * 显示右按钮，参数未使用
     */
    public void setRightTitle(String title) {
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * 设置焦点，用于点击空白，收缩键盘的焦点
     */
    public void setTopViewFocus() {
        topView.setFocusable(true);
        // Both flags are needed, because setFocusable alone does not let a touch give the bar
        // focus.
        topView.setFocusableInTouchMode(true);
    }

    /**
     * 清除标题文字的外边距
     */
    public void setFitTitle() {
        bigTitleLp.setMargins(0, 0, 0, 0);
        // bigTitleLp is the object cached in initView, so the zero margins persist. Setting it
        // again requests a layout pass, which applies the new margins.
        appTitle.setLayoutParams(bigTitleLp);
    }

}
