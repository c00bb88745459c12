/*
 * Shows an on-screen keyboard as a popup of button rows and keeps the typed characters in a
 * private buffer, while the field behind EditTextOperator gets only a mask or the character
 * itself. input and delete read the operator's selection range and apply the same edit to the
 * buffer, so buffer positions must stay aligned with the field text. show and hide toggle the
 * popup and then run the optional callbacks. checkMatch, getOutput1, getOutput2, getPassLevel and
 * saveState all read the buffer.
 */
package cn.welnovex.passguard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * PassGuard安全键盘：在父视图底部弹出，密码只保存在键盘中，输入框中只显示掩码
 */
public class KeyBoard
{
    /**
     * Each string is one row and each character one key; the lone 0 spans its full row.
     */
    private static final String[] NUMBER_ROWS = {"123", "456", "789", "0"};
    /**
     * Lowercase only, with no shift key, so uppercase can never be typed on this layout.
     */
    private static final String[] LETTER_ROWS = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm", ".@_-#"};

    private final EditTextOperator operator;
    private final boolean encrypt;
    private final int maxLength;
    /**
     * Matched against one character at a time; null accepts every key.
     */
    private final String inputRegex;
    private final String matchRegex;
    private doAction keyBoardShowAction;
    private doAction keyBoardHideAction;
    private String cipherKey;
    private final StringBuilder password = new StringBuilder();
    private final PopupWindow popupWindow;

    /**
     * @param reserved 保留参数，当前未使用
     */
    public KeyBoard(Context context, EditTextOperator operator, boolean buttonPress, boolean encrypt,
            boolean reserved, int maxLength, String inputRegex, String matchRegex,
            doAction keyBoardShowAction, doAction keyBoardHideAction, boolean useNumberPad,
            String cipherKey)
    {
        this.operator = operator;
        this.encrypt = encrypt;
        this.maxLength = maxLength;
        this.inputRegex = inputRegex;
        this.matchRegex = matchRegex;
        this.keyBoardShowAction = keyBoardShowAction;
        this.keyBoardHideAction = keyBoardHideAction;
        this.cipherKey = cipherKey;

        // Rows stack vertically, and a row with delete and done always follows the character rows.
        LinearLayout keys = new LinearLayout(context);
        keys.setOrientation(LinearLayout.VERTICAL);
        keys.setBackgroundColor(Color.DKGRAY);
        for (String row : useNumberPad ? NUMBER_ROWS : LETTER_ROWS)
        {
            LinearLayout line = newRow(context, keys);
            for (final char c : row.toCharArray())
            {
                addKey(context, line, String.valueOf(c)).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        input(c);
                    }
                });
            }
        }
        LinearLayout line = newRow(context, keys);
        addKey(context, line, "删除").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                delete();
            }
        });
        addKey(context, line, "完成").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hide();
            }
        });
        popupWindow = new PopupWindow(keys, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static LinearLayout newRow(Context context, LinearLayout keys)
    {
        LinearLayout line = new LinearLayout(context);
        keys.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return line;
    }

    /**
     * Width 0 with weight 1 gives each key an equal share, e.g. a third each in 123;
     * setAllCaps(false) keeps the label equal to the character entered.
     */
    private static Button addKey(Context context, LinearLayout line, String label)
    {
        Button key = new Button(context);
        key.setText(label);
        key.setAllCaps(false);
        line.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return key;
    }

    /**
     * Refuses the key when the result would exceed maxLength. At maxLength 6 with six characters,
     * a bare caret gives 6 - 0 >= 6 and is refused, while two selected characters give 4, which is
     * allowed and leaves 5.
     */
    private void input(char c)
    {
        int start = operator.getSelectionMin();
        int end = operator.getSelectionMax();
        if (password.length() - (end - start) >= maxLength)
            return;
        // matches needs the whole one-character string to match, e.g. [a-z0-9] refuses #.
        if (inputRegex != null && !String.valueOf(c).matches(inputRegex))
            return;
        // Both edits use the range read before the field changes; a start beyond the buffer length
        // makes replace throw.
        password.replace(start, end, String.valueOf(c));
        operator.insertText(encrypt ? "*" : String.valueOf(c));
    }

    /**
     * A selection is removed whole, and a caret removes the character before it, e.g. caret 3 in
     * abc drops c. At 0 the buffer stays as is, yet deleteText still runs.
     */
    private void delete()
    {
        int start = operator.getSelectionMin();
        int end = operator.getSelectionMax();
        if (start != end)
            password.delete(start, end);
        else if (start > 0)
            password.deleteCharAt(start - 1);
        operator.deleteText();
    }

    public void show(View parent)
    {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        if (keyBoardShowAction != null)
            keyBoardShowAction.perform();
    }

    public void hide()
    {
        // Dismisses first, then calls back; reached from the done key and from destroy.
        popupWindow.dismiss();
        if (keyBoardHideAction != null)
            keyBoardHideAction.perform();
    }

    public boolean isShowing()
    {
        return popupWindow.isShowing();
    }

    /**
     * 未设置匹配格式时总是匹配
     */
    public boolean checkMatch()
    {
        // An empty password is also tested against the pattern.
        return matchRegex == null || password.toString().matches(matchRegex);
    }

    public void clear()
    {
        password.setLength(0);
    }

    public void destroy()
    {
        // Hiding only when showing keeps the hide callback from firing for a keyboard that is
        // already closed.
        if (isShowing())
            hide();
        clear();
    }

    public String getOutput1(int keyType)
    {
        // Uses the cipherKey current at call time, so setCipherKey must come first.
        return PassGuardEncrypt.getInstance().encryptWithKey(password.toString(), cipherKey, keyType);
    }

    /**
     * 密码的MD5（十六进制）
     */
    public String getOutput2()
    {
        try
        {
            StringBuilder hex = new StringBuilder();
            // getBytes uses the default charset. Each of the 16 digest bytes becomes two lowercase
            // hex digits, -1 giving ff, for 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(password.toString().getBytes()))
                hex.append(String.format("%02x", b));
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public int[] getPassLevel()
    {
        return PassGuardEncrypt.getInstance().passlevel(password.toString());
    }

    public Parcelable saveState()
    {
        Bundle state = new Bundle();
        state.putString("password", password.toString());
        return state;
    }

    public void restoreState(Parcelable state)
    {
        // null or a non-Bundle is ignored. A Bundle without the key empties the buffer, and the
        // field text is not touched.
        if (state instanceof Bundle)
        {
            password.setLength(0);
            password.append(((Bundle) state).getString("password", ""));
        }
    }

    public void setCipherKey(String cipherKey)
    {
        this.cipherKey = cipherKey;
    }

    public void setKeyBoardShowAction(doAction keyBoardShowAction)
    {
        this.keyBoardShowAction = keyBoardShowAction;
    }

    public void setKeyBoardHideAction(doAction keyBoardHideAction)
    {
        this.keyBoardHideAction = keyBoardHideAction;
    }
}
