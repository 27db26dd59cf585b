/*
 * Bridges a GlnkClient connection to the native media layer. The constructor creates a DataChannel
 * for the client, gets its context value through the inner provider, hands that value to
 * native_setup, and picks a looper for event delivery. GlnkPlayer.setDataSource later calls
 * setPlayerDataSource with the player's native context and then setPlayer; together with
 * setMetaData, setPlayer decides the player type from the stored stream mode. Talk, tracking,
 * recording, remote file query and volume calls go straight to native methods. Numbered messages
 * on mEventHandler become GlnkDataSourceListener callbacks, and release frees the channel before
 * the native side.
 */
package glnk.media;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import glnk.client.DataChannel;
import glnk.client.DataChannelProvider;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;
import glnk.client.RecPlayCtrl;

public final class GlnkDataSource extends BaseDataSource {

    private long mNativeContext = 0;
    /**
     * Main channel, built in the constructor. release sets it to null, and after that setMetaData
     * returns -4.
     */
    private DataChannel channel = null;
    /**
     * Alternative channel. stopStream tries it before channel, while getGlnkChannel falls back to
     * it only when channel is null.
     */
    private DataChannel longChannel = null;
    /**
     * Created lazily by getGlnkChannel and then reused for every later call.
     */
    private GlnkChannel gchannel = null;
    /**
     * Set by setPlayer and null until then, so setYuyanAuth, setCtrlToJni and updatePlayType do
     * nothing before a player is attached.
     */
    private GlnkPlayer player = null;

    /**
     * Delivers listener callbacks on the looper chosen in the constructor.
     */
    private EventHandler mEventHandler = null;
    /**
     * Read on each message, so a listener set later receives only later events, and events that
     * arrive while it is null are dropped.
     */
    private GlnkDataSourceListener channelListener = null;

    /**
     * Mode passed to setMetaData. It stays 0 until then, and GlnkPlayer.pause and resume refuse to
     * act for 0.
     */
    private int streamType = 0;

    /**
     * GlnkDataSource通信端口构造函数。
     * @param   client  客户端
     */
    public GlnkDataSource(GlnkClient client) {
        Looper looper;
        // Callbacks run on the constructing thread when that thread has a looper, and otherwise on
        // the main thread.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        channel = new DataChannel(client, 608714);

        MyDataChannelProvider provider = new MyDataChannelProvider();
        // The provider turns the channel into a context value, which is handed to native_setup.
        long ctx = provider.provideCtx(channel);
        native_setup(ctx);
    }

    // 根据流类型设置播放器类型：流类型 2 用播放器类型 1，流类型 0、1 用播放器类型 0。
    private void updatePlayType() {

        // Called from both setMetaData and setPlayer, so the mapping applies whichever of the two
        // runs last; any other stream type leaves the player type unchanged.
        if (streamType == 2) {
            if (player != null) {
                player.setPlayerType(1);
            }
        } else if (streamType == 1 || streamType == 0) {
            if (player != null) {
                player.setPlayerType(0);
            }
        }
    }

    /**
     *      设置客户端数据。
     * @param   deviceAlias 设备别名。
     * @param   usr         用户名。
     * @param   passwd      密码。
     * @param   preset      初始区域设定数目。
     * @param   mode        通信模式。
     * @param   timeout     会话超时时间。
     * @return  0：成功，否则为失败。
     */
    public int setMetaData(String deviceAlias, String usr, String passwd,
                           int preset, int mode, int timeout) {

        // After release, channel is null, so -4 is returned before streamType or the player type
        // is touched.
        if (channel == null)
            return -4;

        // Stored before updatePlayType so the player type follows the new mode; for example, mode
        // 2 makes an attached player use type 1.
        streamType = mode;

        // Null strings become empty so the getBytes calls below never see null; the bytes use the
        // platform default charset.
        if (deviceAlias == null) deviceAlias = "";
        if (usr == null) usr = "";
        if (passwd == null) passwd = "";

        updatePlayType();

        // The device model string is sent to native code on every call, not only the first.
        native_setPhoneModel(android.os.Build.MODEL);

        // The channel's return value is passed through unchanged as this method's result.
        return channel.setMetaData(deviceAlias.getBytes(),
                usr.getBytes(), passwd.getBytes(), preset, mode, timeout);
    }

    /**
     * 设置是否鱼眼授权。
     * @param   nAuth   鱼眼授权。
     */
    public void setYuyanAuth(int nAuth) {
        // Nothing is stored here when no player is attached; GlnkPlayer keeps its own copy of the
        // value for its renderer.
        if (player != null) {
            player.setYuyanAuth(nAuth);
        }
    }

    @Override
    int setPlayerDataSource(long ctx){
        // GlnkPlayer.setDataSource calls this with the player's native context, which links this
        // source to that player.
        return native_setPlayerDataSource(ctx);
    }

    @Override
    int getStreamingType(){
        return streamType;
    }

    @Override
    public void setPlayer(GlnkPlayer p) {
        // Attaching the player reapplies the stream-type mapping, so a mode set earlier by
        // setMetaData still reaches the new player.
        player = p;
        updatePlayType();
    }

    /**
     * 设置快进前进状态。
     *
     * @param ctrl          特殊状态码。
     * @param playRate      倍率。
     */
    public void setCtrlToJni(RecPlayCtrl ctrl, int playRate) {

        if (player != null) {
            player.setCtrlToJni(ctrl, playRate);
        }
    }

    /**
     * 设置是否关闭 Mic。
     * @param   mute    True 关闭，False 打开。
     */
    @Override
    int setMicrophoneMute(boolean mute) {
        // Sends mode 2 with 1 when the microphone is on and 0 when it is muted; for example, mute
        // true sends (2, 0).
        return this.native_setAudioMode(2, !mute ? 1 : 0);
    }

    /**
     * 开始录像。
     * @param uidType   类型。
     * @param filePath  录像文件路径。
     * @return  0：成功，否则为失败。
     */
    public int startRecordVideo(int uidType, String filePath) {
        // The arguments are reordered for the native call: the path goes first and the type
        // second.
        return this.native_startRecording(filePath, uidType);
    }

    /**
     * 停止录像。
     */

    public void stopRecordVideo() {
        // Always stops with type 1, whatever uidType was given to startRecordVideo.
        this.native_stopRecording(1);
    }

    /**
     * 开始对讲。
     * @return  0：成功，否则为失败。
     */
    public int startTalking() {

        // Talking and tracking share one native start/stop pair and are told apart by type: 2
        // here, 1 for tracking.
        return this.native_startTalking(2);
    }

    /**
     * 停止对讲。
     */
    public void stopTalking() {
        this.native_stopTalking(2);
    }

    /**
     * 开始语音跟踪。
     * @return  0：成功，否则为失败。
     */
    public int startTracking() {
        // Type 1 selects tracking on the same native call that startTalking uses with type 2.
        return this.native_startTalking(1);
    }

    /**
     * 停止语音跟踪。
     */
    public void stopTracking() {
        this.native_stopTalking(1);
    }

    /**
     * 请求录像文件列表。
     * @param startDateYMD  开始日期。
     * @param endDateYMD    结束日期。
     * @param startTimeHMS  开始时间。
     * @param endTimeHMS    结束时间。
     * @param fileQueryType 查询的类型。
     * @param needCount     请求文件的计数。
     * @return  0：成功，否则为失败。
     */
    public int remoteFileRequest2(int startDateYMD, int startTimeHMS,
                                  int endDateYMD, int endTimeHMS,
                                  int fileQueryType, int needCount) {
        // The last argument, play_card_ver, is always 0 from this method.
        return native_remoteFileRequest2(startDateYMD, startTimeHMS, endDateYMD, endTimeHMS, fileQueryType, needCount, 0);
    }

    /**
     * 停止视音频流，即回放。
     * @return 0：成功，否则为失败。
     */
    public int stopStream() {
        // Returns -3 when neither channel exists; otherwise longChannel takes priority over
        // channel.
        if (channel == null && longChannel == null)
            return -3;

        if (longChannel != null) {
            return longChannel.stopStream();
        }

        if (channel != null) {
            return channel.stopStream();
        }
        return -3;
    }

    /**
     * 设置音量。
     * @param nVolue    对讲音量。
     */
    public void setTalkVolue(double nVolue) {
        this.native_setTalkVolue(nVolue);
    }

    /**
     * 设置跟踪音量。
     * @param   nVolue  跟踪音量。
     */
    public void setTrackVole(double nVolue) {
        this.native_setTrackVolue(nVolue);
    }

    /**
     * 设置标准语音方式。
     * @param   trackType   编码方式。
     */
    @Override
    public void setTrackType(int trackType) {
        // The base class is updated first, then the value is logged and passed to native code.
        super.setTrackType(trackType);
        Log.e("GlnkDataSource-Java", "native_setTrackType = " + trackType);
        native_setTrackType(trackType);
    }

    public GlnkChannel getGlnkChannel() {
        // Built once from whichever channel exists, preferring channel; later calls return the
        // cached object even if the channels have changed since.
        if (gchannel == null) {
            if (channel != null) {
                gchannel = new GlnkChannel(channel);
            } else if (longChannel != null) {
                gchannel = new GlnkChannel(longChannel);
            } else {
                return null;
            }
            // Gives the wrapper a back reference to this source.
            gchannel.setGlnkSource(this);
        }
        return gchannel;
    }

    @Override
    public void release() {
        // The channel is released and cleared before native_release; a second call skips this
        // block but still calls native_release.
        if (channel != null) {
            channel.release();
            channel = null;
        }
        native_release();
    }

    @Override
    public void stop() { }

    public void setGlnkDataSourceListener(GlnkDataSourceListener listener) {
        channelListener = listener;
    }

    /**
     * Static nested handler with a strong reference to its source. It maps each message code to
     * one listener callback, passing arg1, arg2 and obj as the parameters.
     */
    private static class EventHandler extends Handler {
        private GlnkDataSource mDataSource;

        public EventHandler(GlnkDataSource src, Looper looper) {
            super(looper);
            mDataSource = src;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Every branch checks the listener first, so a message that arrives with no
                    // listener set is ignored.
                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onConnecting();
                    }
                    return;

                case 7:
                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onReConnecting();
                    }
                    return;

                case 2:
                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onConnected(msg.arg1,
                                (String) msg.obj, msg.arg2);
                    }
                    return;

                case 3:
                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onDisconnected(msg.arg1);
                    }
                    return;

                case 5:
                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onAuthorized(msg.arg1);
                        // Code 5 carries two results: arg1 goes to onAuthorized and arg2 to
                        // onPermision.
                        mDataSource.channelListener.onPermision(msg.arg2);
                    }
                    return;

                case 4:
                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onModeChanged(msg.arg1,
                                (String) msg.obj, msg.arg2);
                    }
                    return;

                case 6:
                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onDataRate(msg.arg1);
                    }
                    return;

                case 51:
                    if (mDataSource.channelListener != null) {
                        // 高 16 位为年，低 16 位为月
                        int year = msg.arg1 >> 16;
                        // Example: an arg1 of 131075 is (2 << 16) | 3, which gives year field 2
                        // and month field 3; arg2 is passed on as the file bitmap.
                        int month = msg.arg1 & 0xffff;
                        mDataSource.channelListener.onRemoteFileResp(
                                year, month, msg.arg2);
                    }
                    return;

                case 59:
                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onRemoteFileEOF();
                    }
                    return;

                case 10:
                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onGetFwdAddr(msg.arg1,
                                (String) msg.obj, msg.arg2);
                    }
                    return;

                case 53:

                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onRemoteFileCtrlResp2(msg.arg1, msg.arg2);
                    }

                    return;

                case 9:
                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onTalkingResp(msg.arg1);
                    }
                    return;

                case 54:
                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onEndOfFileCtrl(msg.arg1);
                    }
                    return;

                case 61:

                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onLocalFileOpenResp(msg.arg1, msg.arg2);
                    }
                    return;

                case 62:

                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onLocalFilePlayingStamp(msg.arg1);
                    }
                    return;

                case 63:

                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onLocalFileEOF();
                    }
                    return;

                case 69:

                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onOpenVideoProcess(msg.arg1);
                    }
                    return;


                case 70:

                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onVideoFrameRate(msg.arg1);
                    }
                    return;

                case 71:

                    if (mDataSource.channelListener != null) {
                        mDataSource.channelListener.onAppVideoFrameRate(msg.arg1);
                    }
                    return;

                case 68:

                    // Code 68 acts on the source itself rather than on the listener: arg1 goes to
                    // setYuyanAuth and so to the attached player, and then the default return is
                    // reached.
                    if (mDataSource != null) {
                        mDataSource.setYuyanAuth(msg.arg1);
                    }

                default:
                    return;
            }

        }
    }

    /**
     * Exposes the superclass provide call so the constructor can get the channel's context value.
     */
    private class MyDataChannelProvider extends DataChannelProvider {

        public long provideCtx(DataChannel session) {
            return super.provide(session);
        }
    }

    private final native int native_setAudioMode(int mode, int arg1);

    private final native void native_setup(long ctx);

    private final native void native_release();

    private final native int native_setPlayerDataSource(long ctx);

    private final native void native_setTrackType(int trackType);

    private final native void native_setPhoneModel(String model);

    private final native int native_startTalking(int type);

    private final native int native_stopTalking(int type);

    private final native int native_startRecording(String filePath, int type);

    private final native void native_stopRecording(int type);

    private final native int native_remoteFileRequest2(int startDateYMD,
            int startTimeHMS, int endDateYMD, int endTimeHMS,
            int fileQueryType, int needCount, int play_card_ver);

    private final native void native_setTalkVolue(double talk);

    private final native void native_setTrackVolue(double track);


}
