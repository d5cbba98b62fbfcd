/*
 * Holds app-wide constants: the SOAP namespace, server base addresses and three Universal Image
 * Loader option sets. All three option sets show the same placeholder while loading, for an empty
 * URI and on failure, and cache in memory and on disc; they differ only in how the bitmap is
 * drawn.
 */
package com.example.provider;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.util.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ConstantData {
	/**
	 * Used both as the namespace of SOAP request objects and as the prefix of the SOAP action
	 * string in calls such as saveCommentAtt.
	 */
	public static final String NAMESPACE = "http://tempuri.org/";
	public static final String IPCONFIG = "http://www.media-server.example:8080/zsmedia";
	public static final String IPCONFIGNET = "http://www.assoc-server.example/dllvxhapp/";
	public static final String LoginIPCONFIGNET = "http://www.assoc-server.example/app/";
	public static final String APPLYSTRING = "APPLY";

	public static DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()

	.showStubImage(R.drawable.ic120_01)
			.showImageForEmptyUri(R.drawable.ic120_01)
			.showImageOnFail(R.drawable.ic120_01).cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
	/**
	 * Same as OPTIONS but draws the bitmap with rounded corners of radius 20.
	 */
	public static DisplayImageOptions OPTIONS_round = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic120_01)
			.showImageForEmptyUri(R.drawable.ic120_01)
			.showImageOnFail(R.drawable.ic120_01).cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(20))//设置圆角
			.build();
	/**
	 * Uses a different placeholder and draws the bitmap as a circle.
	 */
	public static DisplayImageOptions OPTIONS_round2 = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_lunch_round)
			.showImageForEmptyUri(R.drawable.ic_lunch_round)
			.showImageOnFail(R.drawable.ic_lunch_round).cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new CircleBitmapDisplayer())//设置成圆形
			.build();
}
