/*
 * Static helpers that put a placeholder into a LinearLayout panel found by id and take it out
 * again. The panel is looked up either in an Activity, with the Context cast to Activity, or under
 * a given root View for fragments. Show methods inflate data_refreshing into the panel and make it
 * visible; some also start the icon's frame animation, and some hide a content view or a bottom
 * view. netError variants clear the panel and reuse the same layout, with the text replaced by a
 * network error message and the progress bar hidden. Hide methods empty the panel, hide it and
 * make visible again whatever the matching show call hid.
 */
package com.example.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

public class CommonLoadingView {

	/**
	 * Set true by showLoadingView(Context, int, int) and false by hindLoadingView(Context, int,
	 * int). No other method changes it, and being static it is shared by every caller.
	 */
	private static Boolean isShowing = false;

	/**
	 * @deal 显示加载中
	 **/
	public static void showLoadingView(Context context, int layoutId) {
		// 显示同步数据中
		Activity mActivity = (Activity) context;

		// With a null parent, the layout_* attributes on the root of data_refreshing are not
		// applied. The view takes the panel's default params when it is added.
		View progressView = LayoutInflater.from(context).inflate(
				R.layout.data_refreshing, null);
		LinearLayout loadLayout = (LinearLayout) mActivity
				.findViewById(layoutId);

		ImageView netab = (ImageView) progressView.findViewById(R.id.iv_netab);
		// The fight drawable must be an animation-list, or the cast below throws
		// ClassCastException. start is required because an AnimationDrawable does not advance
		// frames until started.
		netab.setBackgroundResource(R.drawable.fight);
		AnimationDrawable fightAnimation = (AnimationDrawable) netab.getBackground();
		fightAnimation.start();

		// The panel is not cleared first. Two show calls without a hide in between leave two
		// progress views stacked in it.
		loadLayout.addView(progressView);
		loadLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Fragment中的显示加载
	 */
	public static void fragshowLoadingView(View mainLayout,
			LayoutInflater inflate, int layout) {
		// Fragment form: the panel is looked up under mainLayout instead of an Activity, and the
		// caller's inflater is used.
		View progressView = inflate.inflate(R.layout.data_refreshing, null);
		LinearLayout loadLayout = (LinearLayout) mainLayout
				.findViewById(layout);
		ImageView netab = (ImageView) progressView.findViewById(R.id.iv_netab);
		netab.setBackgroundResource(R.drawable.fight);
		AnimationDrawable fightAnimation = (AnimationDrawable) netab.getBackground();
		fightAnimation.start();
		loadLayout.addView(progressView);
		loadLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * @deal 显示网络异常
	 **/
	public static void netError(Context context, int layoutId) {
		Activity mActivity = (Activity) context;
		View netErrorView = LayoutInflater.from(context).inflate(
				R.layout.data_refreshing, null);
		// The loading layout is reused as an error panel: its text is replaced and its spinner
		// hidden, and the icon animation is not started.
		TextView reloadTV = (TextView) netErrorView
				.findViewById(R.id.loading_data_textview);
		reloadTV.setText("网络异常，无法访问相关数据");
		ProgressBar progressbar = (ProgressBar) netErrorView
				.findViewById(R.id.loading_data_progressbar);
		progressbar.setVisibility(View.GONE);
		LinearLayout loadLayout = (LinearLayout) mActivity
				.findViewById(layoutId);

		// Clearing first replaces any loading view already shown, so exactly one error view
		// remains however often this runs.
		loadLayout.removeAllViews();
		loadLayout.addView(netErrorView);
		loadLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Fragment中显示网络异常
	 */
	public static void fragnetError(View mainLayout, LayoutInflater inflater,
			int layout) {
		View netErrorView = inflater.inflate(R.layout.data_refreshing, null);
		TextView reloadTV = (TextView) netErrorView
				.findViewById(R.id.loading_data_textview);
		reloadTV.setText("网络异常，无法访问相关数据");
		ProgressBar progressbar = (ProgressBar) netErrorView
				.findViewById(R.id.loading_data_progressbar);
		progressbar.setVisibility(View.GONE);

		LinearLayout loadLayout = (LinearLayout) mainLayout
				.findViewById(layout);

		loadLayout.removeAllViews();
		loadLayout.addView(netErrorView);
		loadLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * 关闭 加载中 / 网络异常
	 *
	 * @param context 上下文对象
	 * @param layoutId 布局id
	 */
	public static void hindLoadingView(Context context, int layoutId) {
		Activity mActivity = (Activity) context;
		LinearLayout loadLayout = (LinearLayout) mActivity
				.findViewById(layoutId);

		// Removes everything the show or netError calls added. Hiding without clearing would let
		// those views reappear beside the next show's view.
		loadLayout.removeAllViews();
		loadLayout.setVisibility(View.GONE);
	}

	/**
	 * Fragment中隐藏加载
	 */
	public static void fraghindLoadingView(View mainLayout, int layoutId) {
		LinearLayout loadLayout = (LinearLayout) mainLayout
				.findViewById(layoutId);

		loadLayout.removeAllViews();
		loadLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示加载中
	 **/
	public static void showLoadingView(Context context, int layoutId,
			int bottomLayoutId, int contentId) {
		Activity mActivity = (Activity) context;
		View progressView = LayoutInflater.from(context).inflate(
				R.layout.data_refreshing, null);
		LinearLayout loadLayout = (LinearLayout) mActivity
				.findViewById(layoutId);

		// The bottom and content views can be of any View type; only the panel must be a
		// LinearLayout. This overload does not start the icon animation.
		View bLayout = mActivity
				.findViewById(bottomLayoutId);

		View contentView = mActivity
				.findViewById(contentId);

		loadLayout.addView(progressView);
		loadLayout.setVisibility(View.VISIBLE);

		// The bottom layout and the content view are hidden while loading; the matching
		// hindLoadingView shows both again.
		bLayout.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);

	}

	/**
	 * 关闭加载中提示信息
	 **/
	public static void hindLoadingView(Context context, int layoutId,
			int bottomLayoutId, int contentId) {
		Activity mActivity = (Activity) context;
		LinearLayout loadLayout = (LinearLayout) mActivity
				.findViewById(layoutId);

		View bLayout = mActivity
				.findViewById(bottomLayoutId);

		View contentView = mActivity
				.findViewById(contentId);
		// Both views end up VISIBLE, whatever their visibility was before the matching show call.
		loadLayout.removeAllViews();
		loadLayout.setVisibility(View.GONE);
		bLayout.setVisibility(View.VISIBLE);

		contentView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示加载中 隐藏没有数据入口
	 **/
	public static void showLoadingView(Context context, int layoutId,
			int contentId) {
		// 显示同步数据中
		Activity mActivity = (Activity) context;
		View progressView = LayoutInflater.from(context).inflate(
				R.layout.data_refreshing, null);
		// 让Icon 能动起来
		ImageView netab = (ImageView) progressView.findViewById(R.id.iv_netab);
		netab.setBackgroundResource(R.drawable.fight);
		AnimationDrawable fightAnimation = (AnimationDrawable) netab.getBackground();
		fightAnimation.start();
		LinearLayout loadLayout = (LinearLayout) mActivity
				.findViewById(layoutId);

		View contentView = mActivity
				.findViewById(contentId);
		loadLayout.addView(progressView);
		loadLayout.setVisibility(View.VISIBLE);

		contentView.setVisibility(View.GONE);

		// Only this show overload raises the flag, and only the three-argument Context hide lowers
		// it.
		isShowing = true;
	}

	/**
	 * 显示网络异常
	 **/
	public static void netError(Context context, int layoutId, int contentId) {
		Activity mActivity = (Activity) context;
		View netErrorView = LayoutInflater.from(context).inflate(
				R.layout.data_refreshing, null);
		TextView reloadTV = (TextView) netErrorView
				.findViewById(R.id.loading_data_textview);
		reloadTV.setText("网络异常，无法访问相关数据");
		ProgressBar progressbar = (ProgressBar) netErrorView
				.findViewById(R.id.loading_data_progressbar);
		progressbar.setVisibility(View.GONE);

		LinearLayout loadLayout = (LinearLayout) mActivity
				.findViewById(layoutId);

		View contentView = mActivity
				.findViewById(contentId);
		loadLayout.removeAllViews();
		loadLayout.addView(netErrorView);
		loadLayout.setVisibility(View.VISIBLE);

		// The flag is left as it was. After showLoadingView(Context, int, int) followed by this
		// call, getFlag still returns true until hindLoadingView(Context, int, int) runs.
		contentView.setVisibility(View.GONE);
	}

	/**
	 * 显示加载中
	 **/
	public static void showLoadingView(Context context, View view,
			int layoutId, int contentId) {
		// The Context is used only for inflation here, so it need not be an Activity. The icon
		// animation is not started.
		View progressView = LayoutInflater.from(context).inflate(
				R.layout.data_refreshing, null);
		LinearLayout loadLayout = (LinearLayout) view.findViewById(layoutId);

		View contentView = view.findViewById(contentId);

		loadLayout.addView(progressView);
		loadLayout.setVisibility(View.VISIBLE);

		contentView.setVisibility(View.GONE);
	}

	/**
	 * 显示网络异常
	 **/
	public static void netError(Context context, View view, int layoutId,
			int contentId) {
		View netErrorView = LayoutInflater.from(context).inflate(
				R.layout.data_refreshing, null);
		TextView reloadTV = (TextView) netErrorView
				.findViewById(R.id.loading_data_textview);
		reloadTV.setText("网络异常，无法访问相关数据");
		ProgressBar progressbar = (ProgressBar) netErrorView
				.findViewById(R.id.loading_data_progressbar);
		progressbar.setVisibility(View.GONE);
		LinearLayout loadLayout = (LinearLayout) view.findViewById(layoutId);

		View contentView = view.findViewById(contentId);
		loadLayout.removeAllViews();
		loadLayout.addView(netErrorView);
		loadLayout.setVisibility(View.VISIBLE);

		contentView.setVisibility(View.GONE);
	}

	/**
	 * Counterpart to the View-rooted show and netError. It does not touch isShowing.
	 */
	public static void hindLoadingView(View view, int layoutId, int contentId) {
		LinearLayout loadLayout = (LinearLayout) view.findViewById(layoutId);

		View contentView = view.findViewById(contentId);
		loadLayout.removeAllViews();
		loadLayout.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭加载中提示信息
	 **/
	public static void hindLoadingView(Context context, int layoutId,
			int contentId) {
		Activity mActivity = (Activity) context;
		LinearLayout loadLayout = (LinearLayout) mActivity
				.findViewById(layoutId);
		View contentView = mActivity
				.findViewById(contentId);
		loadLayout.removeAllViews();
		loadLayout.setVisibility(View.GONE);

		contentView.setVisibility(View.VISIBLE);

		isShowing = false;
	}

	/**
	 * Reflects only the (Context, int, int) show/hide pair, not the other overloads.
	 */
	public static Boolean getFlag() {
		return isShowing;
	}

}
