package com.velleno.commons.codec.binary;

import com.velleno.commons.codec.Charsets;

import java.nio.charset.Charset;

@SuppressWarnings("deprecation")
public class StringUtils {

    /**
     * Null input gives null, not an empty string; any other array is decoded with the given
     * charset.
     */
    private static String newString(final byte[] bytes, final Charset charset) {
        return bytes == null ? null : new String(bytes, charset);
    }

    /**
     * Creates a new String using the UTF8 charset from the given array of bytes.
     *
     * @param bytes the byte array to transform, may be null
     * @return String using the UTF8 charset from the given array of bytes, or null if the given array is null.
     */
    public static String newStringUtf8(final byte[] bytes) {
        return newString(bytes, Charsets.UTF_8);
    }
}
