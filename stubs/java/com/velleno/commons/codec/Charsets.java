package com.velleno.commons.codec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the relocated commons-codec Charsets class that the app's StringUtils uses.
 */
public class Charsets {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
