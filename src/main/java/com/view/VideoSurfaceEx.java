/*
 * Couples an OpenGL ES 2 surface to a native video player and a native network manager, both
 * reached through NetCore by long handles. The constructor opens the player handle and registers
 * this view as its callback object. The GL renderer callbacks forward surface and draw events to
 * the player, and most public methods are thin wrappers that do nothing once the handle is zero.
 * Player events arrive in VPCallBack and are relayed to the ICallBack listener. init opens the
 * network manager on demand, and NMCallBack turns byte frames (binary structs, JSON or XML after a
 * 32-byte prefix) into Messages posted to the handler given to registerHandler. destroy zeroes
 * both handles and closes the player on a background thread.
 */
package com.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.MaApplication;
import com.ndk.api.NetCore;
import com.proto.FaceDb;
import com.pridania.R;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructAiInputImageSize;
import com.tech.struct.StructBodyDetectAlarmConfig;
import com.tech.struct.StructCameraPara;
import com.tech.struct.StructCameraVdaPara;
import com.tech.struct.StructDbReqDev;
import com.tech.struct.StructDeviceInfo;
import com.tech.struct.StructDocument;
import com.tech.struct.StructExtMsgSliceFrame;
import com.tech.struct.StructFaceFeatureExtractResult;
import com.tech.struct.StructHeader;
import com.tech.struct.StructHeaderDb;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructNetworkPara;
import com.tech.struct.StructWifiNetworkPara;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AppServerManager;
import com.util.AppUtil;
import com.util.FileUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class VideoSurfaceEx extends GLSurfaceView implements GLSurfaceView.Renderer
{
    /**
     * Native player handle from VEOpenHandle; zero means closed, and nearly every method checks it
     * before calling into NetCore. destroy sets it to zero, after which those guarded calls do
     * nothing.
     */
    private long m_s64VideoPlayer;
    /**
     * Listener for player events relayed by VPCallBack; while it is null those events are dropped,
     * including the redraw request of type 1.
     */
    private VideoBaseView.ICallBack m_iCallBack;

    public VideoSurfaceEx(Context context)
    {
        super(context);

        // The handle is opened before the GL setup below, so renderer callbacks, which only fire
        // once the surface exists, find a non-zero handle.
        m_s64VideoPlayer = NetCore.VEOpenHandle();

        NetCore.VESetNsx(m_s64VideoPlayer, true);
        // Passes true only when the stored decode mode for the currently controlled device equals
        // 1; any other stored value passes false.
        NetCore.VESetHardDecode(m_s64VideoPlayer, SharedPreferencesUtil.getDecodeMode(MaApplication.getCtrlDevId()) == 1);
        NetCore.VESetSurfaceNormal(m_s64VideoPlayer, SharedPreferencesUtil.getVideoAdapter(MaApplication.getCtrlDevId()));
        // Registers this view with the native player as its callback object, so player events can
        // reach it.
        NetCore.VESetCallBack(m_s64VideoPlayer, this);

        // The context version and config chooser must be set before setRenderer, which
        // GLSurfaceView enforces. The config asks for 8 bits each of red, green, blue and alpha, a
        // 16-bit depth buffer and no stencil buffer.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(this);
        // The translucent pixel format pairs with the 8-bit alpha requested above so the surface
        // can carry alpha.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);

        // Must come after setRenderer, which GLSurfaceView requires. Apart from surface creation
        // and size changes, frames are then drawn only when requestRender is called, as refresh
        // and VPCallBack type 1 do.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }


    /**
     * Runs on the GL thread with the EGL context bound; the native player draws into it, and the
     * call is skipped once the handle is zero.
     */
    @Override
    public void onDrawFrame(GL10 gl)
    {
        if (m_s64VideoPlayer != 0)
        {
            NetCore.VEOnNdkDrawFrame(m_s64VideoPlayer);
        }
    }


    /**
     * Forwards the new surface width and height in pixels to the native player on the GL thread.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int s32Width, int s32Height)
    {
        if (m_s64VideoPlayer != 0)
        {
            NetCore.VEOnNdkSurfaceChanged(m_s64VideoPlayer, s32Width, s32Height);
        }
    }


    /**
     * GLSurfaceView calls this again whenever the EGL context is recreated, so the native side is
     * told about each new surface.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        if (m_s64VideoPlayer != 0)
        {
            NetCore.VEOnNdkSurfaceCreated(m_s64VideoPlayer);
        }
    }


    public void setICallBack(VideoBaseView.ICallBack iCallBack)
    {
        m_iCallBack = iCallBack;
    }

    /**
     * Serializes stNetInfo through its own stream and passes the bytes with their count. An
     * IOException from serialization is printed and nothing is sent; the stream is built even when
     * the handle is zero.
     */
    public void setNetInfo(StructNetInfo stNetInfo)
    {
        try
        {
            ByteArrayOutputStream byteArrayOutputStream = stNetInfo.getByteArrayOutputStream();

            if (m_s64VideoPlayer != 0)
            {
                NetCore.VESetNetInfo(m_s64VideoPlayer, byteArrayOutputStream.toByteArray(), byteArrayOutputStream.size());
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void setNetManage(long s64NetManageBase)
    {
        NetCore.VESetNetManage(m_s64VideoPlayer, s64NetManageBase);
    }

    public void setNetManageAll(long s64NetManageAll)
    {
        NetCore.VESetNetManageAll(m_s64VideoPlayer, s64NetManageAll);
    }

    /**
     * Reports false whenever the handle is zero, so openAudio and closeAudio treat a destroyed
     * view as not playing.
     */
    public boolean isPlay()
    {
        if (m_s64VideoPlayer == 0)
        {
            return false;
        }

        return NetCore.VEIsPlay(m_s64VideoPlayer);
    }

    public boolean isAudio()
    {
        if (m_s64VideoPlayer == 0)
        {
            return false;
        }

        return NetCore.VEIsAudio(m_s64VideoPlayer);
    }

    public boolean isRecord()
    {
        if (m_s64VideoPlayer == 0)
        {
            return false;
        }

        return NetCore.VEIsRecord(m_s64VideoPlayer);
    }

    /**
     * Queues one onDrawFrame call on the GL thread, which is needed because the render mode is
     * RENDERMODE_WHEN_DIRTY.
     */
    public void refresh()
    {
        requestRender();
    }

    /**
     * Maps native event types to listener commands with the same value: types 0, 1, 3, 4, 6 and 7
     * are forwarded and all other types are ignored. Types 0 and 7 pass 0 as the argument, and the
     * rest pass s32Arg. For example, type 4 with arg 25 becomes onVideoCallBack(4, 25).
     */
    public void VPCallBack(int s32Type, int s32Arg, byte[] arrayData)
    {
        // Checked before the switch, so without a listener even type 1 requests no render.
        if (null == m_iCallBack)
        {
            return;
        }

        int s32Cmd;

        switch (s32Type)
        {
            case 0:
                s32Cmd = 0;
                m_iCallBack.onVideoCallBack(s32Cmd, 0);
                break;
            // Type 1 is the only case that also requests a render, and that request is issued
            // after the listener call returns.
            case 1:
                s32Cmd = 1;
                m_iCallBack.onVideoCallBack(s32Cmd, s32Arg);
                requestRender();
                break;
            case 3:
                s32Cmd = 3;
                m_iCallBack.onVideoCallBack(s32Cmd, s32Arg);
                break;
            case 4:
                s32Cmd = 4;
                m_iCallBack.onVideoCallBack(s32Cmd, s32Arg);
                break;
            case 6:
                s32Cmd = 6;
                m_iCallBack.onVideoCallBack(s32Cmd, s32Arg);
                break;
            case 7:
                s32Cmd = 7;
                m_iCallBack.onVideoCallBack(s32Cmd, 0);
                break;
            default:
                break;
        }
    }


    public void startPlayReal()
    {
        if (m_s64VideoPlayer != 0)
        {
            NetCore.VEStartPlayReal(m_s64VideoPlayer);
        }
    }

    public void startPlayRealMain()
    {
        if (m_s64VideoPlayer != 0)
        {
            NetCore.VEStartPlayRealMain(m_s64VideoPlayer);
        }
    }

    public void stopPlayReal()
    {
        if (m_s64VideoPlayer != 0)
        {
            NetCore.VEStopPlayReal(m_s64VideoPlayer);
        }
    }

    /**
     * Starts audio only when video is playing and audio is not already on, and returns whether it
     * did. For example, playing with audio already on returns false and makes no native call. A
     * zero handle makes isPlay false, so the start call is reached only with an open handle.
     */
    public boolean openAudio()
    {
        boolean bIsAudio = isPlay() && !isAudio();

        if (bIsAudio)
        {
            if (m_s64VideoPlayer != 0)
            {
                NetCore.VEStartAudio(m_s64VideoPlayer);
            }
        }

        return bIsAudio;
    }

    /**
     * Mirrors openAudio: it stops audio only when playing with audio on, returns true in that
     * case, and returns false otherwise without a native call.
     */
    public boolean closeAudio()
    {
        boolean bIsAudio = isPlay() && isAudio();

        if (bIsAudio)
        {
            if (m_s64VideoPlayer != 0)
            {
                NetCore.VEStopAudio(m_s64VideoPlayer);
            }
        }

        return bIsAudio;
    }

    public void shotScreen()
    {
        // Starts at -1 so a zero handle falls through to the failure tip; only a native result of
        // 0 counts as success.
        int s32Result = -1;

        if (m_s64VideoPlayer != 0)
        {
            s32Result = NetCore.VEShotScreenJpeg(m_s64VideoPlayer, FileUtil.getPicPath());
        }

        if (0 == s32Result)
        {
            ToastUtil.showTips(R.string.video_shot_screen_success);
        }
        else
        {
            ToastUtil.showTips(R.string.video_shot_screen_fail);
        }
    }

    public void startRecord()
    {
        if (m_s64VideoPlayer != 0)
        {
            NetCore.VEStartRecordVideo(m_s64VideoPlayer, FileUtil.getLocalVideoPath());
        }
    }

    public void stopRecord()
    {
        if (m_s64VideoPlayer != 0)
        {
            NetCore.VEStopRecordVideo(m_s64VideoPlayer);
        }
    }

    /**
     * Passes the XML request bytes and their length to start playback. arrayTimeXml must not be
     * null while the handle is open, since its length is read.
     */
    public void setWaitReplayTime(byte[] arrayTimeXml)
    {
        if (m_s64VideoPlayer != 0)
        {
            NetCore.VEReqXmlStartPlayback(m_s64VideoPlayer, arrayTimeXml, arrayTimeXml.length);
        }
    }

    public void pausePlayback()
    {
        if (m_s64VideoPlayer != 0)
        {
            NetCore.VEReqXmlPausePlayback(m_s64VideoPlayer);
        }
    }

    public void stopPlayback()
    {
        if (m_s64VideoPlayer != 0)
        {
            // The stop request is sent with no XML body, given as null with a length of 0.
            NetCore.VEReqXmlStopPlayback(m_s64VideoPlayer, null, 0);
        }
    }

    public void startPlayLocalFile(String strFileName)
    {
        if (m_s64VideoPlayer != 0)
        {
            NetCore.VEStartPlayLocalFile(m_s64VideoPlayer, strFileName);
        }
    }

    public void stopPlayLocalFile()
    {
        if (m_s64VideoPlayer != 0)
        {
            NetCore.VEStopPlayLocalFile(m_s64VideoPlayer);
        }
    }

    /**
     * Sends one command value as given; setPtzEx below sends a pair.
     */
    public void setPtz(int s32Command)
    {
        if (m_s64VideoPlayer != 0)
        {
            NetCore.VESetPtz(m_s64VideoPlayer, s32Command);
        }
    }

    public void setPtzEx(int s32Command1, int s32Command2)
    {
        if (m_s64VideoPlayer != 0)
        {
            NetCore.VESetPtzEx(m_s64VideoPlayer, s32Command1, s32Command2);
        }
    }

    /**
     * Defaults to false when the handle is zero, otherwise returns the native player's answer.
     */
    public boolean isP2p()
    {
        boolean bIsP2P = false;

        if (m_s64VideoPlayer != 0)
        {
            bIsP2P = NetCore.VEIsP2p(m_s64VideoPlayer);
        }

        return bIsP2P;
    }

    /**
     * The player handle is closed on a separate thread, so destroy returns without waiting. It is
     * zeroed at once, so every guarded call after this does nothing. A net manager that init
     * opened is stopped and closed too.
     */
    public void destroy()
    {
        if (m_s64VideoPlayer != 0)
        {
            ThreadDestroy threadDestroy = new ThreadDestroy(m_s64VideoPlayer);
            threadDestroy.start();
        }

        // Zeroed outside the if, so a second destroy call finds zero and starts no second close
        // thread.
        m_s64VideoPlayer = 0;

        if (m_s64NetManage != 0)
        {
            // Stopped before its handle is closed, the reverse of the open, set-callback, start
            // order in init.
            NetCore.NMStopRun(m_s64NetManage);
            NetCore.NMCloseHandle(m_s64NetManage);
            m_s64NetManage = 0;
        }
    }


    /**
     * Keeps its own copy of the handle value, so the view's field can be zeroed at once while the
     * close still runs on the captured value.
     */
    class ThreadDestroy extends Thread
    {
        long m_s64VideoPlayer;

        ThreadDestroy(long s64VideoPlayer)
        {
            m_s64VideoPlayer = s64VideoPlayer;
        }

        public void run()
        {
            NetCore.VECloseHandle(m_s64VideoPlayer);
        }
    }

    /**
     * setZoom and setMove pass their float arguments to the native player unchanged, and only
     * while the handle is open.
     */
    public void setZoom(float v)
    {
        if (m_s64VideoPlayer != 0)
        {
            NetCore.VEZoom(m_s64VideoPlayer, v);
        }
    }

    public void setMove(float x, float y)
    {
        if (m_s64VideoPlayer != 0)
        {
            NetCore.VEMove(m_s64VideoPlayer, x, y);
        }
    }

    public void setVideoType(int type)
    {
        if (m_s64VideoPlayer != 0)
        {
            NetCore.VESetVideoType(m_s64VideoPlayer, type);
        }
    }

    // The payload follows a 32-byte prefix; bytes 32..33 hold the data flag.
    public void NMCallBack(byte[] arrayData)
    {
        // Each frame is classified by the 16-bit flag in bytes 32..33. 0xAA55 and 0x7E7D pick
        // binary parsers; all other flags fall to tests on byte 32 for JSON or XML text, then to
        // 0xAA44 for extended binary frames. Parsed results go out through safeSendMessage, except
        // in the GetJurisdiction path, which sends a server request instead.
        LogUtil.d("NMCallBack Start");

        // Set when the last byte is a space, newline, tab or carriage return; the JSON and XML
        // tests then look for the closing brace or bracket one byte earlier.
        boolean bIsJsonMode = false;

        int s32DataFlag;

        try
        {
            // Byte 33 is the high byte and byte 32 the low byte. With 0x55 at 32 and 0xAA at 33
            // this gives (0xAA << 8) + 0x55 = 0xAA55. A frame shorter than 34 bytes throws here,
            // and the method returns without posting anything.
            s32DataFlag = ((arrayData[33] & 0xFF) << 8) + arrayData[32];
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        int s32Length = arrayData.length;

        // Only the single last byte is checked. With "}\r\n" at the end, the byte compared below
        // is '\r', so the brace test fails.
        if ((' ' == arrayData[s32Length - 1]) ||
                ('\n' == arrayData[s32Length - 1]) ||
                ('\t' == arrayData[s32Length - 1]) ||
                ('\r' == arrayData[s32Length - 1]))
        {
            bIsJsonMode = true;
        }

        switch (s32DataFlag)
        {
            case 0xAA55:
            {
                // Skips the 32-byte prefix, then reads a StructHeader whose command selects the
                // body layout. Each body is read from the bytes right after the header.
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(arrayData);
                DataInput dataInput = new ReverseDataInput(new DataInputStream(byteArrayInputStream));

                try
                {
                    // 32 bytes.
                    StreamUtil.readStringGbk(dataInput, 32);

                    Message message = new Message();

                    StructHeader structHeader = new StructHeader();
                    structHeader.readObject(dataInput);

                    switch (structHeader.getCommand())
                    {
                        // The body is a single int placed in arg1; what carries the command.
                        case (char) (0xA101):
                            message.arg1 = dataInput.readInt();
                            message.what = structHeader.getCommand();
                            safeSendMessage(message);
                            break;
                        case (char) (0x9800):
                            // The body is parsed only when the header length equals
                            // StructDeviceInfo's size exactly. Otherwise the message still goes
                            // out with obj null and arg1 and arg2 at 0, their Message defaults.
                            if (structHeader.getLength() == StructDeviceInfo.getSize())
                            {
                                StructDeviceInfo structDeviceInfo = new StructDeviceInfo();
                                structDeviceInfo.readObject(dataInput, StructDeviceInfo.getSize());
                                message.obj = structDeviceInfo;

                                message.arg1 = 0;
                                message.arg2 = structHeader.getLength();
                            }

                            message.what = structHeader.getCommand();
                            safeSendMessage(message);
                            break;
                        // The header length alone chooses the body type: 4 means a plain int
                        // result, and otherwise the first struct whose size equals the length is
                        // read. arg2 echoes the length so receivers can tell the cases apart; with
                        // no match, obj stays null and arg2 stays 0.
                        case (char) (0x9101):
                            if (structHeader.getLength() == 4)
                            {
                                message.arg1 = dataInput.readInt();
                                message.arg2 = structHeader.getLength();
                            }
                            else if (structHeader.getLength() == StructWifiNetworkPara.getSize())
                            {
                                StructWifiNetworkPara structWifiNetworkPara = new StructWifiNetworkPara();
                                structWifiNetworkPara.readObject(dataInput);

                                message.obj = structWifiNetworkPara;

                                message.arg1 = 0;
                                message.arg2 = structHeader.getLength();
                            }
                            else if (structHeader.getLength() == StructNetworkPara.getSize())
                            {
                                StructNetworkPara structNetworkPara = new StructNetworkPara();
                                structNetworkPara.readObject(dataInput);
                                message.obj = structNetworkPara;

                                message.arg1 = 0;
                                message.arg2 = structHeader.getLength();
                            }
                            else if (structHeader.getLength() == StructCameraVdaPara.getSize())
                            {
                                StructCameraVdaPara structCameraVdaPara = new StructCameraVdaPara();
                                structCameraVdaPara.readObject(dataInput);
                                message.obj = structCameraVdaPara;

                                message.arg1 = 0;
                                message.arg2 = structHeader.getLength();
                            }
                            else if (structHeader.getLength() == StructCameraPara.getSize())
                            {
                                StructCameraPara structCameraPara = new StructCameraPara();
                                structCameraPara.readObject(dataInput);
                                message.obj = structCameraPara;

                                message.arg1 = 0;
                                message.arg2 = structHeader.getLength();
                            }

                            message.what = structHeader.getCommand();
                            safeSendMessage(message);
                            break;
                        // Other commands are logged and not posted.
                        default:
                            LogUtil.d("Cmd = " + structHeader.getCommand());
                            break;
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                break;
            }
            // Frames with this flag use a different header, StructHeaderDb, read after the same
            // 32-byte prefix. Only its cmd 8 is handled, yielding a StructDbReqDev posted with
            // what 8.
            case 0x7E7D:
            {
                LogUtil.d("DB_HEAD");

                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(arrayData);
                ReverseDataInput dataInput = new ReverseDataInput(new DataInputStream(byteArrayInputStream));

                StructHeaderDb structHeaderDb = new StructHeaderDb();

                try
                {
                    // 32 bytes.
                    StreamUtil.readStringGbk(dataInput, 32);

                    structHeaderDb.readObject(dataInput);

                    switch (structHeaderDb.getCmd())
                    {
                        case 8:
                            StructDbReqDev structDbReqDev = new StructDbReqDev();
                            structDbReqDev.readObject(dataInput);

                            Message message = new Message();
                            message.what = structHeaderDb.getCmd();
                            message.obj = structDbReqDev;
                            safeSendMessage(message);
                            break;
                        default:
                            break;
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                break;
            }
            default:
            {
                // Byte 32 is where the text starts. The frame counts as JSON only when it also
                // ends with '}', with one trailing whitespace byte allowed. For the 0xAA44 flag,
                // byte 32 is 0x44, which is neither '{' nor '<', so such frames reach their own
                // branch further down.
                if ((arrayData[32] == '{') && (arrayData[s32Length - (bIsJsonMode ? 2 : 1)] == '}'))
                {
                    LogUtil.d("Json");

                    LogUtil.dLong(new String(arrayData));
                    // The posted string is everything from character 32 on, including any trailing
                    // whitespace.
                    String jsonData = new String(arrayData).substring(32);

                    try
                    {
                        // 解析json,获取命令集合.
                        JSONObject object = new JSONObject(jsonData);

                        // The Function array is only logged. The message with what 0x1235 is
                        // posted below whether or not the JSON parsed.
                        if (!object.isNull("Function"))
                        {
                            // 若获取function字段为JSONArray类型.
                            JSONArray jsonArray = object.getJSONArray("Function");

                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                String temp = (String) jsonArray.get(i);
                                LogUtil.dLong("function = " + jsonArray.get(i));
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    Message message = new Message();
                    message.obj = jsonData;
                    message.what = 0x1235;
                    safeSendMessage(message);
                }
                else if ((arrayData[32] == '<') && (arrayData[s32Length - (bIsJsonMode ? 2 : 1)] == '>'))
                {
                    LogUtil.dLong(new String(arrayData));

                    // The prefix is consumed through dataInput, which wraps the same
                    // byteArrayInputStream that XmlDevice parses next.
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(arrayData);
                    DataInput dataInput = new ReverseDataInput(new DataInputStream(byteArrayInputStream));

                    try
                    {
                        // 32 bytes.
                        StreamUtil.readStringGbk(dataInput, 32);

                        Document document = XmlDevice.parseInStreamToDoc(byteArrayInputStream);

                        if (document != null)
                        {
                            String[] arrayLabels = XmlDevice.getXmlLabel(document);
                            int s32LabelCount = arrayLabels.length;

                            // The third label is used as the command name. With fewer than three
                            // labels or an empty third one, the method returns early: nothing is
                            // posted and the closing log line is skipped.
                            if (s32LabelCount < 3 || TextUtils.isEmpty(arrayLabels[2]))
                            {
                                LogUtil.d("ArrayLabels is null or ArrayLabels.length < 3 !");

                                return;
                            }

                            Message message = new Message();

                            StructDocument structDocument = new StructDocument();
                            structDocument.setDocument(document);
                            structDocument.setArrayLabels(arrayLabels);

                            message.what = 0x1234;

                            String str = arrayLabels[2];

                            // GetJurisdiction replies are not posted to the handler. They may
                            // store the jurisdiction string, and then they send a follow-up server
                            // request whatever Err holds.
                            if ("GetJurisdiction".equals(str))
                            {
                                HashMap<String, String> mapXml = XmlDevice.parseThird(document);
                                String strErr = XmlDevice.getStrValue(mapXml.get("Err"));

                                // Stored only when Err is "00" and the value is longer than 65
                                // characters. For example, a 66-character value is saved and a
                                // 65-character one is not.
                                if ("00".equals(strErr))
                                {
                                    String strJurisdiction = XmlDevice.getStrValue(mapXml.get("Jurisdiction"));

                                    if (!TextUtils.isEmpty(strJurisdiction))
                                    {
                                        int s32JurisdictionLength = strJurisdiction.length();

                                        if (s32JurisdictionLength > 65)
                                        {
                                            SharedPreferencesUtil.saveJurisdictionData(strJurisdiction);
                                        }
                                    }
                                }

                                // Builds a JSON request with Cmd 8530 and the current account and
                                // passes it to reqServerJson with command 0xEE1E, which opens the
                                // net manager first if needed. Any exception is printed and the
                                // method carries on.
                                try
                                {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("Cmd", 8530);
                                    jsonObject.put("Id", "");
                                    jsonObject.put("User", MaApplication.getAccount());
                                    jsonObject.put("Def", "JSON_SERVER_GET_FUNCTION");

                                    reqServerJson(jsonObject.toString().getBytes(), 0xEE1E);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                // Every other XML reply is posted first, with what 0x1234 and the
                                // document plus its labels in obj, before any Login handling
                                // below.
                                message.obj = structDocument;

                                safeSendMessage(message);

                                if ("Login".equals(str))
                                {
                                    // A failed Login broadcasts ACTION_APP_LOGOUT carrying the
                                    // login_no_login string id. On success, and only while the
                                    // app's main thread is alive, it broadcasts a server-info
                                    // update with 100 when auto login is on. Failing that, it
                                    // registers server info with the stored custom id when auto
                                    // authentication is on.
                                    boolean bIsSuccess = XmlDevice.parseReqIsSuccess(document, arrayLabels);

                                    if (!bIsSuccess)
                                    {
                                        Intent intent = new Intent("ACTION_APP_LOGOUT");
                                        intent.putExtra("IT_DATA_KEY", R.string.login_no_login);
                                        MaApplication.getContext().sendBroadcast(intent);
                                    }
                                    else
                                    {
                                        bIsSuccess = AppUtil.isAppMainThreadAlive();

                                        if (bIsSuccess)
                                        {
                                            if (SharedPreferencesUtil.isAutoLogin())
                                            {
                                                Intent intent = new Intent("ACTION_UPDATE_SERVER_INFO");
                                                intent.putExtra("IT_SERVER_INFO_UPDATE", 100);
                                                MaApplication.getContext().sendBroadcast(intent);
                                            }
                                            else
                                            {
                                                if (SharedPreferencesUtil.isAutoAuthentication())
                                                {
                                                    AppServerManager.getInstance().regServerInfo(SharedPreferencesUtil.getLoginCustomId());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // A null document is logged, and the method returns without posting.
                            LogUtil.d("Document is null");

                            return;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (s32DataFlag == 0xAA44)
                {
                    // These frames reuse StructHeader after the prefix. Only command 0xCC80 is
                    // handled, and it carries a StructExtMsgSliceFrame whose cmd selects the body.
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(arrayData);
                    DataInput dataInput = new ReverseDataInput(new DataInputStream(byteArrayInputStream));

                    try
                    {
                        // 32 bytes.
                        StreamUtil.readStringGbk(dataInput, 32);

                        Message message = new Message();

                        StructHeader structHeader = new StructHeader();
                        structHeader.readObject(dataInput);

                        switch (structHeader.getCommand())
                        {
                            case (char) (0xCC80):
                                StructExtMsgSliceFrame structExtMsgSliceFrame = new StructExtMsgSliceFrame();
                                structExtMsgSliceFrame.readObject(dataInput);

                                switch (structExtMsgSliceFrame.getCmd())
                                {
                                    // For these commands the body is one int result placed in
                                    // arg1, and what is set to the slice-frame cmd.
                                    case 0xF0010008:
                                    case 0xF0010009:
                                    case 0xF001000A:
                                    case 0xF001000C:
                                    case 0xF001000D:
                                    case 0xF001001B:
                                    case 0xF001001D:
                                    case 0xF0020000:
                                    case 0xF0020001:
                                        message.what = structExtMsgSliceFrame.getCmd();
                                        message.arg1 = dataInput.readInt();

                                        safeSendMessage(message);

                                        break;
                                    // Reads an int result first. Only a result of 0 is followed by
                                    // a StructAiInputImageSize body, so a non-zero result is
                                    // posted with obj null.
                                    case 0xF0010014:
                                        message.what = structExtMsgSliceFrame.getCmd();
                                        message.arg1 = dataInput.readInt();

                                        if (message.arg1 == 0)
                                        {
                                            StructAiInputImageSize structAiInputImageSize = new StructAiInputImageSize();
                                            structAiInputImageSize.readObject(dataInput);

                                            message.obj = structAiInputImageSize;
                                        }

                                        safeSendMessage(message);
                                        break;
                                    // Same pattern: the result int goes to arg1, and
                                    // StructFaceFeatureExtractResult is read only when it is 0.
                                    case 0xF0010015:
                                        message.what = structExtMsgSliceFrame.getCmd();
                                        message.arg1 = dataInput.readInt();

                                        if (message.arg1 == 0)
                                        {
                                            StructFaceFeatureExtractResult structFaceFeatureExtractResult = new StructFaceFeatureExtractResult();
                                            structFaceFeatureExtractResult.readObject(dataInput);

                                            message.obj = structFaceFeatureExtractResult;
                                        }

                                        safeSendMessage(message);
                                        break;
                                    // Same pattern, with StructBodyDetectAlarmConfig read only on
                                    // a zero result.
                                    case 0xF001001A:
                                        message.what = structExtMsgSliceFrame.getCmd();
                                        message.arg1 = dataInput.readInt();

                                        if (message.arg1 == 0)
                                        {
                                            StructBodyDetectAlarmConfig structBodyDetectAlarmConfig = new StructBodyDetectAlarmConfig();
                                            structBodyDetectAlarmConfig.readObject(dataInput);
                                            message.obj = structBodyDetectAlarmConfig;
                                        }

                                        safeSendMessage(message);
                                        break;
                                    case 0xF0030000:
                                        // Protobuf payload follows the 32 + 8 + 24 + 16 byte headers.
                                        int s32ParamLength = arrayData.length
                                                - 32
                                                - 8
                                                - 24
                                                - 16;

                                        // The four lengths add to 80, so a 200-byte frame yields a
                                        // 120-byte protobuf buffer copied from offset 80. A frame
                                        // shorter than 80 bytes gives a negative size, which
                                        // throws and is caught below, so nothing is posted.
                                        byte[] arrayParam = new byte[s32ParamLength];
                                        System.arraycopy(arrayData, 32 + 8 + 24 + 16, arrayParam, 0, s32ParamLength);

                                        message.what = structExtMsgSliceFrame.getCmd();
                                        // A buffer that protobuf parseFrom rejects throws, and the
                                        // same catch absorbs it without posting.
                                        FaceDb.face_db cmdRsp = FaceDb.face_db.parseFrom(arrayParam);
                                        message.obj = cmdRsp;

                                        safeSendMessage(message);

                                        break;
                                    default:
                                        break;
                                }

                                break;
                            default:
                                break;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // Flags not matched above are only logged.
                    LogUtil.d("New data! ");
                }
                break;
            }
        }

        LogUtil.d("NMCallBack End");
    }

    /**
     * Target for parsed messages. registerHandler sets it and safeSendMessage reads it, both under
     * m_lockHandler.
     */
    private Handler m_handler;

    private Lock m_lockHandler = new ReentrantLock();

    /**
     * Swaps the target under the lock, so it cannot change while safeSendMessage is sending.
     * Passing null makes later messages be dropped.
     */
    public void registerHandler(Handler handler)
    {
        m_lockHandler.lock();

        m_handler = handler;

        m_lockHandler.unlock();
    }

    /**
     * Holds the lock across the send, so the handler that passed the null check is the one used.
     * With no handler registered, the message is discarded.
     */
    private void safeSendMessage(Message message)
    {
        m_lockHandler.lock();

        if (m_handler != null)
        {
            m_handler.sendMessage(message);
        }

        m_lockHandler.unlock();
    }

    /**
     * Net-manager handle opened by init; it is zero until then and again after destroy.
     */
    private long m_s64NetManage;

    /**
     * Opens the net manager once, in this order: create the handle, set this object as its
     * callback target, then start it. A second call does nothing while the handle is non-zero.
     */
    public void init()
    {
        if (m_s64NetManage == 0)
        {
            m_s64NetManage = NetCore.NMOpenHandle((byte) 5);
            NetCore.NMSetCallBack(m_s64NetManage, this);
            NetCore.NMStartRun(m_s64NetManage);
        }
    }

    /**
     * Opens the net manager lazily if init has not run or destroy has cleared it, then sends the
     * payload with its length and the given command. arrayXml must be non-null.
     */
    public void reqServerJson(byte[] arrayXml, int s32Command)
    {
        if (m_s64NetManage == 0)
        {
            init();
        }

        NetCore.NMReqServerJson(m_s64NetManage, arrayXml, arrayXml.length, s32Command);
    }
}
