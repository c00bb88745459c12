/*
 * A dialog that lets the user step a quantity with minus and plus buttons, then hands the chosen
 * value to a callback. onCreate inflates the layout, sets the title and wires the buttons. Each
 * step reads the number back from the label, changes it by one and writes it back. The confirm
 * button sends the label text to the listener and closes the dialog.
 */
package com.zentalin.android.citylifeshopuse.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zentalin.android.citylifeshopuse.R;

public class MyCustomDialog extends Dialog {
    private Button button_check;
    private ImageButton button_reduce, button_add;
    private TextView countTv;
    private TextView dialogTitle;
    private String titleText;//弹出框的标题
    private String codeNumber;//可提交的核销数量
    private OnCustomDialogListener customDialogListener;

    public MyCustomDialog(Context context, String codeNumber, String titleText, OnCustomDialogListener customDialogListener) {
        super(context);
        this.titleText = titleText;
        this.codeNumber = codeNumber;
        this.customDialogListener = customDialogListener;
    }

    /**
     * Mirrors the last value written by the minus or plus button.
     */
    int count = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_code);
        dialogTitle = (TextView) findViewById(R.id.dialog_titile);
        dialogTitle.setText(titleText);
        button_check = (Button) findViewById(R.id.dialog_check);
        // The confirm listener is a field, so it already exists before onCreate runs.
        button_check.setOnClickListener(this.clickListener);
        button_reduce = (ImageButton) findViewById(R.id.button_reduce);
        button_add = (ImageButton) findViewById(R.id.button_add);
        countTv = (TextView) findViewById(R.id.check_number);
        button_reduce.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The label is parsed on each tap and is the only source of truth, so a label of
                // "3" becomes "2", and a label of "1" is left unchanged.
                if (Integer.parseInt(countTv.getText().toString()) != 1) {
                    count = Integer.parseInt(countTv.getText().toString()) - 1;
                    countTv.setText(String.valueOf(count));
                }
            }
        });
        button_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // codeNumber is parsed on every tap, so a non-numeric value throws
                // NumberFormatException. With "5", a label of "4" becomes "5" and further taps do
                // nothing.
                if (Integer.parseInt(countTv.getText().toString()) != Integer.parseInt(codeNumber)) {
                    count = Integer.parseInt(countTv.getText().toString()) + 1;
                    countTv.setText(String.valueOf(count));
                }
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The listener gets the label text as shown, not count, then the dialog closes.
            customDialogListener.back(String.valueOf(countTv.getText()));
            dismiss();
        }
    };

    /**
     * Receives the chosen quantity as text.
     */
    public static abstract interface OnCustomDialogListener {
        public abstract void back(String number);
    }

}
