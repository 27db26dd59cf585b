package com.echosoft.gcd10000.core;

/**
 * Stand-in for the camera P2P SDK's callback interfaces.
 */
public class P2PInterface {

    // 本地录像转 MP4 的结果
    public interface OnMp4ConvertOver {
        void onSuccess(String strPath);

        void onProgress(int s32Percent);

        void onFail();
    }
}
