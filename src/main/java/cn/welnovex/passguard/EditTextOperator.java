/*
 * Edits the text and cursor of a PassGuardEdit on behalf of the keyboard, and offers static
 * byte-array helpers for hashing, comparison, copying and byte-to-char conversion. The editing
 * methods read the selection as an ordered pair of lower and upper index, rebuild the whole text
 * by clearing and appending, then place the cursor again. maskText replaces the content with
 * asterisks of the same length, so the field only shows how many characters were entered.
 */
package cn.welnovex.passguard;

/**
 * EditControl的操作辅助类
 */
public class EditTextOperator
{
    final PassGuardEdit edit;

    EditTextOperator(PassGuardEdit edit)
    {
        this.edit = edit;
    }

    /**
     * Null hashes to 0; otherwise the seed is length + 1 and the bytes are folded from last to
     * first. Example: {1} gives 2 * 257 ^ 1 = 515.
     */
    public static int hashBytes(byte[] bytes)
    {
        int result;
        if (bytes == null)
        {
            result = 0;
        }
        else
        {
            int i = bytes.length;
            int res = i + 1;
            while (--i >= 0)
            {
                res = res * 257 ^ bytes[i];
            }
            result = res;
        }
        return result;
    }

    public static boolean bytesEqual(byte[] bytes1, byte[] bytes2)
    {
        boolean result = false;
        // The same reference, including both arguments null, counts as equal; a null on one side
        // or differing lengths leaves the result false.
        if (bytes1 == bytes2)
        {
            result = true;
        }
        else if (bytes1 == null || bytes2 == null || bytes1.length != bytes2.length)
        {
        }
        else
        {
            for (int i = 0; i != bytes1.length; i++)
            {
                if (bytes1[i] != bytes2[i])
                {
                    // Returns false at the first differing byte.
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    public static byte[] copyBytes(byte[] bytes)
    {
        byte[] result;
        if (bytes == null)
        {
            result = null;
        }
        else
        {
            result = new byte[bytes.length];
            System.arraycopy(bytes, 0, result, 0, bytes.length);
        }
        return result;
    }

    public static String bytesToString(byte[] bytes)
    {
        return new String(bytesToChars(bytes));
    }

    public static char[] bytesToChars(byte[] bytes)
    {
        // Unlike the other helpers, null input is not handled here. Each byte is read unsigned, so
        // 0xE9 becomes char U+00E9 rather than a negative value.
        char[] rv = new char[bytes.length];
        for (int i = 0; i != rv.length; i++)
        {
            rv[i] = (char) (bytes[i] & 0xff);
        }
        return rv;
    }

    public String getText()
    {
        return this.edit.getText().toString();
    }

    public void insertText(String str)
    {
        if (str == null)
        {
            return;
        }
        CharSequence text = edit.getText();
        if (text == null)
        {
            return;
        }
        int index;

        if (text.length() > 0)
        {
            int start;
            int end;

            // Selection indices may come in either order, so the smaller becomes start and the
            // larger end.
            start = edit.getSelectionStart() < edit.getSelectionEnd()
                    ? edit.getSelectionStart() : edit.getSelectionEnd();
            end = edit.getSelectionStart() < edit.getSelectionEnd()
                    ? edit.getSelectionEnd() : edit.getSelectionStart();

            edit.setText("");
            // Text before the selection, then str, then text after it. Example: "abcd" with
            // selection 1..3 and str "x" becomes "axd", with the cursor set to 2.
            edit.append(text.subSequence(0, start) + str + (text.subSequence(end, text.length())));

            index = start + 1;

            edit.setSelection(index);
        }
        else
        {
            this.edit.append(str);
        }
    }

    public void deleteText()
    {
        CharSequence text;
        int start;
        int end;

        start = edit.getSelectionStart() < edit.getSelectionEnd()
                ? edit.getSelectionStart() : edit.getSelectionEnd();
        end = edit.getSelectionStart() < edit.getSelectionEnd()
                ? edit.getSelectionEnd() : edit.getSelectionStart();

        // Nothing to delete when the cursor sits at position 0 with no selection.
        if (start == 0 && start == end)
            return;

        text = edit.getText();
        if (text == null || text.length() <= 0)
            return;

        edit.setText("");

        if (start != end)
        {
            edit.append(text.subSequence(0, start));
            edit.append(text.subSequence(end, text.length()));

            edit.setSelection(start);
        }
        else
        {
            // With a collapsed cursor the single character before it is removed. Example: "abc"
            // with the cursor at 2 becomes "ac" with the cursor at 1.
            edit.append(text.subSequence(0, start - 1));
            edit.append(text.subSequence(end, text.length()));

            edit.setSelection(start - 1);
        }
    }

    public void moveCursorLeft()
    {
        int index;

        // Moving left starts from the selection start, so any selection collapses to one position
        // before it.
        index = edit.getSelectionStart();

        if (index > 0)
        {
            edit.setSelection(index - 1);
        }
    }

    public void moveCursorRight()
    {
        int index;

        index = edit.getSelectionEnd();

        // Bounded by the current text length, so the cursor never passes the end.
        if (index < edit.length())
        {
            edit.setSelection(index + 1);
        }
    }

    public int getSelectionMin()
    {
        return edit.getSelectionStart() < edit.getSelectionEnd()
                ? edit.getSelectionStart() : edit.getSelectionEnd();
    }

    public int getSelectionMax()
    {
        return edit.getSelectionStart() < edit.getSelectionEnd() ?
                edit.getSelectionEnd() : edit.getSelectionStart();
    }

    /**
     * 掩码函数，将EditControl框中的所有字符使用“*”代替
     */
    public void maskText()
    {
        int length;
        int selectionStart;
        int selectionEnd;

        length = this.edit.getText().length();

        selectionStart = this.edit.getSelectionStart();
        selectionEnd = this.edit.getSelectionEnd();
        this.edit.setText("");
        for (int i = 0; i != length; i++)
        {
            this.edit.append("*");
        }
        // The selection indices are reapplied unchanged, which stays in range because the masked
        // text has the same length.
        this.edit.setSelection(selectionStart, selectionEnd);
    }
}
