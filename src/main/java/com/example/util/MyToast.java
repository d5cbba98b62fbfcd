package com.example.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One short toast per owner: a new message replaces the one still showing.
 */
public class MyToast {
    private Context context;
    private Toast toast;

    public MyToast(Context context) {
        this.context = context;
    }

    public void show(String message) {
        cancel();
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
