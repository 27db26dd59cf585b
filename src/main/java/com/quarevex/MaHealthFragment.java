package com.quarevex;

/**
 * 健康标签 (MaMainActivity, 其按钮 rb_health 总是隐藏), 没有界面. 手环在本版本中无从连接:
 * 手环客户端 MaApplication.getBleClient() 从未创建, 也没有界面保存手环地址 (saveWristbandMac)
 */
public class MaHealthFragment extends MaBaseFragment {

    public static MaHealthFragment newInstance() {
        return new MaHealthFragment();
    }

    /**
     * 连接手环: 选中健康标签时调用; 没有手环客户端与手环地址, 无事可做
     */
    public void connectWristband() {
    }
}
