/*
 * Sends the app's account, order, payment, contact, points, favourite and notification requests to
 * the server and hands each raw reply to a caller-supplied listener. Each public method builds a
 * loopj RequestParams from its arguments and picks one relative endpoint path and one HttpUtil
 * posting variant. It then passes an anonymous HttpResponseHandler whose handleResponse wraps the
 * reply in a one-element Object array and calls OnRequestComplete. Instances hold no state beyond
 * the path strings, which nothing here reassigns, so the methods can be called in any order and
 * any number of times. Every method returns void, so results arrive only through the listener,
 * never as return values.
 */
package com.example.util;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * Every request method is an instance method, yet none reads or writes anything on the instance
 * except the path fields. One shared instance and a fresh instance per call therefore behave
 * alike.
 */
public class UserService {

	/**
	 * Request id given to every handler and every OnRequestComplete call here except those in
	 * UserRegister. A listener shared between calls cannot tell, say, an order-list reply from a
	 * login reply by this id alone.
	 */
	public static final RequestID LOGIN = new RequestID();

	/**
	 * Used only by UserRegister, both when its handler is built and when its parsed status is
	 * reported.
	 */
	public static final RequestID REGISTER = new RequestID();

	/**
	 * Each path below is relative, naming a server handler plus an action query parameter. Each is
	 * given as the first argument of an HttpUtil post method.
	 */
	private final String USERLOGIN = "user.ashx?action=login";

	private final String USERREGISTER = "user.ashx?action=register";

	/**
	 * Unlike its neighbours this path is not final, but nothing here reassigns it; SMSLogin is its
	 * only reader.
	 */
	private String SMSLOGIN = "user.ashx?action=userSMSLogin";

	/**
	 * Read only by LoginCode, which posts the mobile number and nothing else.
	 */
	private final String USERCODE = "user.ashx?action=userVerifySMSCode";

	/**
	 * Shared by SubmitPay and SubmitPay2. They differ in whether a token is sent and in which
	 * HttpUtil variant carries the post.
	 */
	private final String SUBMITPAY = "scenic.ashx?action=newCreateOrder";
	
	/**
	 * Shared by both AliPay overloads, which likewise differ only in the token argument and the
	 * posting variant.
	 */
	private final String PAY  = "scenic.ashx?action=ticket";
	
	/**
	 * Posted to only by PostWXPay, and only through asyncStringPostWX.
	 */
	private final String POSTWEICHAT = "AppPay.ashx?action=pay";
	
	/**
	 * Listed, added or edited, and deleted through these three paths by postCommonInfo,
	 * postAddCommonInfo and postDeleteCommonInfo respectively.
	 */
	private final String COMMONLIST = "user.ashx?action=passenger";
	
	private final String ADDCOMMON = "user.ashx?action=editPassenger";
	
	private final String COMMONDELETE = "user.ashx?action=delPassenger";
	
	private final String INTEGRALGO = "score.ashx?action=exchange";
	
	private final String PUSHGO = "main.ashx?action=jMessage";
	
	private final String INTEGRALMALL = "score.ashx?action=list";
	
	private final String ALTERPASS = "user.ashx?action=updatePassword";
	
	private final String COLLECTLIST = "favorite.ashx?action=list";
	
	private final String DELCOLLECTLIST = "favorite.ashx?action=delete";
	
	private final String COLLECTION = "main.ashx?action=collection";
	
	private final String NOTIFYLIST = "user.ashx?action=notify";
	
	private final String NOTIFYDATA = "user.ashx?action=notifyDescription";
	
	private final String ORDERLIST = "orders.ashx?action=list";
	
	private final String ORDERDETAIL = "orders.ashx?action=detail";
	
	private final String ORDERCANCEL = "orders.ashx?action=cancel";
	
	/**
	 * These three are static, unlike the paths above, but are still read only from instance
	 * methods.
	 */
	private static final String OUTLOGIN = "user.ashx?action=signOut";
	
	private final static String USERINFO = "user.ashx?action=editUser";
	
	private final static String USERTHIRDLOGIN = "user.ashx?action=thirdPartyLogin";
	
	
	
	/**
	 * Posts the phone number under the key username together with the password. The reply string
	 * reaches the listener unchanged.
	 */
	public void UserLogin(String phoneNumber, String password,
			final OnRequestCompleteListener onRequestCompleteListener) {
		// A fresh RequestParams per call keeps concurrent requests from sharing parameters.
		RequestParams params = new RequestParams();
		params.put("username", phoneNumber);
		params.put("password", password);
		// The anonymous handler receives LOGIN and the listener through its constructor and reads
		// the listener back through the inherited onRequestCompleteListener field. That field is
		// why the parameter must be final only for capture, not for use.
		HttpUtil.asyncStringPost(USERLOGIN, params, new HttpResponseHandler(
				UserService.LOGIN, onRequestCompleteListener) {

			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login", jsonResult);
				Object[] objects = new Object[1];
				// All three branches put a String into objects[0]. A body other than TimeOut or -1
				// goes in as is, -1 goes in as -1, and TimeOut goes in as TimeOut, so each branch
				// passes exactly jsonResult. For example, a reply of -1 yields objects[0] equal to
				// "-1", and callers must compare the value themselves to spot either marker. A
				// null body would throw NullPointerException at equals before any listener call.
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
			}
		});
	}
	//手机验证登录
	public void SMSLogin(String mobile,String code,
			final OnRequestCompleteListener onRequestCompleteListener){
		// The mobile and code go in under those exact keys. Neither is checked here, so an empty
		// code is still sent.
		RequestParams params=new RequestParams();
		params.put("mobile",mobile);
		params.put("code",code);
		// Uses asyncStringPostCode rather than asyncStringPost; LoginCode is the only other caller
		// of that variant in this class.
		HttpUtil.asyncStringPostCode(SMSLOGIN,params, new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				// The body is logged before the branch, so timeout and -1 replies are logged too.
				Log.i("SMSResult",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
				
			}
		});
	}
	
	public void LoginCode(String mobile,
			final OnRequestCompleteListener onRequestCompleteListener) {
		// Only the mobile number is sent. The reply comes back under the LOGIN id like a login
		// reply, so a listener serving both calls has to track which one it started.
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		HttpUtil.asyncStringPostCode(USERCODE, params,new HttpResponseHandler(UserService.LOGIN, onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("usercode",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
				
			}
		});
	}
	
	public void SubmitPay(String token,String id,String priceId,String useTime,
			String quantity,String userName,String mobile,String agentId,final OnRequestCompleteListener onRequestCompleteListener){
		
		// Eight fields, including token, are sent. The argument order of the signature does not
		// matter because each value is stored under its own key.
		RequestParams params = new RequestParams();
		params.put("token",token);
		params.put("id", id);
		params.put("priceId", priceId);
		params.put("useTime", useTime);
		params.put("quantity", quantity);
		params.put("userName", userName);
		params.put("agentId", agentId);
		params.put("mobile", mobile);
		
		// The V26 variant is paired with the token-carrying form, as in AliPay and most
		// token-based calls below. This handler logs nothing, unlike SubmitPay2's.
		HttpUtil.asyncStringPostV26(SUBMITPAY, params,new HttpResponseHandler(UserService.LOGIN, onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
				
				
			}
		});
	}
	
	public void SubmitPay2(String id,String priceId,String useTime,
			String quantity,String userName,String mobile,String agentId,final OnRequestCompleteListener onRequestCompleteListener){
		
		// The same seven order fields as SubmitPay, minus token, go to the same SUBMITPAY path,
		// but through asyncStringPostV27.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("priceId", priceId);
		params.put("useTime", useTime);
		params.put("quantity", quantity);
		params.put("userName", userName);
		params.put("mobile", mobile);
		params.put("agentId", agentId);
		
		HttpUtil.asyncStringPostV27(SUBMITPAY, params,new HttpResponseHandler(UserService.LOGIN, onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				// Logs the body under the tag loging before branching.
				Log.i("loging",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
				
				
			}
		});
	}
	
	//支付宝下单
	public void AliPay(String Token,String id,String priceId,String agentId,final OnRequestCompleteListener onRequestCompleteListener){
		
		// Four fields including token are sent. This overload goes through V26, mirroring
		// SubmitPay, while the three-argument overload below mirrors SubmitPay2.
		RequestParams params = new RequestParams();
		params.put("token", Token);
		params.put("id", id);
		params.put("priceId", priceId);
		params.put("agentId", agentId);
		
		HttpUtil.asyncStringPostV26(PAY, params,new HttpResponseHandler(
				UserService.LOGIN, onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
				
			}
		});
		
	}
	
	public void AliPay(String id,String priceId,String agentId,final OnRequestCompleteListener onRequestCompleteListener){
		
		// Without a token this overload posts through asyncStringPostV27. Java picks between the
		// two AliPay overloads purely by argument count (four strings versus three).
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("priceId", priceId);
		params.put("agentId", agentId);
		
		HttpUtil.asyncStringPostV27(PAY, params, new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener ){
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("loging",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
				
				
			}
		});
		
	}
	
	//微信下单
	public void PostWXPay(final String num, String token,final OnRequestCompleteListener onRequestCompleteListener){
		
		// num is sent under the key orderNo. It is declared final, though nothing inside the
		// handler reads it.
		RequestParams params = new RequestParams();
		params.put("orderNo", num);
		params.put("token", token);
		
		HttpUtil.asyncStringPostWX(POSTWEICHAT, params,new HttpResponseHandler(
				UserService.LOGIN, onRequestCompleteListener){
			
			@Override
			public void handleResponse(String jsonResult) {
				// Logs a fixed text prefix joined directly to the body under the tag login.
				Log.i("login","zhifufanhui"+jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
				
				
			}
		});
	}
	
	//获取常用联系人
	public void postCommonInfo(String token,final OnRequestCompleteListener onRequestCompleteListener){
		
		// Only the token is sent. The contact list comes back as the raw reply string for the
		// caller to parse.
		RequestParams params = new RequestParams();
		params.put("token", token);
		
		HttpUtil.asyncStringPostV26(COMMONLIST, params,new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener){
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
				
				
				
				
			}
		});
		
		
	}
	
	//添加或编辑常用联系人
	public void postAddCommonInfo(String token,String Name,String Mobile,String IdCard,String id,
			final OnRequestCompleteListener onRequestCompleteListener){
		
		// Name, Mobile and IdCard go under the keys name, mobile and IDCard. id is always put,
		// whatever its value, so one call shape serves both adding and editing.
		RequestParams params =new RequestParams();
		params.put("token", token);
		params.put("name", Name);
		params.put("mobile", Mobile);
		params.put("IDCard", IdCard);
		params.put("id", id);
		
		HttpUtil.asyncStringPostV26(ADDCOMMON, params,new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener){
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}	
				
			}	
		});
		
	}
	
	//删除常用联系人
	public void postDeleteCommonInfo(String token,int id,
			final OnRequestCompleteListener onRequestCompleteListener){
		
		RequestParams params = new RequestParams();
		params.put("token", token);
		// The int id goes through RequestParams' int overload, which stores its string form; id 7
		// is sent as "7".
		params.put("id", id);
		
		HttpUtil.asyncStringPostV26(COMMONDELETE, params,new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener){
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}	
				
			}	
		});
		
	}
	
	//兑换
	public void postIntegralGo(String token,String product_id,String mobile,String payment_id,String accept_name,
			String post_code,String province,String city,String address,final OnRequestCompleteListener onRequestCompleteListener){
		
		// Nine fields are sent: the token, the product, a payment id and six recipient and postal
		// fields. Each is stored under a snake_case key matching the parameter name.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("product_id", product_id);
		params.put("mobile", mobile);
		params.put("payment_id", payment_id);
		params.put("accept_name", accept_name);
		params.put("post_code", post_code);
		params.put("province", province);
		params.put("city", city);
		params.put("address", address);
		
		HttpUtil.asyncStringPostV26(INTEGRALGO, params,new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener){
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}	
				
			}	
		});
		
	}
	
	//PUSH
	public void postPushGo(String token,String registrationID,String type,
			final OnRequestCompleteListener onRequestCompleteListener){
		
		
		// Sends the token, a registrationID and a type to the main.ashx jMessage action through
		// V26.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("registrationID", registrationID);
		params.put("type", type);
		
		HttpUtil.asyncStringPostV26(PUSHGO, params,new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}	
				
				
			}
		});
		
		
	}
	
	//积分商城
	public void postMall(String token,int page,final OnRequestCompleteListener onRequestCompleteListener){
		
		// page is an int here, sent through the int overload, whereas MyCollectList and
		// MyOrderList take page as a String. This call uses plain asyncStringPost.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("page", page);
		
		HttpUtil.asyncStringPost(INTEGRALMALL, params,new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}	
				
				
			}
		});
		
		
	}
	
	//修改密码
	public void AlterPass(String token,String oldPasswrod,String newPassword,
			final OnRequestCompleteListener onRequestCompleteListener){
		
		
		// The parameter oldPasswrod is sent under the key oldPassword. The method is named
		// AlterPass, while the path is ALTERPASS and the action is updatePassword.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("oldPassword", oldPasswrod);
		params.put("newPassword", newPassword);
		
		HttpUtil.asyncStringPost(ALTERPASS, params,new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}	
				
				
			}
		});
		
		
	}
	
	public void UserInfoAlter(String info,String Token,int type,final OnRequestCompleteListener onRequestCompleteListener){
		
		RequestParams params = new RequestParams();
		// type picks the key that info is sent under: 1 gives nickName, 2 gives sex and 3 gives
		// address, each paired with the token. For example, type 2 with info "1" sends sex=1 and
		// token. Any other type, such as 0, leaves params empty, so the post carries neither info
		// nor token.
		switch (type) {
		case 1:
			
			params.put("nickName", info);
			params.put("token", Token);
			
			break;
		case 2:
			
			params.put("sex", info);
			params.put("token", Token);
			
			break;
		case 3:
			
			params.put("address", info);
			params.put("token", Token);
			
			break;

		}
		// Logs info followed by four dashes at error level for every type, before the request is
		// sent.
		Log.e("Info",info+"----");
		HttpUtil.asyncStringPost(USERINFO, params,new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
				
			}
		});
		
		
	}
	
	//我的收藏
	public void MyCollectList(String token, String page,final OnRequestCompleteListener onRequestCompleteListener){
		
		// pageSize is fixed at "10" for every call, so only token and page vary between calls.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("pageSize", "10");
		params.put("page", page);
		
		HttpUtil.asyncStringPost(COLLECTLIST, params,new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}	
				
				
			}
		});
	}
	
	//删除我的收藏
	public void MyCollectListDel(String token, String productId,final OnRequestCompleteListener onRequestCompleteListener){
		
		// productId is sent under the key id, not productId.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("id", productId);
		
		HttpUtil.asyncStringPost(DELCOLLECTLIST, params,new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}	
				
				
			}
		});
	}
	
	
	//详情收藏
	
	public void DetailCollection(String token,String id,String categoryId,
			final OnRequestCompleteListener onRequestCompleteListener){
		
		// categoryId is sent under the key channelID. The post goes through asyncStringPostv25,
		// which no other method here uses.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("id", id);
		params.put("channelID", categoryId);
		
		HttpUtil.asyncStringPostv25(COLLECTION, params,new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);
					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
				
				
			}
		});
		
		
		
		
	}
	
	//通知列表
	public void PostMyNotifyList(String token,String type,final OnRequestCompleteListener onRequestCompleteListener){
		
		// Sends the token and a type value through V26. Any type string is passed through
		// unchecked.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("type", type);
		
		HttpUtil.asyncStringPostV26(NOTIFYLIST, params,new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);
					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
				
				
			}
		});
		
	}
	//消息数据
	public void PostMyNotifyData(String token,String id,final OnRequestCompleteListener onRequestCompleteListener){
		
		// Sends the token plus the id of one notification to the notifyDescription action.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("id", id);
		
		HttpUtil.asyncStringPostV26(NOTIFYDATA, params,new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);
					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
				
				
			}
			
		});
		
	}
	
	//我的订单列表
	public void MyOrderList(String token,String type,String page,
			final OnRequestCompleteListener onRequestCompleteListener){
		
		// token, type and page are all Strings and are sent through V26, while MyOrderDetail and
		// MyOrderCancel use plain asyncStringPost.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("type", type);
		params.put("page", page);
		
		HttpUtil.asyncStringPostV26(ORDERLIST, params,new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);
					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
				
				
			}
		});
		
	}
	
	//我的订单详情
	public void MyOrderDetail(String token,String id,String orderNo,
			final OnRequestCompleteListener onRequestCompleteListener){
		
		// Both id and orderNo are put on every call, so the caller must supply both even if the
		// server reads only one.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("id", id);
		params.put("orderNo", orderNo);
		
		HttpUtil.asyncStringPost(ORDERDETAIL, params,new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);
					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
				
				
			}
		});
		
		
	}
	
	//取消订单
	public void MyOrderCancel(String token,String id,
			final OnRequestCompleteListener onRequestCompleteListener){
		
		// Only token and id are sent; the cancel outcome is read from the raw reply by the caller.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("id", id);
		
		HttpUtil.asyncStringPost(ORDERCANCEL, params,new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);
					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
				
				
			}
		});
		
		
	}

	//退出登录
	public void UserOutLogin(String userName, String token,
			final OnRequestCompleteListener onRequestCompleteListener) {
		// Sends userName and token to the static OUTLOGIN path. Nothing in this class clears any
		// stored session afterwards; that is left to the listener.
		RequestParams params=new RequestParams();
		params.put("userName",userName);
		params.put("token",token);
		HttpUtil.asyncStringPost(OUTLOGIN,params, new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);
					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
			}
		});
	}
	
	
	
	
	public void UserRegister(String phoneNumber, String password, String code,
			final OnRequestCompleteListener onRequestCompleteListener) {
		// Sends phone number, password and code under the keys mobile, password and code, unlike
		// UserLogin, which sends the phone number as username.
		RequestParams params = new RequestParams();
		params.put("mobile", phoneNumber);
		params.put("password", password);
		params.put("code", code);
		// The only method that passes REGISTER, both to the handler and in every listener call. A
		// listener can therefore tell registration apart from every other request here.
		HttpUtil.asyncStringPost(USERREGISTER, params,
				new HttpResponseHandler(UserService.REGISTER,
						onRequestCompleteListener) {

					@Override
					public void handleResponse(String jsonResult) {
						Log.i("register", jsonResult);
						Object[] objects = new Object[1];
						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {
								// Only the status field of the parsed reply reaches the listener.
								// For example, a body of {"status":"1","msg":"ok"} gives
								// objects[0] equal to "1". A reply without status yields null from
								// getString, and a body that is not a JSON object makes parsing
								// throw before the listener runs.
								objects[0] = JSONObject
										.parseObject(jsonResult)
										.getString("status");
								this.onRequestCompleteListener.OnRequestComplete(
										UserService.REGISTER, objects);

							} else {
								// The -1 and TimeOut markers are not parsed. The listener
								// therefore sees either a status value or one of these two literal
								// strings.
								objects[0] = "-1";
								this.onRequestCompleteListener.OnRequestComplete(
										UserService.REGISTER, objects);

							}

						} else {
							objects[0] = "TimeOut";
							this.onRequestCompleteListener.OnRequestComplete(
									UserService.REGISTER, objects);
						}
					}
				});

	}
	
	
	public void UserThirdRegister(String uId,String nickName,String Icon,final OnRequestCompleteListener onRequestCompleteListener){
		
		// Sends uid, nickName and icon to the thirdPartyLogin action. Despite the method name, the
		// reply is reported under LOGIN, not REGISTER, and is passed through raw rather than
		// parsed.
		RequestParams params = new RequestParams();
		params.put("uid",uId);
		params.put("nickName", nickName);
		params.put("icon", Icon);
		
		HttpUtil.asyncStringPost(USERTHIRDLOGIN, params, new HttpResponseHandler(UserService.LOGIN,onRequestCompleteListener) {
			
			@Override
			public void handleResponse(String jsonResult) {
				// The same body is logged twice, under the tags register and login.
				Log.i("register", jsonResult);
				Log.i("login",jsonResult);
				Object[] objects = new Object[1];
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						objects[0] = jsonResult;
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					} else {
						objects[0] = "-1";
						this.onRequestCompleteListener.OnRequestComplete(
								UserService.LOGIN, objects);

					}

				} else {
					objects[0] = "TimeOut";
					this.onRequestCompleteListener.OnRequestComplete(
							UserService.LOGIN, objects);
				}
				
				
			}
		});
		
		
	}

}
