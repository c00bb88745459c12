/*
 * Implements Base64Transcoder with the standard alphabet and '=' padding. encode turns every 3
 * input bytes into 4 table characters and pads a final 1- or 2-byte group. decode inverts this
 * with decodeTable, which the constructor fills from encodeTable; it skips whitespace between
 * characters and handles the final 4-character group separately according to its padding.
 */
package codec.base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64转码的实现类。
 * <p/>
 * 该实现通过使用base64的编码表对byte字节数据进行base64码的编码与解码。
 */
public final class Base64Encoder
        implements Base64Transcoder
{
    private byte[] encodeTable = {
            (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G',
            (byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N',
            (byte)'O', (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U',
            (byte)'V', (byte)'W', (byte)'X', (byte)'Y', (byte)'Z',
            (byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f', (byte)'g',
            (byte)'h', (byte)'i', (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n',
            (byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u',
            (byte)'v', (byte)'w', (byte)'x', (byte)'y', (byte)'z',
            (byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6',
            (byte)'7', (byte)'8', (byte)'9',
            (byte)'+', (byte)'/' };

    private byte padding = (byte)'=';

    /*
     * set up the decoding table.
     */
    private byte[] decodeTable = new byte[128];

    public Base64Encoder()
    {
        // Runs in the constructor because decode relies on decodeTable being the inverse of
        // encodeTable.
        initDecodeTable();
    }

    private int skipWhitespace(byte[] input, int position, int toIndex)
    {
        int index = position;

        // Returns the first non-whitespace index, or toIndex if only whitespace remains.
        for (; index < toIndex && isWhitespace((char)input[index]); index++)
        {
            // Do nothing
        }

        return index;
    }

    private void initDecodeTable()
    {
        for (int i = 0; i < encodeTable.length; i++)
        {
            // Maps each alphabet character back to its position, e.g. 'A' to 0 and '/' to 63; all
            // other entries stay 0.
            decodeTable[encodeTable[i]] = (byte)i;
        }
    }

    private static boolean isWhitespace(char ch)
    {
        return (ch == '\n' || ch == '\r' || ch == '\t' || ch == ' ');
    }

    /**
     * Base64编码<br>
     * 将输入数据的offset偏移量开始的length的byte[]数据进行Base64编码，
     * 并将编码后的byte[]数据以流的形式写到参数out里
     *
     * @param input  要编码的输入数据byte[]
     * @param offset 要进行编码的在input里面的偏移量
     * @param length 要进行编码的数据长度
     * @param out    编码后的数据写入的输出对象
     * @return 返回编码后的数据长度
     * @throws java.io.IOException
     */
    @Override
    public final int encode(byte[] input, int offset, int length, OutputStream out)
            throws IOException
    {
        // Full 3-byte groups are encoded in the loop, and the 1 or 2 leftover bytes are handled in
        // the switch below.
        int remainder = length % 3;
        int mainLength = length - remainder;
        int end = offset + mainLength;

        for (int i = offset; i < end; i += 3)
        {
            int b1 = input[i] & 0xff;
            int b2 = input[i + 1] & 0xff;
            int b3 = input[i + 2] & 0xff;

            // Each 24-bit group splits into four 6-bit indexes; e.g. bytes 77, 97, 110 give
            // indexes 19, 22, 5, 46, written as "TWFu".
            out.write(encodeTable[(b1 >>> 2) & 0x3f]);
            out.write(encodeTable[((b1 << 4) | (b2 >>> 4)) & 0x3f]);
            out.write(encodeTable[((b2 << 2) | (b3 >>> 6)) & 0x3f]);
            out.write(encodeTable[b3 & 0x3f]);
        }

        /*
         * process the end
         */
        switch (remainder)
        {
            case 0:
                break;
            case 1:
            {
                int b1 = input[offset + mainLength] & 0xff;

                out.write(encodeTable[(b1 >>> 2) & 0x3f]);
                // A single leftover byte yields two characters followed by two padding characters.
                out.write(encodeTable[(b1 << 4) & 0x3f]);
                out.write(padding);
                out.write(padding);

                break;
            }
            case 2:
            {
                int b1 = input[offset + mainLength] & 0xff;
                int b2 = input[offset + mainLength + 1] & 0xff;

                out.write(encodeTable[(b1 >>> 2) & 0x3f]);
                out.write(encodeTable[((b1 << 4) | (b2 >>> 4)) & 0x3f]);
                out.write(encodeTable[(b2 << 2) & 0x3f]);
                out.write(padding);

                break;
            }
        }

        // Always a multiple of 4; e.g. a length of 5 gives 4 + 4 = 8.
        return (mainLength / 3) * 4 + ((remainder == 0) ? 0 : 4);
    }


    /**
     * Base64解码<br>
     * 将输入数据从下标0开始的length的byte[]数据进行Base64解码，
     * 并将解码后的byte[]数据以流的形式写到参数out里
     *
     * @param input  要解码的输入数据byte[]
     * @param offset 未使用，解码始终从下标0开始
     * @param length 要进行解码的数据长度
     * @param out    解码后的数据写入的输出对象
     * @return 返回解码后的数据长度
     * @throws java.io.IOException
     */
    @Override
    public final int decode(byte[] input, int offset, int length, OutputStream out)
            throws IOException
    {
        int outLen = 0;

        int end = length;

        while (end > 0)
        {
            // Trailing whitespace is trimmed so that the last four bytes are the final Base64
            // group.
            if (!isWhitespace((char)input[end - 1]))
            {
                break;
            }

            end--;
        }

        // The loop below decodes everything before the final group; after trimming, the input
        // needs at least four characters, or the reads of input[end - 4] onward go out of range.
        int finish = end - 4;

        int i = skipWhitespace(input, 0, finish);

        while (i < finish)
        {
            byte b1 = decodeTable[input[i]];
            i = skipWhitespace(input, i + 1, finish);
            byte b2 = decodeTable[input[i]];
            i = skipWhitespace(input, i + 1, finish);
            byte b3 = decodeTable[input[i]];
            i = skipWhitespace(input, i + 1, finish);
            byte b4 = decodeTable[input[i]];
            i = skipWhitespace(input, i + 1, finish);

            // out.write keeps only the low 8 bits, so the high bits left by the shifts need no
            // masking.
            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            out.write((b3 << 6) | b4);

            outLen += 3;
        }

        byte b1, b2, b3, b4;

        // Whitespace is skipped only before the final group, so these four bytes must be the group
        // itself; '=' in the third position yields one byte, '=' only in the fourth yields two,
        // and no padding yields three.
        char b1c = (char)input[end - 4];
        char b2c = (char)input[end - 3];
        char b3c = (char)input[end - 2];
        char b4c = (char)input[end - 1];

        // Check b[3]
        if (b3c == padding)
        {
            b1 = decodeTable[b1c];
            b2 = decodeTable[b2c];

            out.write((b1 << 2) | (b2 >> 4));

            outLen += 1;
        }
        // Check b[4]
        else if (b4c == padding)
        {
            b1 = decodeTable[b1c];
            b2 = decodeTable[b2c];
            b3 = decodeTable[b3c];

            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));

            outLen += 2;
        }
        else
        {
            b1 = decodeTable[b1c];
            b2 = decodeTable[b2c];
            b3 = decodeTable[b3c];
            b4 = decodeTable[b4c];

            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            out.write((b3 << 6) | b4);

            outLen += 3;
        }

        // Counts the decoded bytes; e.g. "TWE=" gives 77 and 97, so 2.
        return outLen;
    }
}
