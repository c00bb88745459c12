/*
 * Opens a DatePickerDialog set to today and passes the picked date on to an optional listener.
 */
package com.zentalin.android.citylifeshopuse.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 日期选择对话框，默认显示今天
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	private OnDateSetListener onDateSetListener;

	public void setOnDateSetListener(OnDateSetListener onDateSetListener) {
		this.onDateSetListener = onDateSetListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, as DatePickerDialog expects, so the listener also gets
		// January as 0.
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Without a listener the choice is dropped. The field is not saved, so a recreated
		// fragment has no listener.
		if (onDateSetListener != null) {
			onDateSetListener.onDateSet(view, year, month, day);
		}
	}

	public interface OnDateSetListener {
		void onDateSet(DatePicker view, int year, int month, int day);
	}
}
