/*
 * Shows push messages stored in the local database as a paged list. The first page is read while
 * the list is built, and each tap on the footer reads the next page and appends it. pageNum
 * remembers the last page read. The footer turns into a non-clickable notice when there are no
 * rows or a page comes back shorter than 20. The left button and the Back key both return to
 * MainActivity.
 */
package com.zentalin.android.citylifeshopuse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalin.android.citylifeshopuse.adapter.PushMsgAdapter;
import com.zentalin.android.citylifeshopuse.database.DatabasePush;
import com.zentalin.android.citylifeshopuse.model.PushMessage;
import com.zentalin.android.citylifeshopuse.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MessageActivity extends Activity implements View.OnClickListener {
	private TextView footerTv;
	private ListView messageListView;
	private List<PushMessage> pushList = new ArrayList<PushMessage>();
	private PushMsgAdapter pushMsgAdapter;
	private ImageButton leftBtn;
	private ImageButton rightBtn;
	private TextView centerTv;
	/**
	 * Last page read from DatabasePush. It starts at 1 because initList loads page 1 directly.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
		setContentView(R.layout.activity_simple_list);
		initComponent();
	}

	/**
	 * 初始化控件
	 */
	private void initComponent() {
		// 初始化侧边栏
		Utils.initSliding(this);
		leftBtn = (ImageButton) findViewById(R.id.top_bar_left_button);
		leftBtn.setOnClickListener(this);
		leftBtn.setVisibility(View.VISIBLE);
		centerTv = (TextView) findViewById(R.id.top_bar_center_text);
		centerTv.setText("消息");
		rightBtn = (ImageButton) findViewById(R.id.top_bar_right_button);
		rightBtn.setVisibility(View.GONE);
		initList();
	}

	/**
	 * 初始化列表
	 */
	private void initList() {
		// 点击加载更多
		View footerView = LayoutInflater.from(this).inflate(
				R.layout.pulldown_footer, null);
		footerTv = (TextView) footerView
				.findViewById(R.id.pulldown_footer_text);
		footerTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Advanced before reading, so the page already shown is not appended again.
				pageNum++;
				DatabasePush db = new DatabasePush(MessageActivity.this);
				db.open();
				// A null page is skipped and leaves the footer clickable.
				List<PushMessage> list = db.getAllData(pageNum);
				if(list!=null){
					MessageActivity.this.pushList.addAll(list);
					pushMsgAdapter.notifyDataSetChanged();
					// Example: a full page of 20 rows keeps the footer active, while 7 rows means
					// the end was reached, so the footer is disabled.
					if(list.size()<20){
						footerTv.setText("没有更多数据了");
						footerTv.setClickable(false);
					}
				}
				db.close();
			}
		});
		messageListView = (ListView) findViewById(R.id.simple_list);
		// pushList is filled before the adapter wraps it, so page 1 appears without a later
		// notify.
		initData(1);
		pushMsgAdapter = new PushMsgAdapter(this, pushList);
		// The footer is added before setAdapter, and false keeps it from being selectable as a
		// list row.
		messageListView.addFooterView(footerView, null, false);
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});
		messageListView.setAdapter(pushMsgAdapter);
		// With no stored messages at all, the footer shows an empty notice and cannot be tapped.
		if(pushList.isEmpty()){
			footerTv.setText("暂时没有数据");
			footerTv.setClickable(false);
		}
	}

	/**
	 * 初始化推送消息数据
	 */
	private void initData(int pageNum) {
		// Opens the database for a single read and closes it straight after.
		DatabasePush db = new DatabasePush(MessageActivity.this);
		db.open();
		pushList.addAll(db.getAllData(pageNum));
		db.close();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.top_bar_left_button:
			jumpToHome();
			break;
		default:
			break;
		}

	}

	/**
	 * 跳转到主页
	 */
	private void jumpToHome() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 监听Back返回键
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event, not auto-repeats, leads home.
		boolean monitored = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			jumpToHome();
			monitored = true;
		} else {
			monitored = super.onKeyDown(keyCode, event);
		}

		return monitored;
	}
}
