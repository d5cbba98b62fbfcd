/*
 * Shows all photos of one product in a grid and opens them in a gallery on tap. onCreate reads the
 * productId extra and asks CommonService.GetAllPhoto for the photos, with this activity as the
 * listener. OnRequestComplete turns the returned PhotoModel list into grid rows and a parallel
 * list of image paths. Tapping any cell hands the whole path list to ImageGalleryActivity.
 */
package com.example.activity.refresh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.bean.PhotoModel;
import com.example.provider.ConstantData;
import com.example.util.CommonService;
import com.example.util.OnRequestCompleteListener;
import com.example.util.RequestID;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookPhotoActivity extends Activity implements OnClickListener,OnRequestCompleteListener {
	
	private GridView photoGridView;
	private LinearLayout photo_back;
	private ImageLoader mImageLoader;
	private String productId;
	List<PhotoModel> list;
	private List<Map<String, Object>> dataList;
	private SimpleAdapter adapter;
	/**
	 * Original image paths in grid order, filled in OnRequestComplete and passed to the gallery.
	 */
	private ArrayList<String> pathList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_photo);
		pathList = new ArrayList<String>();
		mImageLoader = ImageLoader.getInstance();
		productId = getIntent().getStringExtra("productId");//获取产品ID
		dataList = new ArrayList<Map<String,Object>>();
		photoGridView = (GridView) findViewById(R.id.photo_gridView);
		photo_back = (LinearLayout) findViewById(R.id.photo_back);
		photo_back.setOnClickListener(this);
		// The tapped position is not sent, only the full path list, so the gallery gets the same
		// extras whichever cell was tapped.
		photoGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LookPhotoActivity.this,ImageGalleryActivity.class);
				intent.putStringArrayListExtra("pathList", pathList);
				startActivity(intent);
			}
		});
		//获取所有图片
		new CommonService().GetAllPhoto(productId, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object[] object) {
		// object[0] holds either the string "-1" or "TimeOut", which end in the toast below, or
		// the photo list; a list never equals those strings, so it reaches the cast.
		if(!object[0].equals("-1") && !object[0].equals("TimeOut")){
			list = (List<PhotoModel>) object[0];
			// Each photo adds one map keyed "images" and one path, in the same order; three photos
			// give grid rows 0 to 2 and pathList entries 0 to 2. Entries are appended, so rows
			// from an earlier call would stay.
			for(int i=0;i<list.size();i++){
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("images",list.get(i).getOriginal_path());
				dataList.add(map);
				pathList.add(list.get(i).getOriginal_path());
			}
			// The "images" key is bound to the photo_detail_item_img ImageView in each cell of the
			// grid item layout.
			adapter = new SimpleAdapter(this, dataList, R.layout.photo_gridview_item_img, new String[]{"images"}, new int[]{R.id.photo_detail_item_img});
			photoGridView.setAdapter(adapter);
		}else{
			Toast.makeText(this, "网络连接有问题", Toast.LENGTH_SHORT).show();
		}
	}
	
	@SuppressWarnings("unused")
	private class MySimpleAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a cell once and caches its ImageView in a ViewHolder tag, then loads the
		 * photo's original path with ConstantData.OPTIONS.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.photo_gridview_item_img, null);
				viewHolder.detailImage = (ImageView) convertView.findViewById(R.id.photo_detail_item_img);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			mImageLoader.displayImage(list.get(position).getOriginal_path(), viewHolder.detailImage, ConstantData.OPTIONS);
			return convertView;
		}
		
	}

	private class ViewHolder{
		private ImageView detailImage;
	}
	
}
