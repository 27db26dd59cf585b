package com.vivo.push;

/**
 * Stand-in for the vivo push SDK's action listener: receives the state code of a push action.
 */
public interface IPushActionListener {
    void onStateChanged(int s32State);
}
