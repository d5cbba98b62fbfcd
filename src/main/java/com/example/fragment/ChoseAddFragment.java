/*
 * Reads the category list from MyApplication each time the view is made and each time the fragment
 * is shown again, so categories published later appear without reloading. The titles are drawn
 * with the search list's item layout. categories keeps the list the current adapter was built
 * from, so a tap's position indexes it directly.
 */
package com.example.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.activity.MainActivity2;
import com.example.bean.ToActivityBean;
import com.example.customview.CommonTopView;
import com.example.update.MyApplication;
import com.example.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab "全部分类": every category the home tab published to MyApplication, by title; a tap opens
 * the category's screen with the same extras as a tile on the home tab.
 */
public class ChoseAddFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private List<ToActivityBean> categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_chose_add_list, container, false);
        CommonTopView topView = (CommonTopView) rootView.findViewById(R.id.chose_add_topview);
        // The title comes from the arguments under MainActivity2.ARGUMENTS_NAME, so getArguments
        // must have been set before the view is made.
        topView.setAppTitle(getArguments().getString(MainActivity2.ARGUMENTS_NAME));
        topView.getGoBack().setVisibility(View.GONE);
        listView = (ListView) rootView.findViewById(R.id.chose_add_list);
        listView.setOnItemClickListener(this);
        showCategories();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible again, which is what happens when
        // fragments are switched by show and hide.
        if (!hidden) {
            showCategories();
        }
    }

    private void showCategories() {
        categories = ((MyApplication) getActivity().getApplication()).getToActivityBeanList();
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        // A null list leaves the screen empty rather than failing. With no rows, no tap can index
        // categories.
        if (categories != null) {
            for (ToActivityBean category : categories) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", category.title);
                data.add(map);
            }
        }
        // A new adapter is built each time, over a fresh data list, so no old rows remain.
        listView.setAdapter(new SimpleAdapter(getActivity(), data, R.layout.item_list_search,
                new String[]{"title"}, new int[]{R.id.search_item_text}));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ToActivityBean category = categories.get(position);
        // A category with no screen class shows a still-in-development toast instead of opening
        // anything.
        if (category.className != null) {
            Intent intent = new Intent(getActivity(), category.className);
            intent.putExtra("title", category.title);
            intent.putExtra("type", category.params);
            intent.putExtra("tadailtype", category.datilparams);
            intent.putExtra("categoryId", category.type);
            startActivity(intent);
        } else {
            new MyToast(getActivity()).show("正在努力研发中,敬请期待");
        }
    }
}
