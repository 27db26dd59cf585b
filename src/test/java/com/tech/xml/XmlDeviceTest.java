/*
 * Checks that each typed value written by the XmlDevice setters reads back unchanged through its
 * getter, and how untyped, non-numeric and null text is read.
 */
package com.tech.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The value encodings that the screens rest on.
 */
public class XmlDeviceTest {

    @Test
    public void typedValuesReadBackThroughTheirGetters() {
        // The count after the type is 6 for four characters, which matches the UTF-8 byte length
        // 1+1+1+3, and the | inside the value still reads back whole on the next line.
        assertEquals("STR,6|a|b中", XmlDevice.setStrValue("a|b中"));
        assertEquals("a|b中", XmlDevice.getStrValue(XmlDevice.setStrValue("a|b中")));
        assertEquals("PWD,3|abc", XmlDevice.setPwdValue("abc"));
        assertEquals("abc", XmlDevice.getStrValue(XmlDevice.setPwdValue("abc")));
        assertEquals("S32,0,24|7", XmlDevice.setS32Value(7, 0, 24));
        assertEquals(-1, XmlDevice.getS32Value(XmlDevice.setS32Value(-1)));
        // 3489660928 is above the int maximum 2147483647, so this passes only if the 64-bit path
        // keeps every bit.
        assertEquals(3489660928L, XmlDevice.getS64Value(XmlDevice.setS64Value(3489660928L)));
        assertTrue(XmlDevice.getBolValue(XmlDevice.setBolValue(true)));
        assertFalse(XmlDevice.getBolValue("BOL|F"));
        assertEquals(2, XmlDevice.getS32Value(XmlDevice.setTypValue(2)));
        assertEquals(0, XmlDevice.getS32Value("TYP,START|0"));
        assertEquals(-20, XmlDevice.getTemValue(XmlDevice.setTemValue(-20, -100, 100)));
        assertEquals("0.0", XmlDevice.getStrValue(XmlDevice.setStrValue(0.0f)));
        // Decoded (untyped) values and text that is no number
        assertEquals("00", XmlDevice.getStrValue("00"));
        // Text that is no number reads as 0, and so does null, instead of throwing.
        assertEquals(0, XmlDevice.changeStrToS32("abc"));
        assertEquals(0, XmlDevice.changeStrToS32(null));
    }
}
