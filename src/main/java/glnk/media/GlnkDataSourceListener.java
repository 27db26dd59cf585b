package glnk.media;

import glnk.client.GlnkDataChannelListener;

/**
 * GlnkDataSourceListener
 *
 */
public interface GlnkDataSourceListener extends GlnkDataChannelListener {
    /**
     * 远程文件查询结果。
     * @param recYear   年。
     * @param recMonth  月。
     * @param recFileBitmap 录像文件标记。
     */
    void onRemoteFileResp(int recYear, int recMonth, int recFileBitmap);
    /**
     * 远程文件EOF。
     */
    void onRemoteFileEOF();
    /**
     * 远程回放控制结果。
     */
    void onRemoteFileCtrlResp2(int arg1, int arg2);
    /**
     * 对讲结果。
     * @param   result  对讲结果。
     */

    void onTalkingResp(int result);

    /**
     * 远程回放控制结果。
     * @param   result  控制结果。
     */
    void onEndOfFileCtrl(int result);

    /**
     * 本地文件打开结果。
     * @param fileType  文件类型。
     * @param ret       回报的状态。
     */
    void onLocalFileOpenResp(int fileType, int ret);
    /**
     * 本地文件目前播放的时间戳。
     * @param   stamp   时间戳。
     */
    void onLocalFilePlayingStamp(int stamp);
    /**
     * 本地文件EOF。
     */
    void onLocalFileEOF();


    /**
     * 打开视频进度。
     * @param type 进度类型。
     */
    void onOpenVideoProcess(int type);
    /**
     * APP 视频帧率。
     * @param frame_rate 帧率。
     */
    void onAppVideoFrameRate(int frame_rate);
    /**
     * 解码后得到的视频帧率。
     * @param frame_rate 帧率。
     */
    void onVideoFrameRate(int frame_rate);
}
