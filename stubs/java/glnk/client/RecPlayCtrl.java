package glnk.client;

/**
 * Stand-in for the glnk SDK's playback control codes (the SDK's native side is absent).
 * Only the two codes the glnk Java files use.
 */
public enum RecPlayCtrl {
    Play_Ctrl_Plus(1),
    Play_Ctrl_Minus(2);

    // 传给原生层的控制码
    private final int m_s32Value;

    RecPlayCtrl(int s32Value) {
        m_s32Value = s32Value;
    }

    public int value() {
        return m_s32Value;
    }
}
