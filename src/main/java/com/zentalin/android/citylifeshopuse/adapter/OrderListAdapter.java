/*
 * Binds each OrderCheck of a list to a row inflated from item_order_check, showing the commodity
 * name, the amount after a quantity label, the consume code and the validation date. The list is
 * kept as passed, not copied, so changes to it appear after notifyDataSetChanged.
 */
package com.zentalin.android.citylifeshopuse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentalin.android.citylifeshopuse.R;
import com.zentalin.android.citylifeshopuse.model.OrderCheck;

import java.util.List;

/**
 * 已验证提货券列表
 */
public class OrderListAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderCheck> list;

	public OrderListAdapter(Context context, List<OrderCheck> list) {
		this.mContext = context;
		this.list = list;
	}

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
		// Ids are positions, not record keys, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no row is recycled; attachToRoot false leaves adding the row to the
		// list view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_check, parent, false);
		}
		// Every text is set on each call so a recycled row keeps nothing of its previous item.
		OrderCheck order = list.get(position);
		((TextView) convertView.findViewById(R.id.order_check_name)).setText(order.getCommName());
		((TextView) convertView.findViewById(R.id.order_check_amount)).setText("数量：" + order.getBuyAmount());
		((TextView) convertView.findViewById(R.id.order_check_code)).setText(order.getConsumeCode());
		((TextView) convertView.findViewById(R.id.order_check_date)).setText(order.getValidateDate());
		return convertView;
	}
}
