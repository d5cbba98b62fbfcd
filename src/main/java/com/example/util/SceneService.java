/*
 * Builds query strings for the scenic, score, brand, specialty, hotel and relaxation handlers and
 * passes each one to one of HttpUtil's async GET helpers. Each method returns nothing, and the
 * answer arrives later through the caller's listener. Every call wraps that listener in an
 * anonymous HttpResponseHandler whose handleResponse checks the reply for "TimeOut", then "-1",
 * then other text. It then hands the listener a one-element Object array. The class keeps no
 * mutable state, since its only shared values are the endpoint strings and two RequestID tags, so
 * calls can be made in any order.
 */
package com.example.util;

import android.util.Log;

public class SceneService {
	/**
	 * Tag sent with the results of GetSceneList, GetFoodList, GetSpecialtyList, GetBrandList,
	 * GetRelaxation and GetSceneTime, so a listener shared by these calls cannot tell them apart
	 * by tag alone.
	 */
	public static final RequestID GETSCENELV = new RequestID();
	/**
	 * Tag sent with the results of every detail call: GetScenicDetail, GetIntegralDetail,
	 * GetHouseDetail, GetSpecialtyDetail, GetHotelHotList, GetRectMain and GetRectHotList. Both
	 * tags are static, so all instances share the same two objects.
	 */
	public static final RequestID GETSCENICDETAIL_ID = new RequestID();
	/**
	 * Static, unlike the endpoint strings below, and referenced without this. Like them, it
	 * already carries its first query parameter, so callers add more with &.
	 */
	private static final String TIMEORDER="scenic.ashx?action=priceDateList";
	/**
	 * Each endpoint is a relative path that already includes its action parameter. Methods append
	 * the rest as &name=value pairs joined as given, with no URL encoding, so argument values must
	 * already be valid in a query string.
	 */
	private final String GETSCENELIST =  "scenic.ashx?action=list";
	private final String GETSCENICDETAIL =  "scenic.ashx?action=detail";
	private final String GETRELAXATION =  "relaxation.ashx?action=list";
	private final String GETINTEGRAL="score.ashx?action=detail";
	/**
	 * Same text as GETRECTMAIN: GetHouseDetail sends channelId=1 on this path and GetRectMain
	 * sends channelId=2.
	 */
	private final String GETHOUSE="brand.ashx?action=detail";
	private final String GETSPECIALTY="specialty.ashx?action=detail";//美食
	/**
	 * Same text as GETSPECIALTYLIST, so GetFoodList and GetSpecialtyList differ only in the
	 * channelId and advertCategoryId they append.
	 */
	private final String GETFOODLIST="specialty.ashx?action=list";//美食列表
	private final String GETSPECIALTYLIST="specialty.ashx?action=list";//特产列表
	private final String GETBRANDLIST="brand.ashx?action=list";//品牌列表
	private final String GETHOTELHOTLIST="hotel.ashx?action=detail";//酒店列表
	private final String GETRECTMAIN="brand.ashx?action=detail";
	private final String GETRECTLHOTLIST="relaxation.ashx?action=detail";//休闲娱乐列表
	public void GetScenicDetail(String scenicId, String agentId, String token,
			final OnRequestCompleteListener onRequestCompleteListener) {
		// Example: GetScenicDetail("12","3","t",l) requests
		// "scenic.ashx?action=detail&id=12&agentId=3&token=t".
		String newagentId ="&agentId="+agentId;
		String newtoken ="&token="+token;
		Log.d("jsonResult", this.GETSCENICDETAIL+"&id="+scenicId+"&agentId"+agentId+newtoken);
		// The handler gets the tag and the listener, and the overridden handleResponse below calls
		// the listener itself.
		HttpUtil.asyncGetV27(this.GETSCENICDETAIL+"&id="+scenicId+newagentId+newtoken, new HttpResponseHandler(GETSCENICDETAIL_ID,onRequestCompleteListener) {
			
			// jsonResult must not be null, since equals is called on it. Each run of this method
			// fills objects[0] and calls the listener exactly once with GETSCENICDETAIL_ID.
			@Override
			public void handleResponse(String jsonResult) {
				Log.d("actionMode", "jsonResult"+jsonResult);
				// One slot only: listeners read the reply text from index 0.
				Object[] objects = new Object[1];
				// The "TimeOut" and "-1" branches store the same literal they matched, so
				// objects[0] always equals jsonResult and the branches differ only in logging. A
				// listener must test index 0 for these two strings itself.
				if(!jsonResult.equals("TimeOut")){
					if(!jsonResult.equals("-1")){
						Log.e("GetScenicDetail", jsonResult);
						objects[0] = jsonResult;
						onRequestCompleteListener.OnRequestComplete(
								GETSCENICDETAIL_ID, objects);
					}else{
						objects[0] = "-1";
						onRequestCompleteListener.OnRequestComplete(
								GETSCENICDETAIL_ID, objects);
					}
				}else{
					objects[0] = "TimeOut";
					onRequestCompleteListener.OnRequestComplete(
							GETSCENICDETAIL_ID, objects);
				}
			
			}
		});
		
	}
	/**
	 * Sends only the id, yet the result comes back tagged GETSCENICDETAIL_ID like the other detail
	 * calls, so a listener expecting both must track which call it made.
	 */
	public void GetIntegralDetail(String id, final OnRequestCompleteListener onRequestCompleteListener) {
		
		HttpUtil.asyncGetV26(this.GETINTEGRAL+"&id="+id, new HttpResponseHandler(GETSCENICDETAIL_ID,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.e("GetScenicDetail", jsonResult);
				Object[] objects = new Object[1];
				if(!jsonResult.equals("TimeOut")){
					if(!jsonResult.equals("-1")){
						Log.e("GetScenicDetail", jsonResult);
						objects[0] = jsonResult;
						onRequestCompleteListener.OnRequestComplete(
								GETSCENICDETAIL_ID, objects);
					}else{
						objects[0] = "-1";
						onRequestCompleteListener.OnRequestComplete(
								GETSCENICDETAIL_ID, objects);
					}
				}else{
					objects[0] = "TimeOut";
					onRequestCompleteListener.OnRequestComplete(
							GETSCENICDETAIL_ID, objects);
				}
			
			}
		});
		
	}
	public void GetHouseDetail(String scenicId, String agentId,final OnRequestCompleteListener onRequestCompleteListener) {
		String newagentId="&agentId="+agentId;
		// Example: GetHouseDetail("5","7",l) requests
		// "brand.ashx?action=detail&channelId=1&id=5&agentId=7".
		HttpUtil.asyncGetV26(this.GETHOUSE+"&channelId=1&id="+scenicId+newagentId, new HttpResponseHandler(GETSCENICDETAIL_ID,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.e("GetScenicDetail", jsonResult);
				Object[] objects = new Object[1];
				if(!jsonResult.equals("TimeOut")){
					if(!jsonResult.equals("-1")){
						Log.e("GetScenicDetail", jsonResult);
						objects[0] = jsonResult;
						onRequestCompleteListener.OnRequestComplete(
								GETSCENICDETAIL_ID, objects);
					}else{
						objects[0] = "-1";
						onRequestCompleteListener.OnRequestComplete(
								GETSCENICDETAIL_ID, objects);
					}
				}else{
					objects[0] = "TimeOut";
					onRequestCompleteListener.OnRequestComplete(
							GETSCENICDETAIL_ID, objects);
				}
			
			}
		});
		
	}
	/**
	 * Here token comes before agentId in the parameters, the reverse of GetScenicDetail, and the
	 * query keeps that order.
	 */
	public void GetSpecialtyDetail(String scenicId, String token,String agentId,
			final OnRequestCompleteListener onRequestCompleteListener) {
		String newagentId="&agentId="+agentId;
		// Example: GetSpecialtyDetail("8","t","3",l) requests
		// "specialty.ashx?action=detail&id=8&token=t&agentId=3".
		HttpUtil.asyncGetV26(this.GETSPECIALTY+"&id="+scenicId+"&token="+token+newagentId, new HttpResponseHandler(GETSCENICDETAIL_ID,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				
				Object[] objects = new Object[1];
				if(!jsonResult.equals("TimeOut")){
					if(!jsonResult.equals("-1")){
						Log.e("GetScenicDetail", jsonResult);
						objects[0] = jsonResult;
						onRequestCompleteListener.OnRequestComplete(
								GETSCENICDETAIL_ID, objects);
					}else{
						objects[0] = "-1";
						onRequestCompleteListener.OnRequestComplete(
								GETSCENICDETAIL_ID, objects);
					}
				}else{
					objects[0] = "TimeOut";
					onRequestCompleteListener.OnRequestComplete(
							GETSCENICDETAIL_ID, objects);
				}
			
			}
		});
		
	}
	
	/**
	 * The listener sits between the filter arguments and the coordinates. attrType is sent as
	 * sortType, and a null longitude or latitude would be concatenated as the text null.
	 */
	public void GetFoodList(String page,String cityID,final String attrType,
			final OnRequestCompleteListener onRequestCompleteListener,String longitude, String latitude){
		Log.d("jsonResult", this.GETSCENELIST+"&page="+page+"&city="+page+"&attr="+attrType);
		// Example: GetFoodList("1","20","0",l,"113.2","23.1") requests
		// "specialty.ashx?action=list&channelId=9&page=1&city=20&advertCategoryId=45&sortType=0&longitude=113.2&latitude=23.1".
		HttpUtil.asyncGetV26(this.GETFOODLIST+"&channelId=9&page="+page+"&city="+cityID+"&advertCategoryId=45"+"&sortType="+attrType+"&longitude="+longitude+"&latitude="+latitude, new HttpResponseHandler(GETSCENELV,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Object[] objects = new Object[1];
				if(!jsonResult.equals("TimeOut")){
					if(!jsonResult.equals("-1")){
						Log.e("jsonResult", jsonResult);
						objects[0] = jsonResult;
						onRequestCompleteListener.OnRequestComplete(
								GETSCENELV, objects);
					}else{
						objects[0] = "-1";
						onRequestCompleteListener.OnRequestComplete(
								GETSCENELV, objects);
					}
				}else{
					objects[0] = "TimeOut";
					onRequestCompleteListener.OnRequestComplete(
							GETSCENELV, objects);
				}
			}
		});
	}
	/**
	 * Unlike the other list calls, attrType goes out as attr, and no channelId or advertCategoryId
	 * is added. The request goes through plain asyncGet.
	 */
	public void GetSceneList(String page,String cityID,final String attrType,
			final OnRequestCompleteListener onRequestCompleteListener){
		Log.d("jsonResult", this.GETSCENELIST+"&page="+page+"&city="+cityID+"&attr="+attrType);
		HttpUtil.asyncGet(this.GETSCENELIST+"&page="+page+"&city="+cityID+"&attr="+attrType, new HttpResponseHandler(GETSCENELV,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Object[] objects = new Object[1];
				if(!jsonResult.equals("TimeOut")){
					if(!jsonResult.equals("-1")){
						Log.e("jsonResult", jsonResult);
						objects[0] = jsonResult;
						onRequestCompleteListener.OnRequestComplete(
								GETSCENELV, objects);
					}else{
						objects[0] = "-1";
						onRequestCompleteListener.OnRequestComplete(
								GETSCENELV, objects);
					}
				}else{
					objects[0] = "TimeOut";
					onRequestCompleteListener.OnRequestComplete(
							GETSCENELV, objects);
				}
			}
		});
	}
	
/**
 * The id is sent as priceId through asyncGetTime. Replies come back tagged GETSCENELV, the same
 * tag the list calls use.
 */
public void GetSceneTime(String id,String agentId,final OnRequestCompleteListener onRequestCompleteListener){
		
		HttpUtil.asyncGetTime(TIMEORDER+"&priceId="+id+"&agentId="+agentId, new HttpResponseHandler(GETSCENELV,onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				Object[] objects = new Object[1];
				if(!jsonResult.equals("TimeOut")){
					if(!jsonResult.equals("-1")){
						Log.e("jsonResult", jsonResult);
						objects[0] = jsonResult;
						onRequestCompleteListener.OnRequestComplete(
								GETSCENELV, objects);
					}else{
						objects[0] = "-1";
						onRequestCompleteListener.OnRequestComplete(
								GETSCENELV, objects);
					}
				}else{
					objects[0] = "TimeOut";
					onRequestCompleteListener.OnRequestComplete(
							GETSCENELV, objects);
				}
			}
			});
	}
	
	/**
	 * pageSize is fixed at 10 here and in GetBrandList, and the other list calls send none.
	 */
	public void GetSpecialtyList(String page,String cityID,final String attrType,
			final OnRequestCompleteListener onRequestCompleteListener){
		Log.d("jsonResult", this.GETSCENELIST+"&page="+page+"&city="+page+"&attr="+attrType);
		// Example: GetSpecialtyList("2","20","1",l) requests
		// "specialty.ashx?action=list&channelId=10&page=2&pageSize=10&city=20&advertCategoryId=44&sortType=1".
		HttpUtil.asyncGetV26(this.GETSPECIALTYLIST+"&channelId=10&page="+page+"&pageSize=10&city="+cityID+"&advertCategoryId=44"+"&sortType="+attrType, new HttpResponseHandler(GETSCENELV,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Object[] objects = new Object[1];
				if(!jsonResult.equals("TimeOut")){
					if(!jsonResult.equals("-1")){
						Log.e("jsonResult", jsonResult);
						objects[0] = jsonResult;
						onRequestCompleteListener.OnRequestComplete(
								GETSCENELV, objects);
					}else{
						objects[0] = "-1";
						onRequestCompleteListener.OnRequestComplete(
								GETSCENELV, objects);
					}
				}else{
					objects[0] = "TimeOut";
					onRequestCompleteListener.OnRequestComplete(
							GETSCENELV, objects);
				}
			}
		});
	}
	
	
	
	
	
	
	/**
	 * channelId comes from the caller as the last parameter, after the listener, while
	 * advertCategoryId is fixed in the query.
	 */
	public void GetBrandList(String page,String cityID,
			final OnRequestCompleteListener onRequestCompleteListener,String channelId){
		
		HttpUtil.asyncGetV26(this.GETBRANDLIST+"&channelId="+channelId+"&page="+page+"&pageSize=10&city="+cityID+"&advertCategoryId=14", new HttpResponseHandler(GETSCENELV,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Object[] objects = new Object[1];
				if(!jsonResult.equals("TimeOut")){
					if(!jsonResult.equals("-1")){
						Log.e("jsonResult", jsonResult);
						objects[0] = jsonResult;
						onRequestCompleteListener.OnRequestComplete(
								GETSCENELV, objects);
					}else{
						objects[0] = "-1";
						onRequestCompleteListener.OnRequestComplete(
								GETSCENELV, objects);
					}
				}else{
					objects[0] = "TimeOut";
					onRequestCompleteListener.OnRequestComplete(
							GETSCENELV, objects);
				}
			}
		});
	}
	
	public void GetHotelHotList(String scenicId,String agentId, 
			final OnRequestCompleteListener onRequestCompleteListener) {
		Log.d("jsonResult1", "/v25/hotel.ashx?action=detail&id="+scenicId+"&agentId="+agentId);
		// Plain asyncGet on the hotel detail path, with the result tagged GETSCENICDETAIL_ID.
		HttpUtil.asyncGet(this.GETHOTELHOTLIST+"&id="+scenicId+"&agentId="+agentId, new HttpResponseHandler(GETSCENICDETAIL_ID,onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				Object[] objects = new Object[1];
				if(!jsonResult.equals("TimeOut")){
					if(!jsonResult.equals("-1")){
						Log.e("GetScenicDetail", jsonResult);
						objects[0] = jsonResult;
						onRequestCompleteListener.OnRequestComplete(
								GETSCENICDETAIL_ID, objects);
					}else{
						objects[0] = "-1";
						onRequestCompleteListener.OnRequestComplete(
								GETSCENICDETAIL_ID, objects);
					}
				}else{
					objects[0] = "TimeOut";
					onRequestCompleteListener.OnRequestComplete(
							GETSCENICDETAIL_ID, objects);
				}
			
			}
		});
		
	}
	
	
public void GetRectMain(String scenicId, 
		final OnRequestCompleteListener onRequestCompleteListener) {
	Log.d("jsonResult1", "/v25/hotel.ashx?action=detail&id="+scenicId);
	// Sends only the id plus channelId=2 on the shared brand detail path, with no agentId.
	HttpUtil.asyncGetV26(this.GETRECTMAIN+"&channelId=2&id="+scenicId, new HttpResponseHandler(GETSCENICDETAIL_ID,onRequestCompleteListener) {
		
		@Override
		public void handleResponse(String jsonResult) {
			Object[] objects = new Object[1];
			if(!jsonResult.equals("TimeOut")){
				if(!jsonResult.equals("-1")){
					Log.e("GetScenicDetail", jsonResult);
					objects[0] = jsonResult;
					onRequestCompleteListener.OnRequestComplete(
							GETSCENICDETAIL_ID, objects);
				}else{
					objects[0] = "-1";
					onRequestCompleteListener.OnRequestComplete(
							GETSCENICDETAIL_ID, objects);
				}
			}else{
				objects[0] = "TimeOut";
				onRequestCompleteListener.OnRequestComplete(
						GETSCENICDETAIL_ID, objects);
			}
		
		}
	});
	
}
	
public void GetRectHotList(String scenicId,String agentId, 
		final OnRequestCompleteListener onRequestCompleteListener) {
	Log.d("jsonResult1", "/v25/hotel.ashx?action=detail&id="+scenicId);
	String newagentId="&agentId="+agentId;
	// Example: GetRectHotList("4","3",l) requests "relaxation.ashx?action=detail&id=4&agentId=3".
	HttpUtil.asyncGet(this.GETRECTLHOTLIST+"&id="+scenicId+newagentId, new HttpResponseHandler(GETSCENICDETAIL_ID,onRequestCompleteListener) {
		@Override
		public void handleResponse(String jsonResult) {
			Object[] objects = new Object[1];
			if(!jsonResult.equals("TimeOut")){
				if(!jsonResult.equals("-1")){
					Log.e("GetScenicDetail", jsonResult);
					objects[0] = jsonResult;
					onRequestCompleteListener.OnRequestComplete(
							GETSCENICDETAIL_ID, objects);
				}else{
					objects[0] = "-1";
					onRequestCompleteListener.OnRequestComplete(
							GETSCENICDETAIL_ID, objects);
				}
			}else{
				objects[0] = "TimeOut";
				onRequestCompleteListener.OnRequestComplete(
						GETSCENICDETAIL_ID, objects);
			}
		
		}
	});
	
}
	
	
	/**
	 * attrType is sent as advertCategoryId rather than attr or sortType, and categoryId, the last
	 * parameter, is placed first after the action.
	 */
	public void GetRelaxation(String page,String cityID,final String attrType,
			final OnRequestCompleteListener onRequestCompleteListener,String categoryId){
		Log.d("jsonResult", this.GETRELAXATION+"&page="+page+"&city="+page+"&attr="+attrType);
		// Example: GetRelaxation("1","20","6",l,"2") requests
		// "relaxation.ashx?action=list&categoryId=2&page=1&city=20&advertCategoryId=6".
		HttpUtil.asyncGet(this.GETRELAXATION+"&categoryId="+categoryId+"&page="+page+"&city="+cityID+ "&advertCategoryId="+attrType, new HttpResponseHandler(GETSCENELV,onRequestCompleteListener) {

			@Override
			public void handleResponse(String jsonResult) {
				Object[] objects = new Object[1];
				if(!jsonResult.equals("TimeOut")){
					if(!jsonResult.equals("-1")){
						Log.e("jsonResult", jsonResult);
						objects[0] = jsonResult;
						onRequestCompleteListener.OnRequestComplete(
								GETSCENELV, objects);
					}else{
						objects[0] = "-1";
						onRequestCompleteListener.OnRequestComplete(
								GETSCENELV, objects);
					}
				}else{
					objects[0] = "TimeOut";
					onRequestCompleteListener.OnRequestComplete(
							GETSCENELV, objects);
				}
			}
		});
	}
}
