package com.crrepa.ble;

/**
 * Stand-in for the CRP wristband BLE SDK's client. Only the type is used (MaApplication's field,
 * never assigned).
 */
public class CRPBleClient {
}
