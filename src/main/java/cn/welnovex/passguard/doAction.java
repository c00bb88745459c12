/*
 * Callback with no arguments that KeyBoard runs right after showing or hiding its popup.
 */
package cn.welnovex.passguard;

/**
 * 键盘弹出或隐藏时执行的回调
 */
public interface doAction
{
    void perform();
}
