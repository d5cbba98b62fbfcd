/*
 * Creates a MyToast from the base context in onCreate and cancels it in onDestroy; subclasses use
 * it through the public myToast field.
 */
package com.example.activity.refresh;

import android.app.Activity;
import android.os.Bundle;

import com.example.util.MyToast;

public class BaseActivity extends Activity {

	public MyToast myToast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myToast = new MyToast(getBaseContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myToast.cancel();
	}

	
}
