/*
 * A Handler subclass that only stores the Context passed to its constructor.
 */
package com.example.convenient;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

	Context context; // 父类上下文

	public CycleViewPagerHandler(Context ctx) {
		context = ctx;
	}

}
