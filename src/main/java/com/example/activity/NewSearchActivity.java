/*
 * Loads every attraction name from the server into names, one page of PAGE_SIZE at a time, and
 * filters them into results whenever the text changes or a page arrives. results is the list the
 * adapter was built over, so search empties and refills that same list, then notifies the adapter,
 * rather than making a new one. A tap reads the id and title of the tapped result and opens the
 * detail screen with them.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.customview.CommonTopView;
import com.example.scene.activity.JSecnceDetailActivity;
import com.example.util.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索: the scenic spots whose names hold every word typed, among the attraction names the server gives page by
 * page. A result opens the spot's detail.
 */
public class NewSearchActivity extends Activity implements TextWatcher, AdapterView.OnItemClickListener {
    /**
     * A page holding exactly this many names means more may follow, and a shorter page ends the
     * loading. With 20 names in all, pages 1 and 2 come full and page 3 comes short, which ends
     * the chain after three requests.
     */
    private static final int PAGE_SIZE = 10;
    private RequestQueue mQueue;
    private EditText searchText;
    private SimpleAdapter adapter;
    /**
     * Every name loaded so far, in page order. It only grows, and each search reads it again from
     * the start.
     */
    private final List<Map<String, Object>> names = new ArrayList<Map<String, Object>>();
    /**
     * The adapter's own list. search clears and refills this same object so the adapter sees the
     * change.
     */
    private final List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        CommonTopView topView = (CommonTopView) findViewById(R.id.search_topview);
        topView.setAppTitle("搜索");
        topView.getGoBack().setOnClickListener(v -> finish());
        searchText = (EditText) findViewById(R.id.search_edit);
        searchText.addTextChangedListener(this);
        ListView listView = (ListView) findViewById(R.id.search_list);
        adapter = new SimpleAdapter(this, results, R.layout.item_list_search, new String[]{"title"}, new int[]{R.id.search_item_text});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        mQueue = Volley.newRequestQueue(this);
        // Pages are numbered from 1. Each later page is asked for from inside the previous page's
        // reply.
        load(1);
    }

    /** Adds a page of names, asks for the next one while pages come full, and searches again. */
    private void load(final int page) {
        mQueue.add(new StringRequest(Url.mingcheng(page, PAGE_SIZE), response -> {
            Map<String, List<Map<String, Object>>> reply = new Gson().fromJson(response,
                    new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
            List<Map<String, Object>> pageNames = reply.get("attractionsNameInfo");
            names.addAll(pageNames);
            // The next request is queued before searching, so the pages load one after another,
            // each started by the reply before it.
            if (pageNames.size() == PAGE_SIZE) {
                load(page + 1);
            }
            // Searching after every page lets matches show while later pages are still loading. It
            // also applies any text typed before the names arrived.
            search();
        }, error -> Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show()));
    }

    private void search() {
        // Splits the trimmed text on runs of whitespace. For example, "sea park" gives two words
        // and both must be in a title. An empty box gives one empty word.
        String[] words = searchText.getText().toString().trim().split("\\s+");
        results.clear();
        for (Map<String, Object> name : names) {
            // An empty first word means nothing was typed, so match starts false and no name is
            // listed. Otherwise every word must be contained in the title.
            boolean match = words[0].length() > 0;
            for (String word : words) {
                match = match && name.get("title").toString().contains(word);
            }
            if (match) {
                results.add(name);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
        search();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, JSecnceDetailActivity.class);
        // position indexes results, the list the adapter shows, not names.
        intent.putExtra("id", results.get(position).get("id").toString());
        intent.putExtra("title", results.get(position).get("title").toString());
        startActivity(intent);
    }
}
