/*
 * Converts between bytes and Base64 text. decode trims trailing padding and whitespace, maps
 * characters of both the standard and the '-'/'_' alphabet to 6-bit values, packs each four into
 * three bytes and handles the final partial group, returning null on any unexpected character.
 * encode works through encodeWithAlphabet with the standard alphabet, emitting four characters per
 * three bytes and '=' padding for a one- or two-byte tail.
 */
package com.q360.common.module.crypto;

import java.io.UnsupportedEncodingException;

public final class Base64Codec {

    private static final byte[] STANDARD_ALPHABET = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
            'V', 'W', 'X', 'Y', 'Z',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u',
            'v', 'w', 'x', 'y', 'z',
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'};


    private static final byte[] URL_SAFE_ALPHABET = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
            'V', 'W', 'X', 'Y', 'Z',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u',
            'v', 'w', 'x', 'y', 'z',
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '_'};


    public static byte[] decode(String src) {
        int len = src.length();

        // Walks back over '=' and whitespace at the end, so len stops at the last data character;
        // an '=' anywhere earlier is later rejected as an invalid character.
        for (; len > 0; len--) {
            char c = src.charAt(len - 1);
            if (c != '=' && c != '\n' && c != '\r'&& c != ' ' && c != '\t') break;
        }
        int caretIndex = len;

        // Upper bound on output size; for "TWE=" len is 3, giving 2 bytes. Interior whitespace
        // means fewer bytes are written, and the result is trimmed below.
        byte[] dst = new byte[(int) ((len * 6L) / 8L)];
        int j = 0;
        int bits = 0;
        // Each character's 6 bits fill a 24-bit group from the top, at shifts 18, 12, 6 and 0,
        // after which three bytes are flushed.
        int shiftto = 18;

        int bi;
        for (int i = 0; i < caretIndex; i++) {
            int c = src.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                bi = c - 'A';
            } else if (c >= 'a' && c <= 'z') {
                bi = c - 'a' + 26;
            } else if (c >= '0' && c <= '9') {
                bi = c - '0' + 52;
            } else if (c == '+' || c == '-') {
                bi = 62;
            } else if (c == '/' || c == '_') {
                bi = 63;
            } else if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                continue;
            } else {
                return null;
            }
                bits |= (bi << shiftto);
                shiftto -= 6;
                if (shiftto < 0) {
                    dst[j++] = byteFromInt(bits >> 16);
                    dst[j++] = byteFromInt(bits >> 8);
                    dst[j++] = byteFromInt(bits);
                    shiftto = 18;
                    bits = 0;
                }
        }
        // leftover characters: two give one byte, three give two bytes, a single one is invalid
        if (shiftto == 6) {
            dst[j++] = byteFromInt(bits >> 16);
        } else if (shiftto == 0) {
            dst[j++] = byteFromInt(bits >> 16);
            dst[j++] = byteFromInt(bits >> 8);
        } else if (shiftto == 12) {
            return null;
        }
        // A trimmed copy is made only when skipped whitespace left the buffer partly unused.
        if (j == dst.length) {
            return dst;
        } else {
            byte[] rem = new byte[j];
            System.arraycopy(dst, 0, rem, 0, j);
            return rem;
        }
    }

    public static String encode(byte[] src) {
        return encodeWithAlphabet(src, STANDARD_ALPHABET);
    }

    private static String encodeWithAlphabet(byte[] src, byte[] alphabet) {
        // Sized with room to spare: 2 input bytes give 5 slots while 4 are written, so only the
        // first dp bytes become the string. An empty array yields an empty string.
        byte[] dst = new byte[((src.length + 2) * 4) / 3];
        int sp = 0;
        int dp = 0;
        int ctr;
        // Largest multiple of three; whole groups are encoded in the loop and the remaining 0 to 2
        // bytes are padded in the switch.
        int end = (src.length / 3) * 3;
        while (sp < end) {
            ctr = ((src[sp++] & 0xff) << 16) |
                    ((src[sp++] & 0xff) << 8) |
                    (src[sp++] & 0xff);
            dst[dp++] = alphabet[(ctr >>> 18) & 0x3f];
            dst[dp++] = alphabet[(ctr >>> 12) & 0x3f];
            dst[dp++] = alphabet[(ctr >>> 6) & 0x3f];
            dst[dp++] = alphabet[ctr & 0x3f];
        }
        int left = src.length - end;
        switch (left) {
            case 1:
                ctr = ((src[sp++] & 0xff) << 16);
                dst[dp++] = alphabet[(ctr >>> 18) & 0x3f];
                dst[dp++] = alphabet[(ctr >>> 12) & 0x3f];
                dst[dp++] = '=';
                dst[dp++] = '=';
                break;
            case 2:
                ctr = ((src[sp++] & 0xff) << 16) |
                        ((src[sp++] & 0xff) << 8);
                dst[dp++] = alphabet[(ctr >>> 18) & 0x3f];
                dst[dp++] = alphabet[(ctr >>> 12) & 0x3f];
                dst[dp++] = alphabet[(ctr >>> 6) & 0x3f];
                dst[dp++] = '=';
                break;
        }
        try {
            return new String(dst, 0, dp, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is a charset every Java platform must support, so this branch is not
            // expected to run.
            throw new AssertionError(e);
        }
    }

    private static byte byteFromInt(int value) {
        // Keeps only the low 8 bits, so callers can shift the group down without masking first.
        return (byte) value;
    }
}
