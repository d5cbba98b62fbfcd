/*
 * Shows the comments for one attraction. onCreate reads the attraction id and a comment count from
 * the launching intent. When the count is non-zero it starts getAllCommentTask, which calls a SOAP
 * web service off the main thread and parses the returned JSON into a map. onPostExecute stores
 * that map's "comments" list in the shared data field and attaches a CommentAdapter, whose rows
 * read author, content, date and star count from the list. The right top button opens
 * CommentActivity for writing a comment, and onRestart fetches the list again when the user comes
 * back; pressing back hands the current count to the caller as the result.
 */
package com.example.scene.activity;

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

import cn.sharesdk.analysis.MobclickAgent;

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

public class CommentList extends Activity implements View.OnClickListener {

	private ListView commentList = null;
	/**
	 * Comment rows from the last successful fetch, null until one finishes; both onPostExecute and
	 * the adapter read it.
	 */
	private List<Map<String, Object>> data = null;
	private CommentAdapter adapter = null;
	private String attId = "";
	private TextView noCommentView = null;
	/**
	 * Starts as the count passed in by the caller and is replaced by the fetched list size when
	 * that list is non-empty; it is returned to the caller on back.
	 */
	private int commentCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);

		CommonTopView topView = (CommonTopView) this
				.findViewById(R.id.comment_list_topview);
		topView.setAppTitle("评论");
		ImageView goBack = topView.getGoBack();
		goBack.setOnClickListener(this);
		topView.setRightButtonVisible(true);
		ImageView rigView = topView.getRightButton();
		rigView.setImageResource(R.drawable.pl_3);
		rigView.setOnClickListener(this);

		commentList = (ListView) this.findViewById(R.id.comment_listview);
		attId = (String) this.getIntent().getExtras().get("attId");
		noCommentView = (TextView) this.findViewById(R.id.comment_text_null);
		// Both extras come from the caller; a count of 0 shows the no-comment text and skips the
		// network call entirely.
		commentCount = this.getIntent().getExtras().getInt("count");
		if (commentCount == 0) {
			noCommentView.setVisibility(View.VISIBLE);
		} else {
			CommonLoadingView.showLoadingView(this,
					R.id.loading_layout_scen_comment);
			// The loading view is hidden only by a successful onPostExecute; a failed fetch
			// switches it to the net-error state instead.
			new getAllCommentTask().execute(attId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs on every return to this screen, such as after CommentActivity finishes, so a newly
		// posted comment appears; unlike onCreate it does not check the count or show the loading
		// view.
		new getAllCommentTask().execute(attId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			Intent intent = new Intent();
			// The caller reads this count back, so it reflects the latest fetched list size rather
			// than only the value passed in.
			intent.putExtra("count", commentCount);
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		case R.id.rightButton:
			Intent intent1 = new Intent(this, CommentActivity.class);
			intent1.putExtra("attId", attId);
			// The title is forwarded unchanged from this activity's own extras to the
			// comment-writing screen.
			intent1.putExtra("title",
					(String) this.getIntent().getExtras().get("title"));
			this.startActivity(intent1);
			break;
		}

	}

	/**
	 * Takes the attraction id as its single parameter and yields the parsed JSON object, or null
	 * when the call or the parse fails.
	 */
	private class getAllCommentTask extends
			AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			SoapObject soapObject = new SoapObject(
					"http://tempuri.org/", "getAllCommentAtt");
			soapObject.addProperty("attId", params[0]);

			SoapSerializationEnvelope evelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			evelope.setOutputSoapObject(soapObject);
			// The dotNet flag makes ksoap2 encode the request the way an ASP.NET service expects.
			evelope.dotNet = true;

			Map<String, Object> commentsRes = null;
			try {
				HttpTransportSE ht = new HttpTransportSE("http://www.service.example/dllvxhapp//commentAttWebService.asmx");
				// This sets a JVM system property, so disabling HTTP keep-alive applies to the
				// whole process, not just this call.
				System.setProperty("http.keepAlive", "false");
				ht.call("http://tempuri.org/getAllCommentAtt",
						evelope);
				// getResponse gives the service's primitive result, and its string form is the
				// JSON text parsed below.
				Object response = evelope.getResponse();
				System.out.println("返回的数据为============>" + response.toString());
				Gson gson = new Gson();
				// With a Map<String,Object> target, Gson turns JSON objects into maps, arrays into
				// lists and every number into a Double, which is why starCnt is later parsed as a
				// double.
				Type type = new TypeToken<Map<String, Object>>() {
				}.getType();

				commentsRes = gson.fromJson(response.toString(),
						type);
				System.out.println("============================"
						+ commentsRes.toString());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// Null on any of the caught failures, including a NullPointerException from a missing
			// response; onPostExecute treats null as a network error.
			return commentsRes;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				CommonLoadingView
						.hindLoadingView(CommentList.this, R.id.loading_layout_scen_comment);
				// The "comments" value is a JSON array, which Gson has turned into a list of maps
				// with one map per comment.
				data = (List<Map<String, Object>>) result.get("comments");
				adapter = new CommentAdapter();
				// For an empty list the no-comment text keeps the visibility onCreate gave it, and
				// commentCount keeps the value passed in.
				if (data.size() != 0) {
					noCommentView.setVisibility(View.GONE);
					commentCount = data.size();
				}
				commentList.setAdapter(adapter);
			} else {
				CommonLoadingView.netError(CommentList.this, R.id.loading_layout_scen_comment);
				Toast.makeText(CommentList.this, "网络异常", 100).show();
			}
		}
	}

	/**
	 * Draws each entry of data as a row; no row is clickable, since isEnabled returns false for
	 * every position.
	 */
	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated and its views are cached in a ViewHolder; a recycled row
			// reuses the holder stored in its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(CommentList.this).inflate(
						R.layout.comment_list_item, null);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.comment_list_name);
				viewHolder.date = (TextView) convertView
						.findViewById(R.id.comment_list_date);
				viewHolder.comment = (TextView) convertView
						.findViewById(R.id.comment_list_main);
				viewHolder.star1 = (ImageView) convertView
						.findViewById(R.id.comment_item_img1);
				viewHolder.star2 = (ImageView) convertView
						.findViewById(R.id.comment_item_img2);
				viewHolder.star3 = (ImageView) convertView
						.findViewById(R.id.comment_item_img3);
				viewHolder.star4 = (ImageView) convertView
						.findViewById(R.id.comment_item_img4);
				viewHolder.star5 = (ImageView) convertView
						.findViewById(R.id.comment_item_img5);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.nameText.setText((String) data.get(position).get(
					"author"));
			viewHolder.comment.setText((String) data.get(position).get(
					"content"));
			viewHolder.date.setText((String) data.get(position).get("plDate"));
			System.out.println("starCnt==========" + data.get(position).get("starCnt"));
			// starCnt arrives as a Double, so its string is parsed and truncated: "4.0" becomes 4,
			// which gives four pl_star1 images followed by one pl_star2. Values outside 1 to 5
			// match no case and set no star image.
			switch ((int) Double
					.parseDouble(data.get(position).get("starCnt").toString())) {
			case 1:
				viewHolder.star1.setImageResource(R.drawable.pl_star1);
				viewHolder.star2.setImageResource(R.drawable.pl_star2);
				viewHolder.star3.setImageResource(R.drawable.pl_star2);
				viewHolder.star4.setImageResource(R.drawable.pl_star2);
				viewHolder.star5.setImageResource(R.drawable.pl_star2);
				break;
			case 2:
				viewHolder.star1.setImageResource(R.drawable.pl_star1);
				viewHolder.star2.setImageResource(R.drawable.pl_star1);
				viewHolder.star3.setImageResource(R.drawable.pl_star2);
				viewHolder.star4.setImageResource(R.drawable.pl_star2);
				viewHolder.star5.setImageResource(R.drawable.pl_star2);
				break;
			case 3:
				viewHolder.star1.setImageResource(R.drawable.pl_star1);
				viewHolder.star2.setImageResource(R.drawable.pl_star1);
				viewHolder.star3.setImageResource(R.drawable.pl_star1);
				viewHolder.star4.setImageResource(R.drawable.pl_star2);
				viewHolder.star5.setImageResource(R.drawable.pl_star2);
				break;
			case 4:
				viewHolder.star1.setImageResource(R.drawable.pl_star1);
				viewHolder.star2.setImageResource(R.drawable.pl_star1);
				viewHolder.star3.setImageResource(R.drawable.pl_star1);
				viewHolder.star4.setImageResource(R.drawable.pl_star1);
				viewHolder.star5.setImageResource(R.drawable.pl_star2);
				break;
			case 5:
				viewHolder.star1.setImageResource(R.drawable.pl_star1);
				viewHolder.star2.setImageResource(R.drawable.pl_star1);
				viewHolder.star3.setImageResource(R.drawable.pl_star1);
				viewHolder.star4.setImageResource(R.drawable.pl_star1);
				viewHolder.star5.setImageResource(R.drawable.pl_star1);
				break;
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's views so that getView skips findViewById on recycled rows.
	 */
	private static class ViewHolder {
		private TextView nameText;
		private TextView date;
		private TextView comment;
		private ImageView star1;
		private ImageView star2;
		private ImageView star3;
		private ImageView star4;
		private ImageView star5;
	}

}
