/*
 * Shows the ticket prices of a scenic detail model as a non-scrolling list, one row per price
 * entry, each with a pay button that opens the order screen. newInstance packs the model and an
 * agent id into the fragment arguments. onCreate reads them back and copies the price list, which
 * the adapter and click listener both index by row position. The fragment must be built through
 * newInstance, because onCreate reads the arguments without a null check.
 */
package com.example.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.activity.refresh.ScenicOrderActivity;
import com.example.model.ScenicDeteil_ModleV27;
import com.example.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class BookTrafficFragment extends Fragment {

    private NoScrollListView priceListView;
    ScenicDeteil_ModleV27 scenicDetail;
    List<ScenicDeteil_ModleV27.ResultBean.PriceListBean> priceList;
    String agentId;

    /**
     * The whole detail model is stored under the key "priceListBean", and onCreate must read that
     * same key.
     */
    public static BookTrafficFragment newInstance(ScenicDeteil_ModleV27 scenicDetail, String agentId) {
        BookTrafficFragment f = new BookTrafficFragment();
        Bundle b = new Bundle();
        b.putSerializable("priceListBean", scenicDetail);
        b.putString("agentId", agentId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        scenicDetail = (ScenicDeteil_ModleV27) b.getSerializable("priceListBean");
        // Reading with getSerializable works because String is Serializable and the key matches
        // the one putString wrote.
        agentId = (String) b.getSerializable("agentId");
        priceList = new ArrayList<>();
        // Copies the entries into a list owned by the fragment; a null list from the model makes
        // addAll throw here.
        priceList.addAll(scenicDetail.getResult().getPriceList());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params of the root are not taken from the
        // container.
        View view = inflater.inflate(R.layout.fragment_traffic_price, null);
         priceListView = (NoScrollListView) view.findViewById(R.id.traffic_price_listview);
        priceListView.setAdapter(new CustomListAdapter(getActivity()));
        return view;
    }

    class CustomListAdapter extends BaseAdapter {
        private Context mContext = null;
        private LayoutInflater mInflater;

        public CustomListAdapter(Context context) {
            super();
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        public Object getItem(int arg0) {
            return priceList.get(arg0);
        }

        public long getItemId(int position) {
            return position;
        }

        public int getCount() {
            return priceList.size();
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view = null;
            MyListener btnListener = null;
            if (convertView == null) {
                view = mInflater.inflate(R.layout.activity_scenic_detail_ticket, null);
            } else {
                view = convertView;
            }

            // btnListener is always null at this point, so every getView binds a fresh listener to
            // the current position; a recycled row therefore never keeps the position of the item
            // it showed before.
            if (btnListener == null) {
                btnListener = new MyListener(position);
            }
            TextView ticket_title = (TextView) view.findViewById(R.id.ticket_title);
            TextView ticket_price = (TextView) view.findViewById(R.id.ticket_price);
            TextView ticket_sellprice = (TextView) view.findViewById(R.id.ticket_sellprice);
            TextView ticket_vipprice = (TextView) view.findViewById(R.id.ticket_vipprice);
            Button ticket_pay = (Button) view.findViewById(R.id.ticket_pay);
            ticket_title.setText(priceList.get(position).getTitle());
            // Each price is concatenated after a fixed label and the yuan sign, exactly as the
            // getter returns it.
            ticket_price.setText("原价:¥" + priceList.get(position).getPrice());
            ticket_sellprice.setText("折扣价:¥" + priceList.get(position).getSell_price());
            ticket_vipprice.setText("携票价:¥" + priceList.get(position).getVip_price());
            ticket_pay.setOnClickListener(btnListener);
            return view;
        }
    }

    /**
     * Remembers the row position at bind time and looks up the price entry only when clicked.
     */
    private class MyListener implements View.OnClickListener {
        int mPosition;

        public MyListener(int inPosition) {
            mPosition = inPosition;
        }

        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), ScenicOrderActivity.class);
            // productId identifies the chosen price entry, pid the scenic product itself, and
            // agentId is passed on unchanged from the arguments.
            intent.putExtra("productId",priceList.get(mPosition).getId());
            intent.putExtra("pid",scenicDetail.getResult().getProductId());
            intent.putExtra("agentId",agentId);
            startActivity(intent);
        }
    }
}
