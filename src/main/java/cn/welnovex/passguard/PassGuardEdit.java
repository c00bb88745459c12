/*
 * An EditText that fronts a KeyBoard object. Setters collect options in fields, and
 * initPassGuardKeyBoard builds the KeyBoard from them together with an EditTextOperator wrapping
 * this view; the other methods forward to that KeyBoard. Before initialization most queries return
 * null, false or defaults, and the show, hide, clear and destroy calls do nothing. After
 * initialization most option setters are ignored, while the cipher key and the show and hide
 * callbacks are forwarded to the KeyBoard. Saved state bundles the view state with the KeyBoard
 * state, and restoring redraws the text as asterisks.
 */
package cn.welnovex.passguard;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * PassGuard安全键盘的调用类
 */
public class PassGuardEdit extends EditText
{
    /**
     * These are public non-final values accepted by setKeyType; keyType stays 0 until one of them
     * is set.
     */
    public static int KEYTYPE_DEBUG = 1;
    public static int KEYTYPE_RELEASE = 2;
    private boolean encrypt = true;
    private boolean buttonPress = false;
    private boolean useNumberPad = true;
    private int maxLength = 100;
    private String inputRegex = null;
    private String matchRegex = null;
    private doAction keyBoardShowAction = null;
    private doAction keyBoardHideAction = null;
    private KeyBoard keyBoard = null;
    private Context context = null;
    /**
     * Stored here only while no KeyBoard exists.
     */
    private String cipherKey = null;
    private int reserved = 0;
    private int keyType = 0;

    public PassGuardEdit(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * 显示键盘（父视图拥有窗口焦点时）
     */
    public void StartPassGuardKeyBoard()
    {
        if (null != keyBoard)
        {
            if(!keyBoard.isShowing())
            {
                // The keyboard is shown against the parent view, and only when that parent exists
                // and has window focus; otherwise the call returns without showing anything.
                View view = (View) getParent();
                if (view == null)
                {
                    return;
                }

                if (!view.hasWindowFocus())
                {
                    return;
                }
                else
                {
                    keyBoard.show(view);
                }
            }
        }
    }

    /**
     * 关闭键盘
     *
     * @return 键盘原先显示并已关闭时返回true
     */
    public boolean StopPassGuardKeyBoard()
    {
        // True only when the keyboard was visible and this call hid it; onKeyDown uses this to
        // decide whether the back key was consumed.
        boolean ret = false;
        if (null != keyBoard)
        {
            if(keyBoard.isShowing())
            {
                keyBoard.hide();
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 检测密码是否匹配
     *
     * @return true表示匹配，false表示不匹配或键盘未初始化
     */
    public boolean checkMatch()
    {
        boolean ret = false;
        if (null != keyBoard)
        {
            ret = keyBoard.checkMatch();
        }
        return ret;
    }

    /**
     * 清空数据
     */
    public void clear()
    {
        if (null != keyBoard)
        {
            keyBoard.clear();
            // The visible text is cleared only together with the KeyBoard data, so without a
            // KeyBoard the field keeps its text.
            setText("");
        }
    }

    /**
     * 销毁键盘
     */
    public void destroy()
    {
        if (null != keyBoard)
        {
            keyBoard.destroy();
        }
    }

    /**
     * 获取打包后的密文信息（如没有设置KeyType，返回值为空）
     *
     * @return 返回EditControl中已加密的数据密文
     */
    public String getOutput1()
    {
        String output1 = null;
        if (null != keyBoard)
        {
            // keyType 0 means setKeyType was never called with an accepted value, so no output is
            // requested.
            if (keyType != 0)
                output1 = keyBoard.getOutput1(keyType);
        }
        return output1;
    }

    /**
     * 获取键盘的第二种输出信息
     *
     * @return 键盘未初始化时返回null
     */
    public String getOutput2()
    {
        String output2 = null;
        if (null != keyBoard)
        {
            output2 = keyBoard.getOutput2();
        }
        return output2;
    }

    /**
     * 获取密码长度信息
     *
     * @return 密码的长度信息
     */
    public int getOutput3()
    {
        // Reads the length of the field's own text, so it works even before the KeyBoard exists.
        return getText().length();
    }

    /**
     * 获取密码强度
     *
     * @return 密码强度数组
     */
    public int[] getPassLevel()
    {
        // Without a KeyBoard the result is a one-element array holding 0.
        int[] passlevel = new int[1];

        if (null != keyBoard)
        {
            passlevel = keyBoard.getPassLevel();
        }

        return passlevel;
    }

    /**
     * PassGuard键盘模块的初始化函数,在调用PG安全控件前需预先进行初始化设置
     */
    public void initPassGuardKeyBoard()
    {
        // The options captured by the setters are passed in here; afterwards most setters are
        // ignored because keyBoard is no longer null.
        keyBoard = new KeyBoard(context,
                new EditTextOperator(this),
                buttonPress,
                encrypt,
                true,
                maxLength,
                inputRegex,
                matchRegex,
                keyBoardShowAction,
                keyBoardHideAction,
                useNumberPad,
                cipherKey);
        // A second initialization therefore passes null unless setCipherKey is called again before
        // it.
        cipherKey = null;
    }

    public boolean isKeyBoardShowing()
    {
        boolean ret = false;

        if (null != keyBoard)
        {
            ret =  keyBoard.isShowing();
        }

        return ret;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Hides the keyboard before the view leaves the window.
        StopPassGuardKeyBoard();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = true;

        // The back key is consumed only if it actually hid the keyboard; every other key returns
        // true without calling super, so such keys never reach the EditText's own handling.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:

                if(!StopPassGuardKeyBoard())
                {
                    ret = false;
                }

                break;
            default:
                break;
        }

        return ret;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle) state;
            int len = 0;
            int selectionStart = 0;
            int selectionEnd = 0;

            // Assumes initPassGuardKeyBoard has already run, since keyBoard is used without a null
            // check.
            keyBoard.restoreState(bundle.getParcelable("keyBoard"));

            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
            len = getText().length();
            selectionStart = getSelectionStart();
            selectionEnd = getSelectionEnd();

            // The restored text is replaced by asterisks of the same length and the saved
            // selection is reapplied, as in EditTextOperator.maskText.
            setText("");
            for (int i = 0; i != len; i++)
            {
                this.append("*");
            }

            this.setSelection(selectionStart, selectionEnd);

            return;
        }
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        Bundle bundle = new Bundle();

        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        // The keys "instanceState" and "keyBoard" must match those read in onRestoreInstanceState;
        // keyBoard must already exist here as well.
        bundle.putParcelable("keyBoard", keyBoard.saveState());

        return bundle;
    }

    /**
     * 设置控件是否为按钮转发点击事件（在键盘初始化前设置有效）
     *
     * @param buttonPress 是否激活点击事件
     */
    public void setButtonPress(boolean buttonPress)
    {
        // Takes effect only before initialization; a later call is dropped.
        if (null == keyBoard)
            this.buttonPress = buttonPress;
    }

    /**
     * 设置密钥
     *
     * @param cipherKey 密钥
     */
    public void setCipherKey(String cipherKey)
    {
        if (null == keyBoard)
        {
            this.cipherKey = cipherKey;
        }
        else
        {
            // After initialization the key goes straight to the KeyBoard instead of being stored
            // in the field.
            keyBoard.setCipherKey(cipherKey);
        }
    }

    /**
     * 设置密码是否需要进行加密（在键盘初始化前设置有效）
     *
     * @param encrypt 是否加密
     */
    public void setEncrypt(boolean encrypt)
    {
        if (null == keyBoard)
            this.encrypt = encrypt;
    }

    /**
     * 设置密码检验格式
     *
     * @param inputRegex 密码校验格式
     */
    public void setInputRegex(String inputRegex)
    {
        if (null == keyBoard)
            this.inputRegex = inputRegex;
    }

    /**
     * 设置回调函数，键盘隐藏事件
     *
     * @param keyBoardHideAction 回调函数
     */
    public void setKeyBoardHideAction(doAction keyBoardHideAction)
    {
        if (null != keyBoard)
            keyBoard.setKeyBoardHideAction(keyBoardHideAction);
        else
            this.keyBoardHideAction = keyBoardHideAction;
    }

    /**
     * 设置回调函数，键盘弹出事件
     *
     * @param keyBoardShowAction 回调函数
     */
    public void setKeyBoardShowAction(doAction keyBoardShowAction)
    {
        if (null != keyBoard)
            keyBoard.setKeyBoardShowAction(keyBoardShowAction);
        else
            this.keyBoardShowAction = keyBoardShowAction;
    }

    /**
     * 设置打包模式[可选项：KEYTYPE_DEBUG 和 KEYTYPE_RELEASE]
     *
     * @param keyType KeyType
     */
    public void setKeyType(int keyType)
    {
        // Values other than KEYTYPE_DEBUG and KEYTYPE_RELEASE are ignored, leaving the previous
        // keyType.
        if (keyType == KEYTYPE_DEBUG || keyType == KEYTYPE_RELEASE)
            this.keyType = keyType;
    }

    /**
     * 设置重复输入密码时的密码校验格式
     *
     * @param matchRegex 密码校验格式
     */
    public void setMatchRegex(String matchRegex)
    {
        if (null == keyBoard)
            this.matchRegex = matchRegex;
    }

    /**
     * 设置密码最大长度
     *
     * @param maxLength 最大密码长度，必须大于0
     */
    public void setMaxLength(int maxLength)
    {
        if(null == keyBoard)
        {
            // Zero or negative lengths are ignored, keeping the previous value (100 by default).
            if (maxLength > 0)
            {
                this.maxLength = maxLength;
            }
        }
    }

    /**
     * 使用数字键盘输入数字
     *
     * @param useNumberPad 是否使用数字键盘
     */
    public void useNumberPad(boolean useNumberPad)
    {
        // Unlike the other option setters this always updates the field, but the value is read
        // only in initPassGuardKeyBoard, so a later call does not change an existing KeyBoard.
        this.useNumberPad = useNumberPad;
    }
}
