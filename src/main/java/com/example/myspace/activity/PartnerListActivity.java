/*
 * Shows a loading view and fetches the itinerary's companions on a background task. It then either
 * shows a network error or fills a two-line list with each companion's nickname and remark. The
 * itinerary id comes from the intent, and the user code from the autoLogin preferences.
 */
package com.example.myspace.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.customview.CommonLoadingView;
import com.example.customview.CommonTopView;
import com.example.util.HttpRequester;

import java.util.List;
import java.util.Map;

/**
 * The companions of one of my itineraries (extra "myItineraryId", from MyPartnerActivity): the users going to the
 * same scenic spot on the same day, with their remark, from myitineraryWebService.asmx getTravelTogether.
 */
public class PartnerListActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_add_list);
        CommonTopView topView = (CommonTopView) findViewById(R.id.chose_add_topview);
        topView.setAppTitle("同行人");
        topView.getGoBack().setOnClickListener(this);
        CommonLoadingView.showLoadingView(this, R.id.loading_layout_choseadd_id);
        // A missing itinerary id is sent as 0.
        new GetPartnerTask().execute(getIntent().getIntExtra("myItineraryId", 0));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goback) {
            finish();
        }
    }

    private class GetPartnerTask extends AsyncTask<Integer, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(Integer... params) {
            // A SOAP call made off the main thread; without a saved userName, the userCode is an
            // empty string.
            return HttpRequester.soap("http://www.service.example/dllvxhapp//myitineraryWebService.asmx", "getTravelTogether",
                    "userCode", getSharedPreferences("autoLogin", MODE_PRIVATE).getString("userName", ""),
                    "myItineraryId", params[0]);
        }

        /**
         * The reply's "partners" entry is taken as a list of maps; each map's "nickName" and
         * "remark" go to text1 and text2 of a row.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // A null result counts as a failed request: the error view replaces the loading view,
            // and no list is set.
            if (result == null) {
                CommonLoadingView.netError(PartnerListActivity.this, R.id.loading_layout_choseadd_id);
                return;
            }
            CommonLoadingView.hindLoadingView(PartnerListActivity.this, R.id.loading_layout_choseadd_id);
            ((ListView) findViewById(R.id.chose_add_list)).setAdapter(new SimpleAdapter(PartnerListActivity.this,
                    (List<Map<String, Object>>) result.get("partners"), android.R.layout.simple_list_item_2,
                    new String[] {"nickName", "remark"}, new int[] {android.R.id.text1, android.R.id.text2}));
        }
    }
}
