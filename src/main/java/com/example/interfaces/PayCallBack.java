/*
 * Single-method callback that delivers three strings to its implementer.
 */
package com.example.interfaces;

public interface PayCallBack {
	public void getString(String totalAmount,String description,String outTraceNo);
}
