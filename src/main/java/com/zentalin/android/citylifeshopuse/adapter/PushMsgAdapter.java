/*
 * Binds each PushMessage of a list to a row inflated from item_push_msg, showing its title and
 * content. The list is kept as passed, so changes to it appear after notifyDataSetChanged.
 */
package com.zentalin.android.citylifeshopuse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentalin.android.citylifeshopuse.R;
import com.zentalin.android.citylifeshopuse.model.PushMessage;

import java.util.List;

/**
 * 推送消息列表
 */
public class PushMsgAdapter extends BaseAdapter {
	private Context mContext;
	private List<PushMessage> list;

	public PushMsgAdapter(Context context, List<PushMessage> list) {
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
		// The position serves as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and both texts are set again below so none of the old item's
		// text remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_push_msg, parent, false);
		}
		PushMessage msg = list.get(position);
		((TextView) convertView.findViewById(R.id.push_msg_title)).setText(msg.getTitle());
		((TextView) convertView.findViewById(R.id.push_msg_content)).setText(msg.getContent());
		return convertView;
	}
}
