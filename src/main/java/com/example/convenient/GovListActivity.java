/*
 * Shows a fixed grid of twelve cells, each an icon with a title, under the shared top bar, which
 * gets a fixed title and no right button. onCreate wires the bar's back arrow to this activity's
 * onClick, which finishes the screen. It then installs the adapter and the item listener, which
 * answers every cell tap with the same long toast. The adapter draws cell i from imgIds[i] and
 * titles[i], so the two arrays must keep the same length and order.
 */
package com.example.convenient;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.customview.CommonTopView;

public class GovListActivity extends Activity implements View.OnClickListener {

    private GridView gridView;
    private ImageView addView;
    /**
     * Icon for each grid cell. Its length sets the cell count through getCount, and each entry
     * pairs with the title at the same index in titles.
     */
    private int[] imgIds = {R.drawable.jigou, R.drawable.dongtai, R.drawable.gonggao, R.drawable.wenjian, R.drawable.lvyou,
            R.drawable.gaishu, R.drawable.shizhang, R.drawable.renshi, R.drawable.diaocha, R.drawable.xiangmu,
            R.drawable.zhaobiao, R.drawable.wenti};
    /**
     * Labels matched by index to imgIds. If this array were shorter than imgIds, getView would
     * throw ArrayIndexOutOfBoundsException for the extra positions.
     */
    private String[] titles = {"政府机构", "工作动态", "公告公示", "政府文件", "大连旅游", "大连概述"
            , "市长之窗", "人事信息", "网上调查", "重大项目", "采购招标", "常见问题"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gov_list);
        CommonTopView topView = (CommonTopView) findViewById(R.id.gov_topview);
        topView.setAppTitle("政府政要");
        topView.setRightButtonVisible(false);
        ImageView backImageView = topView.getGoBack();
        backImageView.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gov_gridview);
        AllClassesAdapter adapter = new AllClassesAdapter();
        gridView.setAdapter(adapter);
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Matches the back arrow of CommonTopView, which is looked up under this id. Clicks on
            // any other view do nothing.
            case R.id.goback:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Every cell shows the same message, because position and id are never read.
                Toast.makeText(GovListActivity.this, "智慧城市平台正在研发中...", Toast.LENGTH_LONG).show();

            }
        });

    }

    private class AllClassesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imgIds.length;
        }

        @Override
        public Object getItem(int position) {
            // The grid never asks for item or id values, and the click listener does not read
            // them, so placeholders are returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflate and look up the children only when no recycled cell is passed in. A recycled
            // cell already carries its ViewHolder in the tag set below.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(GovListActivity.this).inflate(
                        R.layout.activity_gov_item, null);
                viewHolder.img = (ImageView) convertView
                        .findViewById(R.id.gov_gridItemImage);
                viewHolder.titleTextView = (TextView) convertView
                        .findViewById(R.id.gov_gridItemTitle);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rebind on every call, because a recycled cell still shows the icon and title of the
            // position it last displayed.
            viewHolder.img.setImageResource(imgIds[position]);
            viewHolder.titleTextView.setText(titles[position]);
            return convertView;
        }
    }

    /**
     * Holds the two child views of one cell, so scrolling does not repeat findViewById.
     */
    private static class ViewHolder {
        // 背景图片
        private ImageView img;
        // 标题
        private TextView titleTextView;
    }
}
