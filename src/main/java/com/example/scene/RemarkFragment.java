/*
 * Lists the user comments of a scenic detail model. newInstance stores the model under
 * "commentModel"; onCreate reads it back and copies its comment list, which the adapter then shows
 * row by row. When the list is empty, the text view above the list shows a no-comments message
 * instead.
 */
package com.example.scene;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.model.ScenicDeteil_ModleV27;
import com.example.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class RemarkFragment extends Fragment {

    private NoScrollListView commentListView;
    private List<ScenicDeteil_ModleV27.ResultBean.CommentListBean> commentList;

    ScenicDeteil_ModleV27 scenicDetail;
    /**
     * Must be used to create the fragment, since onCreate reads the arguments without a null
     * check.
     */
    public static RemarkFragment newInstance(ScenicDeteil_ModleV27 scenicDetail) {
        RemarkFragment f = new RemarkFragment();
        Bundle b = new Bundle();
        b.putSerializable("commentModel", scenicDetail);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        scenicDetail = (ScenicDeteil_ModleV27) b.getSerializable("commentModel");
        commentList = new ArrayList<>();
        // The copy is what the adapter indexes; a null comment list from the model makes addAll
        // throw here.
        commentList.addAll(scenicDetail.getResult().getCommentList());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, null);
        commentListView = (NoScrollListView) view.findViewById(R.id.traffic_comment_listview);
        TextView tv = (TextView) view.findViewById(R.id.traffic_comment_tv);
        // Only the empty case sets text; otherwise the text view keeps whatever the layout gives
        // it.
        if (commentList.size()==0){
            tv.setText("暂无评价");
        }
        commentListView.setAdapter(new CommentAdapter());
        return view;
    }

    /**
     * Caches the child views of one row so findViewById runs once per inflated row and not on
     * every bind.
     */
    class ViewHolder {
        TextView coment_name;
        TextView coment_content;
        TextView coment_data;
        ImageButton coment_lue;
    }

    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its holder stored as the tag; a recycled row gets its
            // holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_scenic_comment, null);
                holder.coment_name = (TextView) convertView
                        .findViewById(R.id.coment_name);
                holder.coment_content = (TextView) convertView
                        .findViewById(R.id.coment_content);
                holder.coment_data = (TextView) convertView
                        .findViewById(R.id.coment_data);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every field is set on each call because a recycled row still shows the previous
            // item's text.
            holder.coment_name.setText(commentList.get(position).getUser_name());
            holder.coment_content.setText(commentList.get(position).getContent());
            holder.coment_data.setText(commentList.get(position).getAdd_time());
            return convertView;
        }

    }
}
