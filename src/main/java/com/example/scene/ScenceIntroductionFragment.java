/*
 * Shows the introduction text of a scenic detail model in a TextView built in code, with padding
 * and black text. The model arrives through the arguments written by newInstance under the key
 * "priceListBean".
 */
package com.example.scene;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.model.ScenicDeteil_ModleV27;
import com.example.util.MyToast;
import com.example.view.NoScrollListView;

public class ScenceIntroductionFragment extends Fragment {

	NoScrollListView frag_rentalcar_list;
	ScenicDeteil_ModleV27 scenicDetail;
	MyToast myToast;
	View view;

	public static ScenceIntroductionFragment newInstance(ScenicDeteil_ModleV27 scenicDetail) {
		ScenceIntroductionFragment f = new ScenceIntroductionFragment();
		Bundle b = new Bundle();
		b.putSerializable("priceListBean", scenicDetail);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		// Requires the arguments from newInstance; without them getArguments returns null and this
		// line throws.
		scenicDetail = (ScenicDeteil_ModleV27) b.getSerializable("priceListBean");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		// TextUtils.isEmpty is true for both null and the empty string, so either case shows the
		// placeholder text.
		if (TextUtils.isEmpty(scenicDetail.getResult().getIntroduction())){
			view.setText("暂无介绍");
		} else {
			view.setText(scenicDetail.getResult().getIntroduction());
		}
		// setPadding takes pixels, so the spacing does not scale with screen density.
		view.setPadding(20, 20, 20, 20);
		view.setTextColor(getResources().getColor(R.color.black));
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
