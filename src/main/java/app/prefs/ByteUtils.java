/*
 * Small byte helpers: a lowercase hex digit table and the joining of two byte arrays.
 */
package app.prefs;

public class ByteUtils {
    // 十六进制字符
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    // 拼接两个字节数组
    public static byte[] concat(byte[] first, byte[] second) {
        // Example: arrays of length 2 and 3 give a result of length 5, with the second array
        // starting at index 2.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
