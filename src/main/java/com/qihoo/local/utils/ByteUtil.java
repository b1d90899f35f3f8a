/*
 * Converts between Java primitives and byte arrays in big-endian order, and between strings and
 * UTF-8 bytes. Given a null array, put methods do nothing and get methods return 0, but
 * byteArrayToInt has no null check. No method checks bounds, so index + 1 for shorts or index + 3
 * for ints must lie inside the array.
 */
package com.qihoo.local.utils;

import java.io.UnsupportedEncodingException;

public class ByteUtil {

    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 将一个byte转换成8位二进制码数组
     *
     * @param b byte值
     * @return 长度为8的字节数组
     */
    public static byte[] byte2bitArray(byte b) {
        byte[] array = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Most significant bit first: for i = 0 the shift is 7, so b = 5 gives
            // [0,0,0,0,0,1,0,1]; the mask drops sign-extension bits, so -128 gives 1 followed by
            // seven 0s.
            array[i] = (byte)(b >> (8 - (i + 1)) & 0x0001);
        }
        return array;
    }

    /**
     * 将short（两个字节）添加到字节数组指定索引开始到之后的两个字节中。如果数组为null，不做任何操作。
     *
     * @param array
     * @param s
     * @param index
     */
    public static void putShort(byte[] array, short s, int index) {
        if (array == null) {
            return;
        }
        array[index + 0] = (byte)(s >> 8);
        array[index + 1] = (byte)(s >> 0);
    }

    /**
     * 读取字节数组index和index+1的字节，并转换为short类型。如果数组为null，返回0。
     *
     * @param array
     * @param index
     */
    public static short getShort(byte[] array, int index) {
        if (array == null) {
            return 0;
        }
        // The high byte is left unmasked so its sign survives: bytes 0xFF, 0xFE give -256 | 254 =
        // -2.
        return (short)((array[index + 0] << 8) | (array[index + 1] & 0xff));
    }

    /**
     * 将int添加到字节数组指定索引开始到之后的四个字节中。如果数组为null，不做任何操作。
     *
     * @param array
     * @param i
     * @param index
     */
    public static void putInt(byte[] array, int i, int index) {
        if (array == null) {
            return;
        }
        array[index + 0] = (byte)(i >> 24);
        array[index + 1] = (byte)(i >> 16);
        array[index + 2] = (byte)(i >> 8);
        array[index + 3] = (byte)(i >> 0);
    }

    /**
     * 读取字节数组index,index+1,index+2,index+3的字节，并转换为int类型。如果数组为null，返回0。
     *
     * @param array
     * @param index
     */
    public static int getInt(byte[] array, int index) {
        if (array == null) {
            return 0;
        }
        // Each byte is masked with 0xff so sign extension cannot spread ones into higher bytes;
        // 0xFF,0,0,0 reads as -16777216.
        return ((array[index + 0] & 0xff) << 24) | ((array[index + 1] & 0xff) << 16)
            | ((array[index + 2] & 0xff) << 8) | ((array[index + 3] & 0xff) << 0);
    }

    /**
     * java原生的整形占4个字节，这个方法可以去全局0和1然后返回一个byte数组
     *
     * @param value
     */
    public static byte[] intToByteArray(final int value) {
        byte[] array = new byte[4];
        // Counts significant bytes and relies on the zero-filled array for leading zeros: 256 has
        // 23 leading zero bits, so (40-23)/8 = 2, giving [0,0,1,0]. 0 gives length 1, and
        // negatives always give 4.
        int length = value < 0 ? 4 : (40 - Integer.numberOfLeadingZeros(value)) / 8;
        for (int i = 0; i < length; ++i) {
            array[3 - i] = (byte)(value >>> (i * 8));
        }
        return array;
    }

    /**
     * java原生的整形占4个字节，这个方法可以去把byte转成整型
     *
     * @param array
     * @param index 开始去读
     */
    public static int byteArrayToInt(byte[] array, int index) {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            // Adding matches OR-ing because the shifted bytes never overlap; this reverses
            // intToByteArray, so [0,0,1,0] at index 0 reads 256.
            result += (array[i + index] & 0xff) << (8 * (3 - i));
        }
        return result;
    }

    /**
     * 将字符串转换为UTF-8字节数组
     *
     * @param string
     */
    public static byte[] stringToByteArray(String string) {
        if (string != null) {
            byte[] bytes = null;
            try {
                bytes = string.getBytes(DEFAULT_CHARSET);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return bytes;
        }
        return null;
    }

    /**
     * 将UTF-8字节数组转换为字符串
     *
     * @param array
     */
    public static String byteArrayToString(byte[] array) {
        if (array != null) {
            String string = null;
            try {
                string = new String(array, DEFAULT_CHARSET);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return string;
        }
        return null;
    }

    /**
     * 将给定的字节转换为正整数。<br>
     * 正整数原样返回，负整数+256转换成正整数
     *
     * @param b
     */
    public static int byteToPositive(byte b) {
        if (b >= 0) {
            return b;
        }
        // Masking maps negatives to 128..255, so -1 becomes 255 and -128 becomes 128.
        return (b & 0xff);
    }

}
