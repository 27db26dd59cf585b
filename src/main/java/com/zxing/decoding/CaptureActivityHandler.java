/*
 * Runs the scan loop on the main thread. Each MSG_DECODE carries one preview frame. A failed
 * decode requests exactly one more frame, so only one request is pending at a time. m_bIsDecoding
 * gates handling, so frames that arrive after a success or after quitSynchronously are dropped.
 * The constructor already starts the loop, so the camera driver should be open by then. With no
 * open camera, requestPreviewFrame does nothing and no frame ever arrives.
 */
package com.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.activity.defense.MaCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes the camera's preview frames for MaCaptureActivity. Each frame is read with zxing's
 * MultiFormatReader; a frame without a code asks for the next one, and the first code found goes
 * to handleDecode, after which decoding waits for restartPreviewAndDecode.
 */
public final class CaptureActivityHandler extends Handler {
    // 预览帧消息：obj 为亮度数据，arg1 为宽，arg2 为高
    public static final int MSG_DECODE = 1;

    private final MaCaptureActivity m_activity;
    private final MultiFormatReader m_reader = new MultiFormatReader();
    /**
     * True from restartPreviewAndDecode until either a successful decode or quitSynchronously.
     */
    private boolean m_bIsDecoding = false;

    // formats 与 strCharset 为 null 时识别所有格式、使用默认字符集
    public CaptureActivityHandler(MaCaptureActivity activity, Collection<BarcodeFormat> formats, String strCharset) {
        // The main looper makes handleMessage, and with it the zxing decoding, run on the UI
        // thread.
        super(Looper.getMainLooper());
        m_activity = activity;
        Map<DecodeHintType, Object> hmHints = new EnumMap<>(DecodeHintType.class);
        // An empty collection is treated like null: no POSSIBLE_FORMATS hint is set, so the reader
        // tries every format.
        if (formats != null && !formats.isEmpty()) {
            hmHints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        if (strCharset != null) {
            hmHints.put(DecodeHintType.CHARACTER_SET, strCharset);
        }
        m_reader.setHints(hmHints);
        // Starting here means m_activity.drawViewfinder is already called during construction.
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message msg) {
        // Frames requested before a success or a quit can still arrive; the flag discards them.
        if (msg.what != MSG_DECODE || !m_bIsDecoding) {
            return;
        }
        Result result = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
        if (result != null) {
            // The flag is cleared before handleDecode, so any late frame is ignored until
            // restartPreviewAndDecode sets it again.
            m_bIsDecoding = false;
            m_activity.handleDecode(result, null);
        } else {
            // Only a failed frame keeps the chain going, one frame at a time.
            CameraManager.get().requestPreviewFrame(this, MSG_DECODE);
        }
    }

    private Result decode(byte[] arrData, int s32Width, int s32Height) {
        try {
            // The crop is the whole frame (0, 0, width, height), unmirrored. Only the first width
            // * height bytes, the luminance plane, are read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(arrData, s32Width, s32Height,
                    0, 0, s32Width, s32Height, false);
            return m_reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // A ReaderException means the frame holds no readable code, so null is returned and
            // handleMessage asks for another frame.
            return null;
        } finally {
            // The reader is reset after every attempt, whether it succeeded or failed, before the
            // next frame is read.
            m_reader.reset();
        }
    }

    public void restartPreviewAndDecode() {
        m_bIsDecoding = true;
        CameraManager.get().requestPreviewFrame(this, MSG_DECODE);
        m_activity.drawViewfinder();
    }

    public void quitSynchronously() {
        m_bIsDecoding = false;
        // Pending frames are removed. A frame callback already requested can still post later, but
        // the cleared flag drops it.
        removeMessages(MSG_DECODE);
    }
}
