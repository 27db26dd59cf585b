/*
 * Drives a native playback engine. The constructor picks a looper for its handler and passes a
 * weak reference to itself to native_setup. setDisplay locks and binds one VideoRenderer,
 * setDataSource swaps in a BaseDataSource and links it to the native context, and start, stop and
 * release act on renderer, source and engine in a fixed order. The Yuyan auth value is cached so
 * it reaches a renderer attached later. pause and resume are gated by the source's stream type,
 * and setCtrlToJni reduces the playback rate to one of a few allowed values.
 */
package glnk.media;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import glnk.client.RecPlayCtrl;

import java.lang.ref.WeakReference;

/**
 * 播放器，配合 VideoRenderer 和 BaseDataSource 使用。
 */
public class GlnkPlayer {
    public GlnkPlayer() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // The player is passed as a weak reference, so a native holder of that reference does not
        // by itself keep the object alive.
        native_setup(new WeakReference<GlnkPlayer>(this));
    }

    /**
     * @brief   设置显示渲染器
     *
     * @param renderer 视频渲染器，已在使用的渲染器会抛出异常
     */
    public void setDisplay(VideoRenderer renderer) {

        // A second renderer is silently ignored while one is bound; stop clears mRenderer so that
        // a new one can be set.
        if (mRenderer != null)
            return;

        // Only a lock result of 1 is accepted; any other result throws before any field changes.
        if (renderer.lockRenderer() != 1) {
            throw new RuntimeException("Use a using Renderer.");
        }

        mRenderer = renderer;
        mRenderer.setPlayerRenderer(mNativeContext);
        // 同步鱼眼授权
        mRenderer.setYuyanAuth(nFishEyeAuth);
    }

    /**
     * @brief 设置数据源
     *
     * @param _source 数据源
     */
    public void setDataSource(BaseDataSource _source) {
        // The previous source is released before the new one is linked.
        if (mSource != null) {
            mSource.release();
            mSource = null;
        }
        mSource = _source;
        // The native context is given to the source before setPlayer, so the source's stream-type
        // mapping can then call back into this player.
        mSource.setPlayerDataSource(mNativeContext);
        mSource.setPlayer(this);

        // -1 means no track type is set here, so the source keeps its own.
        if (nTrackType != -1) {
            mSource.setTrackType(nTrackType);
        }
    }

    public BaseDataSource getDataSource() {
        return mSource;
    }

    /**
     * @brief 准备播放
     */
    public native void prepare();
    /**
     * @brief 开始播放
     */
    public void start() throws IllegalStateException {
        // The renderer starts before native playback does.
        if (mRenderer != null) {
            mRenderer.start();
        }

        _start();
    }
    private native void _start() throws IllegalStateException;
    /**
     * 停止播放
     *
     */
    public void stop() throws IllegalStateException {
        // Stop order is source first, then renderer, then native playback.
        if (mSource != null) {
            mSource.stop();
        }
        // Unlocking lets the renderer be locked again, and mRenderer is cleared, so a later
        // setDisplay binds a renderer afresh.
        if (mRenderer != null) {
            mRenderer.stop();
            mRenderer.unlockRenderer();
            mRenderer = null;
        }
        _stop();
    }
    private native void _stop() throws IllegalStateException;

    public Bitmap getFrame() {
        if (mRenderer != null) {
            return mRenderer.getFrame();
        }
        return null;
    }

    public native boolean isPlaying();

    private final native int native_getCurrentPosition();

    public int getCurrentPosition() {

        // Without a source the position is 0 and native code is not asked.
        if (mSource == null)
            return 0;

        return native_getCurrentPosition();
    }

    public int setMicrophoneMute(boolean mute) {
        if (mSource != null) {
            return mSource.setMicrophoneMute(mute);
        }
        // Returns -1 when no source is attached.
        return -1;
    }

    // 流类型 0、1 不支持暂停
    public int pause() {
        if (mSource == null)
            return -1;

        // The stream type comes from setMetaData; for example, mode 2 passes this check and
        // reaches native_pause, while 0 or 1 returns -1.
        if (mSource.getStreamingType() == 0 ||
                (mSource.getStreamingType() == 1)) {
            return -1;
        }

        return native_pause();
    }
    private final native int native_pause();

    // 流类型 0、1 不支持恢复
    public int resume() {
        if (mSource == null)
            return -1;

        if (mSource.getStreamingType() == 0 ||
                (mSource.getStreamingType() == 1)) {
            return -1;
        }

        return native_resume();
    }

    private final native int native_resume();

    public void release() {
        // Native resources are released first, then source and renderer. Both fields are nulled,
        // so a second call, such as one from finalize, skips them.
        _release();
        if (mSource != null) {
            mSource.release();
            mSource = null;
        }
        if (mRenderer != null) {
            mRenderer.release();
            mRenderer = null;
        }
    }
    private native void _release();

    @Override
    protected void finalize() {
        release();
    }

    private final native void native_setup(Object mediaplayer_this);

    private VideoRenderer mRenderer = null;
    private BaseDataSource mSource = null;
    private int nFishEyeAuth = 0; // 鱼眼授权结果
    private int nTrackType = -1; // 语音编码类型

    private EventHandler mEventHandler;
    private long mNativeContext; // accessed by native methods

    private class EventHandler extends Handler {
        private GlnkPlayer mMediaPlayer;

        public EventHandler(GlnkPlayer mp, Looper looper) {
            super(looper);
            mMediaPlayer = mp;
        }

        @Override
        public void handleMessage(Message msg) {
            // A zero native context means the player has been torn down, so the message is
            // dropped.
            if (mMediaPlayer.mNativeContext == 0) {
                Log.w("GlnkPlayer-Java", "mediaplayer went away with unhandled events");
                return;
            }
            switch (msg.what) {

            // Codes 100, 200 and 0 to 5 are accepted and ignored; any other code is logged as
            // unknown.
            case 100:
                return;

            case 200:
                return;

            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return;

            default:
                Log.e("GlnkPlayer-Java", "Unknown message type " + msg.what);
                return;
            }
        }
    }

    public void setPlayerType(int playerType){
        native_setPlayerType(playerType);
    }

    private final native void native_setPlayerType(int playerType);

    public void setCtrlToJni(RecPlayCtrl ctrl, int s32Rate) {

        // Example: Plus with rate 4 sends 4, Minus with rate 4 sends -4, and any other rate or
        // control sends 1.
        if (ctrl == RecPlayCtrl.Play_Ctrl_Plus) {
            if (s32Rate != 2 && s32Rate != 4) {
                s32Rate = 1;
            }
        } else if (ctrl == RecPlayCtrl.Play_Ctrl_Minus) {
                if (s32Rate == 2 || s32Rate == 4) {
                    s32Rate *= -1;
                } else {
                    s32Rate = 1;
                }
        } else {
            s32Rate = 1;
        }
        native_setCtrlToJni(s32Rate);
    }

    private final native void native_setCtrlToJni(int ctrl);


    /**
     * 设置鱼眼授权
     * nAuth   鱼眼授权
     */
    public void setYuyanAuth(int nAuth) {
        if(mRenderer != null){
            mRenderer.setYuyanAuth(nAuth);
        }
        // Cached even without a renderer, so a later setDisplay can pass it on.
        nFishEyeAuth = nAuth;
    }

}
