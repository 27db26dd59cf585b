/*
 * Declares Java entry points into a native video client. They cover login and logout, device and
 * network queries, live streams, history stream search and playback, PTZ control and two-way
 * voice. Most calls take a session ID or a stream handle returned by an earlier call. So a caller
 * logs in first, then connects a stream, and disconnects or destroys it with the matching call.
 * Only initCallBack is an instance method, so it needs the shared object from getInstance. All
 * other methods are static.
 */
package com.p2p.protocol;

import com.echosoft.gcd10000.core.entity.DeviceInfoVO;
import com.echosoft.gcd10000.core.entity.NetcfcVO;
import com.echosoft.gcd10000.core.entity.RealMediaHeader;
import com.echosoft.gcd10000.core.entity.RecordListVO;

import java.io.BufferedOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Protocol_APIs {
    /**
     * Created lazily by getInstance and then reused by every later call.
     */
    private static Protocol_APIs instance = null;

    /**
     * Public recording flags and stream handle that callers read and set directly. They start as
     * false, false, false and -1.
     */
    public boolean isRecording = false;
    public boolean isRecordPrepare = false;
    public boolean isStopRecording = false;
    public int recordhStream = -1;
    public String recordFileName;

    private BufferedOutputStream bufOs = null;
    private int lastConvertIndex = -1;
    private Set<Integer> destroySet = new HashSet<>();

    /**
     * Creates the instance on the first call and returns that same object on every call after it.
     */
    public static Protocol_APIs getInstance() {
        if (instance == null) {
            instance = new Protocol_APIs();
        }
        return instance;
    }

    /**
     * Declared as an instance method, unlike the static natives below, so it is called on the
     * object from getInstance.
     */
    public native int initCallBack();

    public static native int videoNetClientDeviceIsOnline(byte[] sDID, int totalPings, int timeoutMS);

    public static native int videoNetClientUserLogout(int sessionID);

    public static native int videoNetClientGetNetcardInfo(int sessionID, int[] localip);

    public static native NetcfcVO videoNetClientGetNetcfg(int sessionID);

    public static native DeviceInfoVO videoNetClientGetDeviceInfo(int sessionID);

    /**
     * The session ID comes back in sessionID[0]. Java cannot pass an int by reference, so the
     * native code fills a one-element array the caller allocates.
     */
    public static native int transmitUserLoginInfo(String host, int port, String username, String password, int[] sessionID);

    /**
     * Returns the new live stream handle in stream_handle[0]. Pass that handle to
     * videoNetClientRealStreamDisconnect when done.
     */
    public static native int videoNetClientRealStreamConnect(int sessionID, int nChannel, int nConnType, int clearMode, int[] stream_handle);

    public static native int videoNetClientRealStreamDisconnect(int stream_handle);

    public static native int videoNetClientStreamMediaControl(int sessionID, int mediaCtrl);

    public static native int videoNetClientStreamMediaCB(int maxLen);

    public static native int videoNetClientForceIFrame(int sessionID, int nType);

    /**
     * Takes the start time and the back time as separate year-to-second fields. The created
     * history handle is written into phHistory[0].
     */
    public static native int videoNetClientHistoryStreamMultiTypeCreate(int[] phHistory, int channel, int year, int month, int mday, int hour, int minute, int second, int filetyle, int backyear, int backmonth, int backday, int backhour, int backminute, int backsecond, int type);

    public static native int videoNetClientHistoryStreamQueryConnect(int channel, int mode, int max, int type,  byte[]fac_username, byte[]fac_password,int[] phHistory);

    public static native int videoNetClientHistoryStreamQueryDisconnect(int phHistory);

    public static native int videoNetClientHistoryStreamCB(int maxLen);

    public static native int videoNetClientHistoryStreamDestroy(int phHistory);

    public static native RealMediaHeader getLocalPlayHead(byte[] header);

    public static native int videoNetClientDataExistCheck(int userlogid, byte[] dataType, int[] status);

    public static native int videoNetClientPTZControl(int userlogid, int channel, int tiltSpeed, int panSpeed, int ctrl);

    /**
     * Returns the next batch of record entries as a list built on the native side.
     */
    public static native ArrayList<RecordListVO> videoNetClientHistoryStreamMultiTypeQueryNext(int length);

    public static native int videoNetClientHistoryStreamPosition(int phHistory, int year, int month, int day, int hour, int minute, int second, int havevoice);

    public static native int videoNetClientVoiceStreamCB(int nvoiceLen);
    /**
     * Like the other connect calls, it writes the voice handle into phVoiceStream[0]. That handle
     * is then used by Send and Disconnect.
     */
    public static native int videoNetClientVoiceStreamConnect(int[] phVoiceStream, int nChannel);
    public static native int videoNetClientVoiceStreamDisconnect(int hVoiceStream);
    public static native int videoNetClientVoiceStreamSend(int hVoiceStream, byte[] sVoiceBuf, int nVoiceLen);

}
