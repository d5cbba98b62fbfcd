/*
 * Binds a list of CommentModel entries to rows of item_scenic_comment, showing each comment's user
 * name, content and time, and reuses recycled rows through a ViewHolder stored as the view's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.model.CommentModel;

import java.util.List;

/**
 * 景点评论列表适配器
 */
public class ScenicCommentAdapter extends BaseAdapter {
	private Context context;
	private List<CommentModel> commentListBeanList;

	/**
	 * The list is kept by reference; changes the caller makes appear after notifyDataSetChanged.
	 */
	public ScenicCommentAdapter(Context context, List<CommentModel> commentListBeanList) {
		this.context = context;
		this.commentListBeanList = commentListBeanList;
	}

	@Override
	public int getCount() {
		return commentListBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentListBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflating and findViewById run only when there is no recycled row; otherwise the holder
		// comes from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_scenic_comment, null);
			holder.coment_name = (TextView) convertView.findViewById(R.id.coment_name);
			holder.coment_content = (TextView) convertView.findViewById(R.id.coment_content);
			holder.coment_data = (TextView) convertView.findViewById(R.id.coment_data);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All three fields are set on every bind so a recycled row never shows the previous
		// comment's text.
		holder.coment_name.setText(commentListBeanList.get(position).getUser_name());
		holder.coment_content.setText(commentListBeanList.get(position).getContent());
		holder.coment_data.setText(commentListBeanList.get(position).getAdd_time());
		return convertView;
	}

	class ViewHolder {
		TextView coment_name;
		TextView coment_content;
		TextView coment_data;
		ImageButton coment_lue;
	}
}
