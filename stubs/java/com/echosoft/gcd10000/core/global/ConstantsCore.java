package com.echosoft.gcd10000.core.global;

/**
 * Stand-in for the camera P2P SDK's memory limits, which the app sets at start.
 */
public class ConstantsCore {
    public static long lMaxMemory;
    public static long lMaxVideoBuff;
}
