/*
 * Collects order search filters: a date range, an order state from radio buttons, a nickname, an
 * order id and an order type from a spinner. On submit it checks the date order and starts
 * OrderManageActivity with extras named as that screen reads them, then finishes. Both date fields
 * start at today's date in year-month-day form without zero padding. The date pickers write the
 * same form, and the yyyy-MM-dd parser accepts it because numeric fields may have fewer digits
 * when parsed. Back and the left button return to MainActivity.
 */
package com.zentalin.android.citylifeshopuse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentalin.android.citylifeshopuse.common.ApplicationContext;
import com.zentalin.android.citylifeshopuse.model.IdText;
import com.zentalin.android.citylifeshopuse.utils.NetUtil;
import com.zentalin.android.citylifeshopuse.utils.Utils;
import com.zentalin.android.citylifeshopuse.widget.DatePickerFragment;
import com.zxing.activity.CaptureActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderQueryActivity extends FragmentActivity implements OnClickListener{
	private ImageButton leftBtn;
	private TextView titleTv;
	private Button startTimeBtn;
	private Button endTimeBtn;
	private EditText startTimeEt;
	private EditText endTimeEt;
	private Button submitBtn;
	private RadioGroup group;
	/**
	 * 0 for the first radio button and 1 for the second; 0 is also the starting value.
	 */
	private int orderState = 0;
	private EditText nicknameEt;
	private EditText orderIdEt;
	private Spinner typeSp;
	/**
	 * Stays 0 until the spinner reports a selection, after which it holds the chosen entry's id.
	 */
	private int orderType=0;
	private List<IdText> list = new ArrayList<IdText>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
		ApplicationContext.setCurrentActivity(this);
		// List order sets spinner positions: position 0 maps to id 2 and position 1 to id 1.
		list.add(new IdText(2, "线上购物"));
		list.add(new IdText(1, "线下支付"));
		setContentView(R.layout.activity_order_query);
		initView();
	}
	
	private void initView(){
		Utils.initSliding(this);
		leftBtn = (ImageButton) findViewById(R.id.top_bar_left_button);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		ImageButton rightBtn = (ImageButton) findViewById(R.id.top_bar_right_button);
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(NetUtil.getLoginStatus(OrderQueryActivity.this)){
					Intent i = new Intent();
					i.setClass(OrderQueryActivity.this, CaptureActivity.class);
					i.putExtra("from_which_activity", 9);
					startActivity(i);
					finish();
				}else{
					Utils.showLoginDialog(OrderQueryActivity.this);
				}
			}
		});
		titleTv = (TextView) findViewById(R.id.top_bar_center_text);
		titleTv.setText("订单查询");
		startTimeBtn = (Button) findViewById(R.id.order_starttime_bt);
		startTimeBtn.setOnClickListener(this);
		startTimeEt = (EditText) findViewById(R.id.order_starttime_et);
		endTimeBtn = (Button) findViewById(R.id.order_endtime_bt);
		endTimeBtn.setOnClickListener(this);
		endTimeEt = (EditText) findViewById(R.id.order_endtime_et);
		Calendar cal = Calendar.getInstance();
		//取当前年
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to show the usual month number.
		int month = cal.get(Calendar.MONTH)+1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		startTimeEt.setText(year+"-"+month+"-"+day);
		endTimeEt.setText(year+"-"+month+"-"+day);
		group = (RadioGroup)findViewById(R.id.order_group);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked id is read back from the group; a button other than the two listed
				// leaves orderState unchanged.
				int i = group.getCheckedRadioButtonId();
				if (R.id.order_rb1==i) {
					orderState = 0;
				} else if (R.id.order_rb2==i) {
					orderState = 1;
				}
			}
		});
		submitBtn = (Button) findViewById(R.id.order_submit);
		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The locale date format is cast so its pattern can be swapped for yyyy-MM-dd.
				SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
				sdf.applyPattern("yyyy-MM-dd");
				String startTime = startTimeEt.getText().toString();
				String endTime = endTimeEt.getText().toString();
				try {
					Date start = sdf.parse(startTime);
					Date end = sdf.parse(endTime);
					// Only a start after the end is rejected, so equal dates pass; a
					// ParseException skips this check and the raw text is sent as is.
					if(start.after(end)){
						Utils.showErrorDialog(OrderQueryActivity.this,"结束日期必须大于等于开始日期");
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				Intent intent = new Intent(OrderQueryActivity.this, OrderManageActivity.class);
				intent.putExtra("orderstate",orderState);
				intent.putExtra("startTime",startTime);
				intent.putExtra("endTime",endTime);
				// These keys must match the getStringExtra calls in OrderManageActivity letter for
				// letter, including "userAliase" and "ordersId".
				intent.putExtra("userAliase", nicknameEt.getText().toString());
				intent.putExtra("ordersId",orderIdEt.getText().toString());
				intent.putExtra("orderType", orderType);
				startActivity(intent);
				finish();
			}
		});
		
		nicknameEt = (EditText) findViewById(R.id.order_query_nickname);
		orderIdEt = (EditText) findViewById(R.id.order_query_id);
		typeSp = (Spinner) findViewById(R.id.order_query_type);
		// ArrayAdapter shows each IdText through its toString in both the closed and the drop-down
		// views.
		ArrayAdapter<IdText> adapter = new ArrayAdapter<IdText>(this, android.R.layout.simple_spinner_item,list); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		typeSp.setPrompt("选择订单状态"); 
		typeSp.setAdapter(adapter);
		typeSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				orderType = list.get(position).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_starttime_bt:
			showStartDatePickerDialog(v);
			break;
		case R.id.order_endtime_bt:
			showEndDatePickerDialog(v);
			break;
		case R.id.top_bar_left_button:
			Intent i = new Intent(OrderQueryActivity.this,MainActivity.class);
			startActivity(i);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The View argument is not used; both pickers share the fragment tag "datePicker".
	 */
	public void showStartDatePickerDialog(View v) {
	    DatePickerFragment newFragment = new DatePickerFragment();
	    newFragment.show(getSupportFragmentManager(), "datePicker");
	    // The listener is attached after show(); it is called only when the user confirms a date.
	    newFragment.setOnDateSetListener(new DatePickerFragment.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month,
					int day) {
				// The picker's month is zero-based, so 1 is added to match the text written in
				// initView.
				startTimeEt.setText(year+"-"+(month+1)+"-"+day);
			}
		});
	}
	
	public void showEndDatePickerDialog(View v) {
	    DatePickerFragment newFragment = new DatePickerFragment();
	    newFragment.show(getSupportFragmentManager(), "datePicker");
	    newFragment.setOnDateSetListener(new DatePickerFragment.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month,
					int day) {
				endTimeEt.setText(year+"-"+(month+1)+"-"+day);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent i = new Intent(OrderQueryActivity.this,MainActivity.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
