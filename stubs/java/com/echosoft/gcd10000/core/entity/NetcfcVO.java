package com.echosoft.gcd10000.core.entity;

/**
 * Stand-in for the camera P2P SDK's NetcfcVO, returned by the app's native Protocol_APIs.
 * Only the type is used.
 */
public class NetcfcVO {
}
