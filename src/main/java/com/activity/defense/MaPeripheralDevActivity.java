package com.activity.defense;

/**
 * 外设 of a non-SIA IPC on the XML video pages: the peripheral list and add of
 * MaPeripheralDevJsonActivity, opened with the same extras (IT_DEV_ID, IT_DEV_TYPE, IT_DEV_CH).
 */
public class MaPeripheralDevActivity extends MaPeripheralDevJsonActivity {
}
