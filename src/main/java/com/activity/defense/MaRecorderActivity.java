/*
 * Runs a screen that records a clip of about ten seconds from camera 0 and the microphone, lets
 * the user set a location on an embedded map page, and then sends a one-key alarm request through
 * NetManage. Camera preview frames reach onPreviewFrame, where they are cropped and rotated into
 * 240x180 I420 frames and queued to the native RecordCore writer. An audio thread queues 20 ms PCM
 * chunks to the same writer, and both stop feeding it once m_bIsRecording goes false. Button
 * clicks, a countdown thread and upload callbacks post to m_handlerUi, so recording start, stop
 * and view changes run in its handleMessage. The alarm reply arrives in m_handler, which either
 * uploads the recorded file with UpLoadVideoFile or finishes the activity.
 */
package com.activity.defense;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.MaApplication;
import com.def.AppDefined;
import com.ndk.api.RecordCore;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.custom.CallBackListenerOther;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructTransAlarmVideo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.FileUtil;
import com.util.JavaScriptInterface;
import com.util.MapUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.view.UpLoadVideoFile;
import com.view.YuvDraw;
import com.view.YuvSurface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Serves as its own surface callback, preview callback and picture callback, and supplies the
 * permission list and request code that PermissionHelper asks for.
 */
public class MaRecorderActivity extends MaBaseActivity implements SurfaceHolder.Callback, Camera.PictureCallback, Camera.PreviewCallback, PermissionInterface {

    private YuvSurface m_yuvSurface;
    private Button m_btnLocation;
    private Button m_btnRecord;
    private Button m_btnUpload;
    private Button m_btnRight;
    private ProgressBar m_pbUpload;
    private TextView m_tvCoordinate;
    private TextView m_tvddress;
    private TextView m_tvUpload;
    private TextView m_tvExplain;
    private TextView m_tvTime;
    private LinearLayout m_llLocation;
    private ImageView m_ivStart;
    private View m_viewBack;
    private WebView m_webView;
    private SurfaceView m_surfaceView;
    private SurfaceHolder m_surfaceHolder;
    private JavaScriptInterface m_JavaScriptInterface;
    private PermissionHelper m_permissionHelper;
    private UpLoadVideoFile m_upLoadVideoFile;
    /**
     * Set once the map page reports "T" through m_CallBackListenerOther. The location button does
     * nothing until then.
     */
    private boolean m_initFinish;

    private Camera m_camera;
    /**
     * True from startPreview in surfaceChanged until surfaceDestroyed, so a later surface change
     * stops the running preview before reconfiguring it.
     */
    private boolean m_bIsPreviewRunning;
    /**
     * Set by startRecord and never cleared in this class. The alarm reply in m_handler uses it to
     * choose between uploading m_strPath and just finishing.
     */
    private boolean m_bIsRecord;
    /**
     * Native writer handle from RMOpenHandle. It is reset to 0 in stopRecord after the writer is
     * stopped and closed.
     */
    private long m_s64Handle;//文件句柄

    /**
     * Read by the audio thread, the countdown thread and the preview callback, so writes from the
     * main thread must be visible to them at once.
     */
    private volatile boolean m_bIsRecording;   //线程标志位
    private AudioRecord m_audioRecord;  //录音类实例
    private int m_s32RecordBufferSize;  //录音缓冲区大小
    /**
     * Written by processUpLoad and read when CMD_UPDATE_RECORD is handled, where it is shown as
     * the bar value and as a percent.
     */
    private int m_s32PerVideo;  //上传进度
    /**
     * Coordinates filled by the map page callback or the location button. They are shown rounded
     * and are sent as text in the alarm request.
     */
    private double m_dCurrentLa;
    private double m_dCurrentLo;
    private AnimationDrawable m_loadAnim;
    private ImageView m_ivLoading;

    /**
     * File the writer records into, set in startRecord and later handed to the upload.
     */
    private String m_strPath;
    /**
     * Millisecond timestamp text fixed once in onCreate. Both the .264 and the .jpg names come
     * from it, so every recording made during one visit uses the same file name.
     */
    private String m_strAlarmId;
    /**
     * Remaining countdown seconds. It is read and written under the activity monitor by countDown
     * and stopRecording.
     */
    private int m_s32Second;   //录制時長

    /**
     * Message codes handled by m_handlerUi. No code 1 is defined.
     */
    private final int CMD_STOP = 2;
    private final int CMD_RECORD = 3;
    private final int CMD_UPLOAD_VIDEO_START = 4;
    private final int CMD_UPLOAD_VIDEO_SUCCESS = 5;
    private final int CMD_UPLOAD_VIDEO_FAIL = 6;
    private final int CMD_UPDATE_TIME = 7;
    private final int CMD_UPDATE_RECORD = 8;
    private final int CMD_ONE_KEY_ALARM = 9;

    /**
     * Preview size requested from the camera in surfaceChanged. onPreviewFrame assumes frames of
     * exactly this size.
     */
    private int VIDEO_WIDTH = 320;
    private int VIDEO_HEIGHT = 240;
    /**
     * Saved frame size: SAVE_WIDTH = 240 and SAVE_HEIGHT = 240 * 3 / 4 = 180. This is the
     * landscape frame made by rotating a 180x240 crop of the 320x240 preview.
     */
    private int SAVE_WIDTH = VIDEO_HEIGHT;
    private int SAVE_HEIGHT = SAVE_WIDTH * 3 / 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_recorder);
        setBackButton();
        initView();
        // Runs before the helper below is created, and requests permissions on its own if the
        // microphone is not yet granted.
        createAudioRecord();
        m_strAlarmId = System.currentTimeMillis() + "";
        initCamera();
        // Alarm dialogs are turned off while this screen is open; onDestroy turns them back on.
        MaApplication.setIsShowAlarmDialog(false);
        // Registers m_handler so the reply to the alarm request is delivered here.
        NetManage.getSingleton().registerHandler(m_handler);
        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
    }

    private void initView() {
        m_viewBack = findViewById(R.id.tv_left_ba);
        m_yuvSurface = (YuvSurface) findViewById(R.id.ys_video);
        m_pbUpload = (ProgressBar) findViewById(R.id.pb_upload);
        m_llLocation = (LinearLayout) findViewById(R.id.ll_location);
        m_tvCoordinate = (TextView) findViewById(R.id.tv_coordinate);
        m_tvddress = (TextView) findViewById(R.id.tv_address);
        m_tvUpload = (TextView) findViewById(R.id.tv_upload);
        m_tvExplain = (TextView) findViewById(R.id.tv_explain);
        m_tvTime = (TextView) findViewById(R.id.tv_time);
        m_surfaceView = (SurfaceView) findViewById(R.id.sf_camera);
        // The start icon stays unclickable until showRecordUI, so recording can only begin from
        // the record view.
        m_ivStart = (ImageView) ViewUtil.setViewListener(this, R.id.iv_start, m_onClickListener);
        m_btnLocation = ButtonUtil.setButtonListener(this, R.id.btn_location, m_onClickListener);
        m_btnRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
        m_btnUpload = ButtonUtil.setButtonListener(this, R.id.btn_upload, m_onClickListener);
        m_btnRight = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnRight.setText(R.string.all_cancel);
        m_tvExplain.setText(R.string.recorder_start_recording);
        m_ivStart.setClickable(false);
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The transparent image lets the animated background show through. changeState starts and
        // stops m_loadAnim.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_webView = (WebView) findViewById(R.id.web_map);
        // The map page calls back into Java through the object registered below as "Android", so
        // JavaScript has to be enabled.
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        m_webView.getSettings().setUseWideViewPort(true);
        m_webView.getSettings().setLoadWithOverviewMode(true);
        m_webView.loadUrl(AppDefined.BAIDU_URL_LOCATION);
        m_JavaScriptInterface = new JavaScriptInterface();
        m_JavaScriptInterface.CallBackListenerOther(m_CallBackListenerOther);
        m_webView.addJavascriptInterface(m_JavaScriptInterface, "Android");
    }

    private void initCamera() {
        m_surfaceHolder = m_surfaceView.getHolder();
        // The camera is opened only in surfaceCreated, once the surface exists. The callbacks
        // below drive its whole lifetime.
        m_surfaceHolder.addCallback(this);
        // 设置该SurfaceView不管理的Surface
        m_surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    protected void onResume() {
        // Registers again on every resume, in addition to the registration in onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        MapUtil.removeUpdata();
        m_webView.destroy();
        // stopRecord must run before release, because it calls m_audioRecord.stop() and closes the
        // native handle.
        if (m_bIsRecording) {
            stopRecord();
        }
        m_audioRecord.release();
        MaApplication.setIsShowAlarmDialog(true);
        super.onDestroy();
    }

    /**
     * 显示视频UI
     */
    private void showRecordUI() {
        m_ivStart.setClickable(true);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) m_llLocation.getLayoutParams();
        // Both values are changed relative to their current settings. For a window 1080 wide,
        // width and leftMargin each grow by 1080, so showRecordUI and showLocationUI have to
        // alternate to get back to the first layout.
        layoutParams.width += ViewUtil.getWindowWidth();
        layoutParams.leftMargin += ViewUtil.getWindowWidth();
        m_llLocation.setLayoutParams(layoutParams);
        m_viewBack.setVisibility(View.GONE);
        m_btnRight.setVisibility(View.VISIBLE);
    }

    /**
     * 地图定位
     */
    private void locationMap(String address) {
        String coordinatesTitle = getString(R.string.recorder_coordinates);
        String latitude = round(m_dCurrentLa, 6);
        String longitude = round(m_dCurrentLo, 6);
        String coordinate = coordinatesTitle + latitude + "," + longitude;
        m_tvCoordinate.setText(coordinate);
        String addressTitle = getString(R.string.recorder_address);
        m_tvddress.setText(addressTitle + address);
    }

    /**
     * 按远离零的方向舍入，保留几位小数
     *
     * @param value  传入的数据
     * @param newScale 保留几位
     * @return 处理后的数据
     */
    private String round(double value, int newScale) {
        // Rounds away from zero and drops trailing zeros: 116.3912341 gives "116.391235",
        // -0.1234561 gives "-0.123457" and 39.5 gives "39.5". Separators follow the default
        // locale.
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(newScale);
        df.setRoundingMode(RoundingMode.UP);
        return df.format(value);
    }
    /**
     * 开始录制视频
     */
    private void startRecording() {
        // startRecord runs later on the handler's looper, while the thread below only counts
        // seconds.
        m_handlerUi.sendEmptyMessage(CMD_RECORD);
        m_s32Second = 10;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // countDown returns true for the values 10 down to 1, so the thread posts ten time
                // updates one second apart. The displayed value after each decrement runs from 9
                // to 0.
                while (countDown()) {
                    m_handlerUi.sendEmptyMessage(CMD_UPDATE_TIME);
                    SystemClock.sleep(1000);
                }
                // When the clip was already stopped by a tap or by cancel, no second stop message
                // is posted.
                if (!m_bIsRecording) return;
                m_handlerUi.sendEmptyMessage(CMD_STOP);
            }
        }).start();
    }

    /**
     * 结束录制视频
     */
    private void stopRecording() {
        synchronized (this) {
            // Clearing the count under the same monitor as countDown makes the countdown thread's
            // next check return false, so the thread ends early.
            m_s32Second = 0;
        }
        m_tvTime.setText("");
        m_tvExplain.setText(R.string.recorder_start_recording);
        m_ivStart.setImageResource(R.drawable.replay_play);
    }

    /**
     * The decrement happens after the comparison, so a count of 1 still returns true and leaves 0,
     * and a count of 0 returns false and leaves -1.
     */
    private synchronized boolean countDown() {
        return m_s32Second-- > 0;
    }

    private void sendOneKeyAlarm() {
        // Starts the loading animation. m_handler stops it when the reply arrives.
        changeState(1);
        HashMap<String, String> map = new HashMap<>();
        map.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
        map.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        map.put("AlarmId", XmlDevice.setStrValue(MaApplication.getAccount()));
        map.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
        String oneKey = "1915";
        map.put("Event", XmlDevice.setStrValue(oneKey));
        map.put("Latitude", XmlDevice.setStrValue(m_dCurrentLa + ""));
        map.put("Longitude", XmlDevice.setStrValue(m_dCurrentLo + ""));
        map.put("Height", XmlDevice.setS32Value(0));
        // The request is built under the label "OneKeyAlarm", and m_handler matches the reply by
        // that same label.
        byte[] bytes = XmlDevice.setSimplePara("Pat", "OneKeyAlarm", map);
        NetManage.getSingleton().reqTap(bytes, 3746);
    }

	protected void stopRecord() {
		// Runs before the flag is cleared and the handle is closed.
		m_audioRecord.stop();  //停止录音
		// Holds the same monitor as the audio thread's enqueue, so no PCM is queued to a handle
		// that has been closed or reset to 0.
		synchronized (this) {
			m_bIsRecording = false;  //停止文件写入
			RecordCore.RMStopRun(m_s64Handle);
			RecordCore.RMCloseHandle(m_s64Handle);
			m_s64Handle = 0;
		}
	}

	protected void startRecord() {
		// An AudioRecord that never reached STATE_INITIALIZED, for example one built before the
		// microphone was granted, is replaced before use.
		if (m_audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			m_audioRecord.release();
			createAudioRecord();
		}
		m_bIsRecord = true;
		m_strPath = getLocalVideoPath();
		// The writer is opened, configured with the 240x180 size and started before m_bIsRecording
		// becomes true. The preview callback and the audio thread begin queuing data as soon as
		// that flag is set.
		m_s64Handle = RecordCore.RMOpenHandle();
		RecordCore.RMSetFileInfo(m_s64Handle, m_strPath, SAVE_WIDTH, SAVE_HEIGHT);
		RecordCore.RMStartRun(m_s64Handle);
		m_audioRecord.startRecording();
		// This flag stays true until stopRecord. The audio thread loops on it and the preview
		// callback checks it.
		m_bIsRecording = true;//设置m_bIsRecording状态为true
		new Thread(new AudioThread()).start();//开启音频获取线程
	}

    //  ------录音功能--------------------------------------------

    /**
     * 创建录音类，并实例化
     */
    public void createAudioRecord() {
        // 获得缓冲区字节大小
        m_s32RecordBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // 创建AudioRecorder对象
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Requests permissions again, but the AudioRecord below is still built in either case.
            m_permissionHelper = new PermissionHelper(this, this);
            m_permissionHelper.requestPermissions();
        }
        // Audio is 8000 Hz mono 16-bit PCM, which is 16000 bytes per second.
        m_audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, m_s32RecordBufferSize);
    }

    /**
     * 实现AudioRecorder线程
     */
    class AudioThread implements Runnable {
        /**
         * Runs until stopRecord clears m_bIsRecording and copies microphone data into the native
         * writer.
         */
        public void run() {
            try {
                // 320 bytes are 160 samples, which is 20 ms at 8000 Hz mono 16-bit.
                byte[] byteBuffer = new byte[320];
                while (m_bIsRecording) {
                    int s32ReadSize = m_audioRecord.read(byteBuffer, 0, 320);
                    // Reading before the recorder has started gives this error, and the thread
                    // waits 5 ms and tries again.
                    if (AudioRecord.ERROR_INVALID_OPERATION == s32ReadSize) {
                        Thread.sleep(5);
                        continue;
                    }
                    if (s32ReadSize > 0 && m_bIsRecord) {
                        // The flag is checked again inside the lock, because stopRecord may have
                        // closed the handle after the outer loop test.
                        synchronized (MaRecorderActivity.this) {
                            if (m_bIsRecording) {
                                RecordCore.RMEnqueuePcm(m_s64Handle, byteBuffer, s32ReadSize);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //  ------录像功能--------------------------------------------

    /* (non-Javadoc)
     * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int s32Format, int s32Width, int s32Height) {
        // surfaceCreated may have failed to open the camera. In that case the preview is never set
        // up.
        if (null == m_camera) return;
        if (m_bIsPreviewRunning) {
            m_camera.stopPreview();  // 如果相机已经在浏览，则先停止相机的浏览
        }
        Camera.Parameters parameters = m_camera.getParameters();
        String previewSizeValueString = parameters.get("preview-size-values");
        if (previewSizeValueString == null) {
            previewSizeValueString = parameters.get("preview-size-value");
        }

        //设置预览格式为NV21
        parameters.setPreviewFormat(ImageFormat.NV21);
        // 设置预览大小，例如 320*240
        parameters.setPreviewSize(VIDEO_WIDTH, VIDEO_HEIGHT);
        // The preview is forced to NV21 at 320x240, because onPreviewFrame indexes the buffer by
        // those exact sizes.
        m_camera.setParameters(parameters);  // 用设置好的参数配置相机

        // Frames are delivered to onPreviewFrame, which uses them only while recording.
        m_camera.setPreviewCallback(this);//预览回调
        // The rotation only changes the on-screen preview. Callback bytes keep the sensor
        // orientation, which is why onPreviewFrame rotates them itself.
        m_camera.setDisplayOrientation(90);//旋转预览角度

        try {
            m_camera.setPreviewDisplay(holder);//将SurfaceView与camera绑定
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If binding the holder threw, the preview is still started and the flag is still set.
        m_camera.startPreview();//开启预览
        // 将标志位设置为true，设置已经开始浏览
        m_bIsPreviewRunning = true;
    }

    /* (non-Javadoc)
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        try {
            // Opening can fail, for example when the camera permission is missing. The catch then
            // leaves m_camera null.
            m_camera = Camera.open(0);//开启相机
        } catch (Exception e) {
            e.printStackTrace();
            // Without a camera, the record button and the start icon are disabled and permissions
            // are asked for again.
            m_btnRecord.setClickable(false);
            m_btnRecord.setBackgroundResource(R.drawable.bg_login_on);
            m_ivStart.setClickable(false);
            m_permissionHelper.requestPermissions();
        }
    }

    /* (non-Javadoc)
     * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        if (null != m_camera) {
            // The callback is cleared first so no frame arrives while the camera is being stopped
            // and released.
            m_camera.setPreviewCallback(null);
            m_camera.stopPreview();
            m_bIsPreviewRunning = false;
            m_camera.release();
            m_camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] datas, Camera camera) {
        // Frames are processed only while recording. The same converted frame is both written and
        // drawn on m_yuvSurface.
        if (m_bIsRecording) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            int second = c.get(Calendar.SECOND);
            // Month-day and 24-hour time with two digits per field. This text is stamped onto each
            // frame.
            String date = String.format("%02d-%02d %02d:%02d:%02d", month, day, hour, minute, second);
            int x = VIDEO_WIDTH;
            int y = VIDEO_HEIGHT;
            int j = SAVE_WIDTH;
            int k = SAVE_HEIGHT;
            // Crop origin: m = (320 - 180) / 2 = 70 and n = (240 - 240) / 2 = 0. The crop takes
            // columns 70 to 249 and all 240 rows.
            int m = (x - k) / 2;
            int n = (y - j) / 2;
            // temp holds the 180-wide, 240-tall I420 crop: 43200 luma bytes, then U at 43200 and V
            // at 54000, each 90x120.
            byte[] temp = new byte[k * j * 3 / 2];
            // Same length as the NV21 input, 320 * 240 * 3 / 2 = 115200 bytes, since I420 has the
            // same plane sizes.
            byte[] arrayI420 = new byte[datas.length];
            //将NV21中交错的VU分量拆分为U、V两个平面
            System.arraycopy(datas, 0, arrayI420, 0, x * y);
            // NV21 stores V then U for each chroma pair. After this loop arrayI420 is I420, with U at
            // x * y and V at x * y + x * y / 4 (76800 and 96000 for 320x240).
            for (int i = 0; i < y * x / 4; ++i) {
                arrayI420[y * x + y * x / 4 + i] = datas[y * x + i * 2];
                arrayI420[y * x + i] = datas[x * y + i * 2 + 1];
            }

            //裁剪并转置,m,n表示裁剪时的左上角坐标
            for (int i = 0; i < k; ++i) {
                for (int q = 0; q < j; ++q) {
                    // The crop is stored row by row with width k. Crop row q, column i takes the
                    // preview pixel at (i + 70, q).
                    int tempX = i + m;
                    int tempY = q + n;
                    temp[q * k + i] = arrayI420[tempX + tempY * x];
                    // One chroma sample covers a 2x2 block, so it is copied once per block, at the
                    // odd column and odd row. uvOffset uses a row stride of k / 2 = 90 in temp,
                    // and uvIndex a stride of x / 2 = 160 in arrayI420.
                    if (tempX % 2 == 1 && tempY % 2 == 1) {
                        int uvIndex = (x >> 1) * (tempY >> 1) + x * y + (tempX >> 1);
                        int uvOffset = k / 2 * (q / 2) + i / 2;
                        temp[k * j + uvOffset] = arrayI420[uvIndex];
                        temp[k * j * 5 / 4 + uvOffset] = arrayI420[uvIndex + x * y / 4];
                    }
                }
            }
            //将数据放进最终的数组
            byte[] data = new byte[j * k * 3 / 2];
            // Rotates the luma plane clockwise. Output row i is crop column i read from the bottom
            // row up, which gives 180 rows of 240 pixels.
            int t = 0;
            for (int i = 0; i < k; ++i) {
                for (int q = j * k; q > 0; q -= k) {
                    // For i = 0, q starts at 43200, so the first byte is temp[43020], the
                    // bottom-left pixel of the crop.
                    data[t] = temp[q - k + i];
                    ++t;
                }
            }
            // Rotates the 90x120 U and V planes the same way. p starts at the V offset 54000 and
            // steps back 90 per row, so reads run from U row 119 up to row 0, and V is read a
            // quarter-plane further on.
            int quarter = j * k / 4;
            int halfK = k / 2;
            int halfJ = j / 2;
            t = j * k;
            for (int i = 0; i < halfK; ++i) {
                int p = j * k + quarter;
                for (int q = 0; q < halfJ; ++q) {
                    p -= halfK;
                    data[t] = temp[p + i];
                    data[t + quarter] = temp[p + i + quarter];
                    ++t;
                }
            }
            // Stamps the timestamp text into the rotated frame at its 240x180 size, before the
            // frame is written and shown.
            YuvDraw.yuv420DrawString(data, date, 2, 2, 1, SAVE_WIDTH, SAVE_HEIGHT);
			// Frames can reach this point after stopRecord cleared m_bIsRecording. This check does
			// not guard against that, because m_bIsRecord stays true.
			if (m_bIsRecord) {
				RecordCore.RMEnqueueYuv(m_s64Handle, data, j * k * 3 / 2);
			}
            // The preview area shows the processed frame, not the raw camera image.
            m_yuvSurface.refresh(data, SAVE_WIDTH, SAVE_HEIGHT);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Scales the decoded picture to 320x240 whatever its original aspect ratio. The result
            // is saved as a JPEG at quality 100.
            float scaleWidth = ((float) VIDEO_WIDTH) / width;
            float scaleHeight = ((float) VIDEO_HEIGHT) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap sourceBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // 将数据写入文件
            File target = new File(getLocalPicPath());
            BufferedOutputStream tempBos = new BufferedOutputStream(new FileOutputStream(target));
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, tempBos);
            tempBos.flush();
            tempBos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The camera stops its preview after taking a picture, so it is restarted here whether or
        // not saving succeeded.
        if (null != camera) {
            camera.startPreview();
        }
    }

    /**
     * @return 视频存储地址
     */
    public String getLocalVideoPath() {
        // Creates the upload directory when it is missing. The name is m_strAlarmId with a .264
        // extension.
        String temp = FileUtil.getUpLoadPath() + "/";
        File tempFile = new File(temp);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        return temp + m_strAlarmId + ".264";
    }

    /**
     * @return 照片存储地址
     */
    public String getLocalPicPath() {
        String temp = FileUtil.getUpLoadPath() + "/";
        File tempFile = new File(temp);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        return temp + m_strAlarmId + ".jpg";
    }

    /**
     * 显示地图
     */
    private void showLocationUI() {
        m_ivStart.setClickable(false);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) m_llLocation.getLayoutParams();
        // Reverses the shift made by showRecordUI and makes the start icon unclickable again.
        layoutParams.width -= ViewUtil.getWindowWidth();
        layoutParams.leftMargin -= ViewUtil.getWindowWidth();
        m_llLocation.setLayoutParams(layoutParams);
        m_viewBack.setVisibility(View.VISIBLE);
        m_btnRight.setVisibility(View.GONE);
    }

    /**
     * 加载动画（1开启 2关闭）
     */
    private void changeState(int s32Type) {
        // 1 shows and starts the loading animation, 2 stops and hides it, and any other value does
        // nothing.
        switch (s32Type) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_start:
                    // A tap while recording posts the same stop message as the end of the
                    // countdown, so both paths share one stop sequence.
                    if (m_bIsRecording) {
                        m_handlerUi.sendEmptyMessage(CMD_STOP);
                    } else {
                        startRecording();
                    }
                    break;
                case R.id.btn_location:
					// The location button acts only when a fix is available and the map page has
					// reported that it is loaded.
					MapUtil.getLonLat(MaRecorderActivity.this);
					Map<String, Double> map = MapUtil.getM_map();
                    if (map != null && m_initFinish) {
                        Map<String, Double> markMap = MapUtil.transform(map.get("lat"), map.get("lon"));
                        Map<String, Double> baiduMap = MapUtil.marsTobaidu(markMap.get("lat"), markMap.get("lon"));
                        m_dCurrentLa = baiduMap.get("lat");
                        m_dCurrentLo = baiduMap.get("lon");
                        // The point is passed to the page's posDev with two blank text fields. The
                        // converted coordinates are the ones the alarm request later sends.
                        String script = "posDev(\" \",\" \"," + m_dCurrentLa + "," + m_dCurrentLo + ")";
                        m_webView.evaluateJavascript(script, null);
                    }
                    break;
                case R.id.btn_record:
                    showRecordUI();
                    break;
                case R.id.btn_upload:
                    sendOneKeyAlarm();
                    // All controls stay disabled after the alarm is sent; the reply in m_handler
                    // ends the activity on success, and enables them again on a refusal.
                    m_btnUpload.setClickable(false);
                    m_ivStart.setClickable(false);
                    m_btnRecord.setClickable(false);
                    m_btnLocation.setClickable(false);
                    break;
                case R.id.btn_right:
                    showLocationUI();
                    // Cancel stops the writer directly. stopRecording then ends the countdown
                    // thread, which sees m_bIsRecording false and posts no stop message.
                    if(m_bIsRecording){
						stopRecord();
                        m_btnRecord.setText(R.string.recorder_video_recording_success);
                        ToastUtil.showTips(R.string.recorder_video_recording_success);
                        stopRecording();
                        }
                    break;
                default:
                    break;
            }
        }
    };

    private CallBackListenerOther m_CallBackListenerOther = new CallBackListenerOther() {
        @Override
        public void onCallBack(Object objWhat, Object objNum, Object objData) {
            // "T" marks the page as loaded. Otherwise objData is a Message, and what 1 carries the
            // latitude in objNum, the longitude in objWhat and the address in obj.
            if (objData.equals("T")) {
                // Enables the location button.
                m_initFinish = true;
            } else {
                Message message = (Message) objData;
                if (message.what == 1) {
                    m_dCurrentLa = (double) objNum;
                    m_dCurrentLo = (double) objWhat;
                    String result = (String) message.obj;
                    locationMap(result);
                }
            }
        }
    };

    /**
     * 上传视频进度的监听
     */
    UpLoadVideoFile.OnUpLoadListener m_onUpLoadListener = new UpLoadVideoFile.OnUpLoadListener() {
        @Override
        public void startUpLoad() {
            // Each callback only posts a message, so the views change only in m_handlerUi.
            m_handlerUi.sendEmptyMessage(CMD_UPLOAD_VIDEO_START);
        }

        @Override
        public void processUpLoad(int progress) {
            m_s32PerVideo = progress;
            m_handlerUi.sendEmptyMessage(CMD_UPDATE_RECORD);
        }

        @Override
        public void endUpLoad() {
            m_handlerUi.sendEmptyMessage(CMD_UPLOAD_VIDEO_SUCCESS);
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4660:
					StructDocument recvDoc = (StructDocument) msg.obj;
					Document document = recvDoc.getDocument();
					String[] strValues = recvDoc.getArrayLabels();
                    // The last label of the reply identifies the request it answers. Replies with
                    // other labels are ignored here.
                    String label = strValues[strValues.length - 1];
                    if ("OneKeyAlarm".equals(label)) {
                        changeState(2);
                        // On success, a recorded clip is uploaded using the server address, the
                        // database address and the alarm number from the reply. The activity
                        // finishes only when the upload reports that it has ended.
                        if (XmlDevice.parseReqIsSuccess(document, strValues)) {
                            if (m_bIsRecord) {
                                HashMap<String, String> hashMap = XmlDevice.parseThird(document);
                                String ip = XmlDevice.getStrValue(hashMap.get("Ip"));
                                int port = XmlDevice.getS32Value(hashMap.get("Port"));
                                String dbIp = XmlDevice.getStrValue(hashMap.get("DbIp"));
                                int dbPort = XmlDevice.getS32Value(hashMap.get("DbPort"));
                                String alarmNumber = XmlDevice.getStrValue(hashMap.get("AlarmNumber"));
                                m_upLoadVideoFile = new UpLoadVideoFile();
                                m_upLoadVideoFile.setOnUpLoadListener(m_onUpLoadListener);
                                StructNetInfo netInfo = new StructNetInfo();
                                netInfo.setDomain(ip);
                                netInfo.setPort(port);
                                m_upLoadVideoFile.setNetInfo(netInfo);
                                StructTransAlarmVideo transAlarmVideo = new StructTransAlarmVideo();
                                transAlarmVideo.setAccount(MaApplication.getAccount());
                                transAlarmVideo.setAlarmNumber(alarmNumber);
                                transAlarmVideo.setDbIp(dbIp);
                                transAlarmVideo.setDbPort(dbPort);
                                m_upLoadVideoFile.SetTransAlarmVideo(transAlarmVideo);
                                // Uploads the file last set by startRecord.
                                m_upLoadVideoFile.start(m_strPath);
                            } else {
                                // With no clip recorded, the alarm alone is confirmed and the
                                // activity finishes.
                                m_handlerUi.sendEmptyMessage(CMD_ONE_KEY_ALARM);
                            }
                        } else {
                            // A refused alarm is shown, and the controls work again for a retry.
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                            m_btnUpload.setClickable(true);
                            m_ivStart.setClickable(true);
                            m_btnRecord.setClickable(true);
                            m_btnLocation.setClickable(true);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_RECORD:
                    // Opens the writer and the microphone on the handler's looper, shortly after
                    // the countdown thread has started.
                    startRecord();
                    m_ivStart.setImageResource(R.drawable.replay_stop);
                    break;
                case CMD_UPLOAD_VIDEO_START:
                    ToastUtil.showTips(R.string.recorder_start_upload);
                    m_pbUpload.setVisibility(View.VISIBLE);
                    break;
                case CMD_UPLOAD_VIDEO_SUCCESS:
                    ToastUtil.showTips(R.string.recorder_video_upload_video_success);
                    // Alarm dialogs are turned back on before finishing. onDestroy sets the same
                    // flag again.
                    MaApplication.setIsShowAlarmDialog(true);
                    finish();
                    break;
                case CMD_UPLOAD_VIDEO_FAIL:
                    ToastUtil.showTips(R.string.recorder_video_upload_video_fail);
                    MaApplication.setIsShowAlarmDialog(true);
                    finish();
                    break;
                case CMD_UPDATE_TIME:
                    // Shows the count after its latest decrement, from 9 down to 0.
                    m_tvTime.setText("" + m_s32Second);
                    m_tvExplain.setText(R.string.recorder_finish);
                    break;
				case CMD_STOP:
					// The stop can be posted by both the countdown thread and a tap. This guard
					// makes any stop after the first one do nothing.
					if (!m_bIsRecording) break;
					stopRecord();
					showLocationUI();
                    m_btnRecord.setText(R.string.recorder_video_recording_success);
                    ToastUtil.showTips(R.string.recorder_video_recording_success);
                    stopRecording();
					break;
                case CMD_UPDATE_RECORD:
                    m_pbUpload.setProgress(m_s32PerVideo);
                    m_tvUpload.setText(m_s32PerVideo + "%");
                    break;
                case CMD_ONE_KEY_ALARM:
                    ToastUtil.showTips(R.string.recorder_one_key_alarm_success);
                    MaApplication.setIsShowAlarmDialog(true);
                    finish();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper handles its own request code. Any other result goes to the base class.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void requestPermissionsSuccess() {
    }

    @Override
    public void requestPermissionsFail() {
    }

    @Override
    public String[] getPermissions() {
        // PermissionHelper requests this list from onCreate, from createAudioRecord and after the
        // camera fails to open.
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code that PermissionHelper uses to recognise its own permission results.
        return 10000;
    }

}
