package codec.base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64编解码的通用接口
 */
public interface Base64Transcoder
{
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
    int encode(byte[] input, int offset, int length, OutputStream out)
            throws IOException;

    /**
     * Base64解码<br>
     * 将输入数据的offset偏移量开始的length的byte[]数据进行Base64解码，
     * 并将解码后的byte[]数据以流的形式写到参数out里
     *
     * @param input  要解码的输入数据byte[]
     * @param offset 要进行解码的在输入数据中的偏移量
     * @param length 要进行解码的数据长度
     * @param out    解码后的数据写入的输出对象
     * @return 返回解码后的数据长度
     * @throws java.io.IOException
     */
    int decode(byte[] input, int offset, int length, OutputStream out)
            throws IOException;
}
