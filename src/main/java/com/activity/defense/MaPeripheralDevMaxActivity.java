package com.activity.defense;

/**
 * 外设 of a SIA IPC or a DVR/NVR on the XML video pages: the peripheral list and add of
 * MaPeripheralDevJsonActivity, opened with the same extras (IT_DEV_ID, IT_DEV_TYPE, IT_DEV_CH).
 */
public class MaPeripheralDevMaxActivity extends MaPeripheralDevJsonActivity {
}
