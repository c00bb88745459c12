/*
 * Static Base64 encoding and decoding of whole byte arrays, delegating to one shared Base64Encoder
 * and collecting its output in a byte stream. IOExceptions from the codec are rethrown as
 * RuntimeException.
 */
package codec.base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 用于将byte[]进行Base64编解码。
 */
public final class Base64
{
    private final static Base64Transcoder codec = new Base64Encoder();

    /**
     * 将byte[]数据以Base64进行编码，返回编码后的byte[]数据。
     *
     * @param input 输入待编码的byte[]数据
     * @return 返回Base64编码后的byte[]数据
     */
    public static byte[] encode(byte[] input)
    {
        // The initial capacity equals the encoded size; e.g. 5 bytes give (5 + 2) / 3 * 4 = 8.
        int length = (input.length + 2) / 3 * 4;
        ByteArrayOutputStream bOut = new ByteArrayOutputStream(length);

        try
        {
            codec.encode(input, 0, input.length, bOut);
        }
        catch (IOException e)
        {
            throw new RuntimeException("exception encoding base64 string: " + e);
        }

        return bOut.toByteArray();
    }

    /**
     * 将byte[]数据以Base64进行解码，返回解码后的byte[]数据。
     *
     * @param input 输入待解码的byte[]数据
     * @return 返回Base64解码后的byte[]数据
     */
    public static byte[] decode(byte[] input)
    {
        // Only an initial capacity estimate; padding and whitespace can make the real output
        // shorter, and the stream grows if needed.
        int length = (input.length / 4) * 3;
        ByteArrayOutputStream bOut = new ByteArrayOutputStream(length);

        try
        {
            codec.decode(input, 0, input.length, bOut);
        }
        catch (IOException e)
        {
            throw new RuntimeException("exception decoding base64 string: " + e);
        }

        return bOut.toByteArray();
    }
}
