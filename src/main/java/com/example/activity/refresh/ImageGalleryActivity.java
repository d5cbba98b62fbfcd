package com.example.activity.refresh;

public class ImageGalleryActivity extends android.app.Activity {
}
