/*
 * Lists the comments for the hotel whose id and comment count arrive in the launching intent, and
 * opens HotelCommentActivity so the user can write a new one. If the passed count is nonzero,
 * onCreate shows a loading view and starts getAllCommentTask. That task calls the
 * getAllCommentHotel SOAP method and parses its JSON reply. onPostExecute stores the reply's
 * "comments" list in data and attaches a fresh CommentAdapter that draws each entry. onRestart
 * fetches again, so a comment posted from the child screen appears on return, and the back button
 * sends the current count back through setResult.
 */
package com.example.hotel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.customview.CommonLoadingView;
import com.example.customview.CommonTopView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 评论列表
 *
 */
public class HotelCommentList extends Activity implements View.OnClickListener{
	
	private ListView commentList;
	/**
	 * Written by getAllCommentTask.onPostExecute and read directly by CommentAdapter; each entry
	 * is one comment map.
	 */
	private List<Map<String, Object>> data = null;
	
	private TextView noCommentView;
	/**
	 * Starts from the "count" extra and becomes the size of the fetched list when that list is
	 * non-empty; the back button returns it to the caller.
	 */
	private int   commentCount;
	private String attId = "";
	private CommentAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		
		CommonTopView topView = (CommonTopView) findViewById(R.id.comment_list_topview);
		topView.setAppTitle("评论");
		ImageView goBack = topView.getGoBack();
		goBack.setOnClickListener(this);
		
		topView.setRightButtonVisible(true);
		ImageView rigView=topView.getRightButton(); 
		rigView.setImageResource(R.drawable.pl_3);
		rigView.setOnClickListener(HotelCommentList.this);
		
		commentList = (ListView) findViewById(R.id.comment_listview);
		attId = (String) getIntent().getExtras().get("attId");
		
		noCommentView = (TextView) findViewById(R.id.comment_text_null);
		commentCount = getIntent().getExtras().getInt("count");
		// With a passed count of 0, no request is made here and the empty-list text is shown;
		// onRestart still fetches later.
		if(commentCount == 0) {
			noCommentView.setVisibility(View.VISIBLE);
		} else {
			CommonLoadingView.showLoadingView(HotelCommentList.this, R.id.loading_layout_scen_comment);
			// 异步获取所有评论
	        new getAllCommentTask().execute(attId);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when the screen comes back from the stopped state, for example after
		// HotelCommentActivity finishes, and reloads the list without showing the loading view.
		new getAllCommentTask().execute(attId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			// The count is returned as result data with RESULT_OK, which the caller can read if it
			// started this screen for a result.
			Intent intent = new Intent();
			intent.putExtra("count", commentCount);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.rightButton:
			// Reuses the intent variable declared in the goback case, since both cases share one
			// switch scope; the hotel id and this screen's own "title" extra are passed on.
			intent = new Intent(HotelCommentList.this, HotelCommentActivity.class);
			intent.putExtra("attId", attId);
			intent.putExtra("title", (String) getIntent().getExtras().get("title"));
			startActivity(intent);
			break;
		default :
			break;
		}	
	}
	
	/**
	 * 获取所有评论
	 *
	 */
	 private class getAllCommentTask extends AsyncTask<String, Integer, Map<String, Object>> {
		 protected Map<String, Object> doInBackground(String ...datas) {
			 String method = "getAllCommentHotel";
			 // 指定WebService的命名空间和调用的方法名
			 SoapObject request = new SoapObject("http://tempuri.org/", method);
			 // The hotel id from the launching intent is the only request parameter.
			 request.addProperty("hotelId", datas[0]);
			 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			 envelope.setOutputSoapObject(request);
			 envelope.dotNet = true;
			 Map<String, Object> collectRes = null; // 用于保存返回值
			 try {
				 HttpTransportSE transport = new HttpTransportSE("http://www.tourism-service.example/dllvxhapp//commentHotelWebService.asmx");
				 // Turns off HTTP keep-alive for the whole process, as the submit task also does.
				 System.setProperty("http.keepAlive", "false");
				 // 调用WebService
				 transport.call("http://tempuri.org/" + method, envelope);
				 // 获取返回值
				 Object response=envelope.getResponse();  
				 System.out.println("返回的数据为============>"+response.toString());
				 
				 Gson gson = new Gson();
				 Type type = new TypeToken<Map<String, Object>>(){}.getType();
				 collectRes = gson.fromJson(response.toString(), type);
				 
				 System.out.println("============================" + collectRes.toString());
			} catch(IOException e) {
				e.printStackTrace();
			} catch(XmlPullParserException e) {
				e.printStackTrace();
			} catch(NullPointerException e) {
				e.printStackTrace();
			}
			// Null whenever one of the caught exceptions occurred; onPostExecute then shows a
			// network-error toast.
			return collectRes;
		}
		
		protected void onPostExecute(Map<String, Object> result) {
			// 隐藏加载
			CommonLoadingView.hindLoadingView(HotelCommentList.this, R.id.loading_layout_scen_comment);
			if(result != null) {
				// Gson turns a JSON array into a List and each JSON object into a Map, so the cast
				// matches a reply whose "comments" key holds an array of objects.
				data = (List<Map<String, Object>>) result.get("comments");
				// An empty list leaves the empty-list text and commentCount as they were.
				if(data.size() != 0) {
					noCommentView.setVisibility(View.GONE);
					commentCount = data.size();
				}
				// A new adapter is attached on every fetch, including the ones from onRestart, so
				// the list always shows the latest data.
				adapter = new CommentAdapter();
				commentList.setAdapter(adapter);
			} else {
				Toast.makeText(HotelCommentList.this, "网络异常", 100).show();
			}
		}
	}
	
	/**
	 * 评论数据适配器
	 */
	private class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data.size();
		}
	
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the comment map; the comment data is read
			// from the data list in getView.
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The first time a row is shown, its layout is inflated and its child views are cached
			// in a ViewHolder stored as the tag; recycled rows reuse that holder.
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(HotelCommentList.this).inflate(R.layout.comment_list_item, null);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.comment_list_name);
				viewHolder.date = (TextView) convertView.findViewById(R.id.comment_list_date);
				viewHolder.comment = (TextView) convertView.findViewById(R.id.comment_list_main);
				viewHolder.star1 = (ImageView) convertView.findViewById(R.id.comment_item_img1);
				viewHolder.star2 = (ImageView) convertView.findViewById(R.id.comment_item_img2);
				viewHolder.star3 = (ImageView) convertView.findViewById(R.id.comment_item_img3);
				viewHolder.star4 = (ImageView) convertView.findViewById(R.id.comment_item_img4);
				viewHolder.star5 = (ImageView) convertView.findViewById(R.id.comment_item_img5);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The author, content and plDate values are cast to String, so each must be a JSON
			// string in the reply.
			viewHolder.nameText.setText((String)data.get(position).get("author"));
			viewHolder.comment.setText((String)data.get(position).get("content"));
			viewHolder.date.setText((String)data.get(position).get("plDate"));
			// 复用的视图可能带有上一条评论的星级，先全部清空
			viewHolder.star1.setImageResource(R.drawable.pl_star2);
			viewHolder.star2.setImageResource(R.drawable.pl_star2);
			viewHolder.star3.setImageResource(R.drawable.pl_star2);
			viewHolder.star4.setImageResource(R.drawable.pl_star2);
			viewHolder.star5.setImageResource(R.drawable.pl_star2);
			// Gson reads JSON numbers as Double, so a starCnt of 3 arrives as 3.0; parsing its
			// text and casting to int gives 3, and a fraction is truncated (4.7 gives 4). Values
			// outside 1–5 reach the default case and leave all five stars empty.
			switch((int) Double.parseDouble(data.get(position).get("starCnt").toString())) {
			case 1:
				viewHolder.star1.setImageResource(R.drawable.pl_star1);
				break;
			case 2:
				viewHolder.star1.setImageResource(R.drawable.pl_star1);
				viewHolder.star2.setImageResource(R.drawable.pl_star1);
				break;
			case 3:
				viewHolder.star1.setImageResource(R.drawable.pl_star1);
				viewHolder.star2.setImageResource(R.drawable.pl_star1);
				viewHolder.star3.setImageResource(R.drawable.pl_star1);
				break;
			case 4:
				viewHolder.star1.setImageResource(R.drawable.pl_star1);
				viewHolder.star2.setImageResource(R.drawable.pl_star1);
				viewHolder.star3.setImageResource(R.drawable.pl_star1);
				viewHolder.star4.setImageResource(R.drawable.pl_star1);;
				break;
			case 5:
				viewHolder.star1.setImageResource(R.drawable.pl_star1);
				viewHolder.star2.setImageResource(R.drawable.pl_star1);
				viewHolder.star3.setImageResource(R.drawable.pl_star1);
				viewHolder.star4.setImageResource(R.drawable.pl_star1);
				viewHolder.star5.setImageResource(R.drawable.pl_star1);
				break;
			default:
					break;
				}
			return convertView;
		}
	}
	
	/**
	 * 评论视图管理类
	 *
	 */
	private static class ViewHolder {
		/**
		 * Cached child views of one comment row: the author, text and date fields plus the five
		 * star images.
		 */
		private TextView nameText;
		private TextView comment;
		private TextView date;
		private ImageView star1;
		private ImageView star2;
		private ImageView star3;
		private ImageView star4;
		private ImageView star5;	
	}
}
