package com.adapter;

/**
 * Callback from an adapter row to its screen with four int arguments (action, position and two
 * values, as the adapter defines them).
 */
public interface AdapterCallBackListener {
    void onListenerCallBack(int s32What, int s32Position, int s32Arg1, int s32Arg2);
}
