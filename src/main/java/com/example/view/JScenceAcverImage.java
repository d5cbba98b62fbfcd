/*
 * Supplies the pages of a ConvenientBanner carousel of scenic-spot adverts: each holder creates
 * one Fresco SimpleDraweeView, then loads an advert's image URL into it and reports taps with the
 * page position. UpdateUI relies on createView having run first on the same holder, because it
 * uses the view stored in the field there.
 */
package com.example.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import association.tourism.com.dl.daliantourismassociation.R;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.example.bean.ScenceBean;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

public class JScenceAcverImage implements CBPageAdapter.Holder<ScenceBean.AdvertBean>{
    private OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    private SimpleDraweeView simpleDraweeView;

    @Override
    public View createView(Context context) {

        simpleDraweeView = new SimpleDraweeView(context);
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(context.getResources());
        // The placeholder shows until the remote image arrives, and FIT_XY stretches the image to
        // fill the view without keeping its aspect ratio.
        GenericDraweeHierarchy hierarchy = builder
                .setPlaceholderImage(context.getResources().getDrawable(R.drawable.ic120_01))
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build();
        simpleDraweeView.setHierarchy(hierarchy);

        return simpleDraweeView;
    }

    @Override
    public void UpdateUI(Context context, final int position, ScenceBean.AdvertBean data) {
        // Any exception from parsing or loading the URL is swallowed, so the click listener below
        // is still attached.
        try
        {
            if (data.getImgUrl() != null && !data.getImgUrl().equals(""))
            {

                simpleDraweeView.setImageURI(Uri.parse(data.getImgUrl()));
            }else
            {
                simpleDraweeView.setImageURI(Uri.parse(data.getImgUrl()));
            }

        }catch(Exception e)
        {

        }
        // The listener is only attached if it was set before this page was bound; setting it later
        // does not reach pages already bound.
        if (mOnItemClickLitener != null)
        {
            simpleDraweeView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Passes back the final position captured when this page was bound.
                    mOnItemClickLitener.onItemClick( simpleDraweeView, position);
                }
            });
        }
    }
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }
}
