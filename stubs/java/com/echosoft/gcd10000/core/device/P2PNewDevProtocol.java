package com.echosoft.gcd10000.core.device;

/**
 * Stand-in for the camera P2P SDK's protocol of newer cameras.
 */
public class P2PNewDevProtocol {
    private static final P2PNewDevProtocol INSTANCE = new P2PNewDevProtocol();

    public static P2PNewDevProtocol getInstance() {
        return INSTANCE;
    }

    // 请求关键帧；替身摄像机的每一帧都是完整画面，无需处理
    public void remoteForceIFrame(String strDid, int s32Channel) {
    }
}
