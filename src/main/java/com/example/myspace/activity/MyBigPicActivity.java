package com.example.myspace.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.example.activity.refresh.ImageGalleryActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The full-size pictures of one of my photo posts ("srcPath", from MyPicturesActivity), shown by the gallery
 * from the one that was tapped ("img_position").
 */
public class MyBigPicActivity extends ImageGalleryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putStringArrayListExtra("pathList", new ArrayList<>(Arrays.asList(getIntent().getStringArrayExtra("srcPath"))));
        super.onCreate(savedInstanceState);
        ViewPager pager = (ViewPager) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        pager.setCurrentItem(getIntent().getIntExtra("img_position", 0));
    }
}
