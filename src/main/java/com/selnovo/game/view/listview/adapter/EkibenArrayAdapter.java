/*
 * Adapts a list of product ids to list rows: getView fills each row's image, name and price from
 * ProductCSV and stores the id as the row's tag. When the row is tapped, onClick forwards the row
 * and that id to the listener set through setOnListViewClickListener.
 */
package com.selnovo.game.view.listview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.csv.ProductCSV;

import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.IListViewClickListener;

/**
 * 駅弁リストのアダプタ(要素は商品ID)
 *
 */
public class EkibenArrayAdapter extends ArrayAdapter<Integer> implements View.OnClickListener {
	private final Activity mActivity;
	private final int mLayoutId;
	private IListViewClickListener mListener;

	public EkibenArrayAdapter(Activity act, int layoutId, List<Integer> productIds) {
		super(act, layoutId, productIds);
		mActivity = act;
		mLayoutId = layoutId;
	}

	public void setOnListViewClickListener(IListViewClickListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Reuses the recycled row when one is given; otherwise inflates the layout without
		// attaching it, since the ListView adds the row itself.
		if (row == null) {
			row = mActivity.getLayoutInflater().inflate(mLayoutId, parent, false);
		}
		int id = getItem(position);
		ProductCSV._Product p = ProductCSV.getInstance(mActivity).get(id);
		ImageView iv = (ImageView)row.findViewById(Util.getId(mActivity, "ekiben_image", "id"));
		// The image is looked up by name, e.g. ekiben_5 for id 5.
		iv.setImageResource(Util.getDrawableId(mActivity, "ekiben_" + id));
		TextView name = (TextView)row.findViewById(Util.getId(mActivity, "ekiben_name", "id"));
		name.setText(p.getName());
		TextView price = (TextView)row.findViewById(Util.getId(mActivity, "ekiben_price", "id"));
		// e.g. a price of 1234 is shown as 1,234 円.
		price.setText(Util.toMoneyFormat(p.getPrice()) + " 円");
		// タップ時に商品IDを渡す
		row.setTag(id);
		row.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// With no listener set, a tap does nothing.
			mListener.onClickListView(v, v.getTag());
		}
	}

	/**
	 * 解放
	 */
	public void destroy() {
		// The listener is dropped so that a tap arriving after destroy is ignored; clear empties
		// the backing id list.
		mListener = null;
		clear();
	}
}
