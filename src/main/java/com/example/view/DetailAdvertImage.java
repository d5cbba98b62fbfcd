/*
 * Builds and fills one page of a ConvenientBanner gallery, with one page for each image-list entry
 * of a scenic detail result, showing that entry's thumbnail path. createView builds a
 * SimpleDraweeView with a placeholder and stores it in a field. UpdateUI loads the thumbnail into
 * that view and wires clicks, so createView must run before UpdateUI on each holder. A click hands
 * the view and its bound page position to an optional listener.
 */
package com.example.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import association.tourism.com.dl.daliantourismassociation.R;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.example.model.ScenicDeteil_ModleV27;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

public class DetailAdvertImage implements CBPageAdapter.Holder<ScenicDeteil_ModleV27.ResultBean.ImgListBean> {


    /**
     * Checked only at bind time, so setting it after UpdateUI has no effect until the page is
     * bound again.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private SimpleDraweeView simpleDraweeView;

    @Override
    public View createView(Context context) {
        //你可以通过layout文件来创建，也可以像我一样用代码创建一个view
        simpleDraweeView = new SimpleDraweeView(context);
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(context.getResources());
        // The placeholder stays visible until the thumbnail arrives. FIT_XY scales the image to
        // the view's exact bounds, ignoring aspect ratio.
        GenericDraweeHierarchy hierarchy = builder
                .setPlaceholderImage(context.getResources().getDrawable(R.drawable.ic120_01))
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build();
        simpleDraweeView.setHierarchy(hierarchy);
        return simpleDraweeView;
    }

    @Override
    public void UpdateUI(Context context, final int position, ScenicDeteil_ModleV27.ResultBean.ImgListBean data) {
        //数据绑定
        try {
            // Any exception from parsing or loading the thumbnail path is caught, so the listener
            // setup below still runs.
            if (data.getThumb_path() != null && !data.getThumb_path().equals("")) {
                simpleDraweeView.setImageURI(Uri.parse(data.getThumb_path()));
            }else{
                simpleDraweeView.setImageURI(Uri.parse(data.getThumb_path()));
            }
        } catch (Exception e) {
        }
        //设置监听
        if (mOnItemClickLitener != null) {
            simpleDraweeView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Reports the position given to the UpdateUI call that installed this handler.
                    mOnItemClickLitener.onItemClick(simpleDraweeView, position);
                }
            });
        }
    }

    public static interface OnItemClickLitener {
        /**
         * Receives the clicked drawee view together with the carousel position it was bound to.
         */
        void onItemClick(View view, int position);
    }
}
