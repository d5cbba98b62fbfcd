/*
 * Builds GET request URLs for a tourism web service as plain strings, with no shared state or
 * network access. Most builders join one of three base endpoints, an action fragment and paging
 * fields, then add the filter for that list: coordinates, price bounds, a level or a ticket type.
 * The rest start from a full URL that already names its action and add paging, a category or a
 * user code. Two groups of int codes are declared alongside the strings.
 */
package com.example.util;

import android.util.Log;

public class Url {
	public static final int SCENCE_DISTANCE=0;
	public static final int SCENCE_PEOPLE=1;
	public static final int SCENCE_PRICE=2;
	public static final int FOOD_DISTANCE=3;
	public static final int FOOD_PEOPLE=4;
	public static final int FOOD_PRICE=5;
	public static final int HOTEL_DISTANCE=6;
	public static final int HOTEL_PEOPLE=7;
	public static final int HOTEL_PRICE=8;

	
	

	/**
	 * This group and the group above both run from 0 to 8, so a value alone does not tell which
	 * group it came from.
	 */
	public static final int BINFENJIERI=0;
	public static final int XISHUIGONGLUE=1;
	public static final int SIJIGONGLUE=2;
	public static final int CHIHUOGONGLUE=3;
	public static final int XINWENDONGTAI=4;
	public static final int NONGJIALE=5;
	public static final int YULELVYOU=6;
	public static final int GOUWULVYOU=7;
	public static final int LVYOUFUWU=8;
	// 景点资讯--->
	public static final String JINGDIAN = "http://tourist.example/attractionWebService.ashx?";
	public static final String MEISHI = "http://tourist.example/restaurantWebService.ashx?";// 美食
	public static final String JIUDIAN = "http://tourist.example/hotelWebService.ashx?";// 酒店

	/******************** 景点 ********************/
	// 景点经典（根据人气）
	public static final String JD_RENQI ="action=getAttractionInfoListRenqi";
	// 景点资讯（距离）
	public static final String JD_JULI ="action=getAttInfoListJuli";
	// 景点资讯（价格）
	public static final String JD_JIAGE ="action=getAttractionInfoListPrice";
	// 景点资讯（区间、星级）
	public static final String JD_QUJIAN ="action=getAttractionInfoListbyRange";
	/**
	 * Read by xingji_jdurl, which pairs it with a level parameter.
	 */
	public static final String JD_XINGJI ="action=getAttractionInfoByLevel";
	// 景点资讯（类型查询）
	public static final String JD_LEIXING ="action=getAttractionInfoByTicketType";

	/******************** 美食 ********************/
	// 美食经典（根据人气）
	public static final String MS_RENQI ="action=getRestaurantInfoListRenqi";
	// 美食查询（根据距离）
	 public static final String MS_JULI ="action=getRestaurantInfoListJuli";
	// 美食查询（根据价格）
	 public static final String MS_JIAGE ="action=getRestaurantInfoListPrice";


	// 酒店经典（根据人气）
	public static final String hotel_RENQI ="action=getHotelInfoListRenqi";
	// 酒店查询（根据距离）
	 public static final String hotel_JULI ="action=getHotelInfoListJuli";
	// 酒店查询（根据价格）
	 public static final String hotel_JIAGE ="action=getHotelInfoListPrice";
	// 酒店（区间、星级）
	public static final String hotel_QUJIAN ="action=getHotelInfoListbyRange";
	/**
	 * Read by xingji_hotelurl, which pairs it with a level parameter.
	 */
	public static final String hotel_XINGJI ="action=getHotelInfoByLevel";

	//娱乐
	public static final String yule="http://tourist.example/jsRecreationWebService.ashx?action=getAllJSRecreationInfo";
	//购物
	public static final String shopping="http://tourist.example/jsShopWebService.ashx?action=getAllJSShopInfo";
	//景点名称搜搜
	public static final String mingcheng="http://tourist.example/attractionWebService.ashx?action=getAttractionsName";
	//服务
	public static final String fuwu="http://tourist.example/common.ashx?action=newsList";
	//全部
	public static final String all="http://tourist.example/common.ashx?action=newsList";
	//温泉
	public static final String wenquan="http://tourist.example/v25/relaxation.ashx?action=list";

	// 景点经典（根据人气）
	public static String renqi_jdurl(int page, int pageSize, String userCode) {
		// For example, page 2, pageSize 10 and userCode "u7" give JINGDIAN followed by
		// action=getAttractionInfoListRenqi&page=2&pageSize=10&userCode=u7. Values are appended as
		// given without encoding, and a null String becomes the text null.
		String url = null;

		url = JINGDIAN + JD_RENQI + "&page=" + page + "&pageSize=" + pageSize +
		 "&userCode=" + userCode;

		return url;
	}

	// 景点资讯（距离）
	public static String juli_jdurl(int page, int pageSize, String longitude,
			String latitude, String userCode) {


		String url = null;
		// Longitude and latitude are strings copied verbatim, so the caller sets their format and
		// precision.
		url = JINGDIAN + JD_JULI + "&page=" + page + "&pageSize=" +
		 pageSize
				+ "&longitude=" + longitude + "&latitude=" + latitude
				+ "&userCode=" + userCode;
		return url;
	}

	// 景点资讯（价格）
	public static String jiage_jdurl(int page, int pageSize, String userCode) {
		String url = null;
		// The query has the same layout as renqi_jdurl; only the action fragment differs.
		url = JINGDIAN + JD_JIAGE + "&page=" + page + "&pageSize=" + pageSize +
		 "&userCode=" + userCode;
		return url;
	}

	// 景点资讯（区间）
	public static String qujian_jdurl(int page, int pageSize, String userCode,
			String startPrice, String endPrice) {
		String url = null;
		// Here userCode comes before the price bounds, so the query order is page, pageSize,
		// userCode, startPrice and endPrice.
		url = JINGDIAN + JD_QUJIAN + "&page=" + page + "&pageSize=" + pageSize +
		 "&userCode=" + userCode
				+ "&startPrice=" + startPrice + "&endPrice=" + endPrice;
		return url;
	}

	// 景点资讯（星级）
	public static String xingji_jdurl(int page, int pageSize, String userCode,
			String level) {
		String url = null;
		// level is passed as a string and not checked, so any value reaches the query.
		url = JINGDIAN + JD_XINGJI + "&page=" + page + "&pageSize=" + pageSize +
		 "&userCode=" + userCode
				+ "&level=" + level;
		return url;
	}

	// 景点资讯（类型）
	public static String leixing_jdurl(int page, int pageSize, String userCode, String ticketType) {
		String url = null;
		// ticketType is the last parameter, after userCode.
		url = JINGDIAN + JD_LEIXING + "&page=" + page + "&pageSize=" + pageSize +
		 "&userCode=" + userCode + "&ticketType=" + ticketType;

		return url;
	}

	// 美食---> 美食经典（根据人气）
	public static String renqi_msurl(int page, int pageSize, String userCode) {
		String url = null;
		// Same layout as the attraction builders, but built on the restaurant base.
		url = MEISHI + MS_RENQI + "&page=" + page + "&pageSize=" + pageSize +
		 "&userCode=" + userCode;
		return url;
	}

	// 美食---> 美食查询（根据距离）
	public static String juli_msurl(int page, int pageSize, String longitude,
			String latitude, String userCode) {
		String url = null;
		// The query order matches juli_jdurl: paging fields first, then longitude, latitude and
		// userCode.
		url = MEISHI + MS_JULI + "&page=" + page + "&pageSize=" + pageSize +
		 "&longitude=" + longitude
				+ "&latitude=" + latitude + "&userCode=" + userCode;
		return url;
	}

	// 美食---> 美食查询（根据价格）
	public static String jiage_msurl(int page, int pageSize, String userCode) {
		String url = null;
		url = MEISHI + MS_JIAGE + "&page=" + page + "&pageSize=" + pageSize +
		 "&userCode=" + userCode;
		return url;
	}


    // 酒店---> 酒店经典（根据人气）
	public static String renqi_hotelurl(int page, int pageSize, String userCode) {
		String url = null;

		// Hotel builders join the JIUDIAN base with the hotel_ action fragments.
		url = JIUDIAN + hotel_RENQI + "&page=" + page + "&pageSize=" +
		 pageSize + "&userCode=" + userCode;

		return url;
	}

	// 酒店---> 酒店查询（根据距离）
	public static String juli_hotelurl(int page, int pageSize,
			String longitude, String latitude, String userCode) {
		String url = null;
		url =JIUDIAN + hotel_JULI + "&page=" +
				page + "&pageSize=100" +
				 "&longitude=" + longitude+
                 "&latitude=" + latitude+
                  "&userCode="+userCode;
		// Writes each built URL to the error log under the tag "url" before returning it.
		Log.e("url", "--------------------------------"+url);
		return url;
	}

	// 酒店---> 酒店查询（根据价格）
	public static String jiage_hotelurl(int page, int pageSize,
			String userCode) {
		String url = null;
		url =JIUDIAN + hotel_JIAGE + "&page=" +
				page + "&pageSize=" + pageSize  +
				 "&userCode=" + userCode;
		return url;
	}

	// 酒店资讯（区间）
		public static String qujian_hotelurl(int page, int pageSize, String userCode,
				String startPrice, String endPrice) {
			String url = null;
			// Takes the same argument order as qujian_jdurl, with startPrice and endPrice after
			// userCode.
			url =JIUDIAN + hotel_QUJIAN + "&page=" +
					page + "&pageSize=" + pageSize  +
					 "&userCode=" + userCode +
					 "&startPrice="+startPrice+
					 "&endPrice="+endPrice;
			return url;
		}
	
	// 酒店资讯（星级）
	public static String xingji_hotelurl(int page, int pageSize,
			String userCode,String level) {
		String url = null;
		// level is appended last, unchecked, after userCode.
		url =JIUDIAN + hotel_XINGJI + "&page=" +
				page + "&pageSize=" + pageSize  +
				 "&userCode=" + userCode+
				 "&level="+level;
		return url;
	}
	
	//娱乐
	public static String yule(int page,int pageSize,String userCode ){
		String url=null;
		// Inside this method, yule names the String field, not the method, because Java keeps
		// fields and methods apart. The field already holds the action, so only paging and
		// userCode follow.
		url=yule+"&page="+page+"&pageSize="+pageSize+"&userCode="+userCode;
		return url;
	}
	//购物
	public static String shopping(int page,int pageSize,String userCode){
		String url=null;
		// shopping also resolves to the field, which already carries the action, so the query
		// gains only paging and userCode.
		url=shopping+"&page="+page+"&pageSize="+pageSize+"&userCode="+userCode;
		return url;
	}
	//景点名称
	public static String mingcheng(int page,int pageSize){
		String url=null;
		// No userCode is taken, so the query carries only page and pageSize.
		url=mingcheng+"&page="+page+"&pageSize="+pageSize;
		return url;
	}
	
	
	//服务
	public static String fuwu(int page,int pageSize,String categoryId,String userCode){
		String url=null;
		// categoryId goes between pageSize and userCode.
		url=fuwu+"&page="+page+"&pageSize="+pageSize+"&categoryId="+categoryId+"&userCode="+userCode;
		return url;
	}
	//全部
	public static String all(int page,int pageSize,String categoryId,String userCode){
		String url=null;
		// The base here is the same as fuwu's, so both builders return equal strings for equal
		// arguments.
		url=all+"&page="+page+"&pageSize="+pageSize+"&categoryId="+categoryId+"&userCode="+userCode;
		return url;
	}
	//温泉
	public static String wenquan(int page,int pageSize,String userCode){
		String url=null;
		// The base string already ends with its action, so paging and userCode are added after
		// '&'.
		url=wenquan+"&page="+page+"&pageSize="+pageSize+"&userCode="+userCode;
		return url;
	}
}
