/*
 * Turns channel events into calls on an IDataSourceForJava. Each event is an Android Message: its
 * what code picks the callback, and arg1, arg2 and obj carry the values. EventHandler decodes it
 * on the Looper chosen at construction and calls the data source directly or through the adapter's
 * private forwarders. The constructor binds the native side to the DataChannel's context with
 * native_setup, and release or finalization calls native_release.
 */
package glnk.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class JNIDataAdapter {
       
	private int tellu = 0;
	/**
	 * Being a static nested class, it holds no implicit outer reference; it reaches the adapter
	 * through mDataAdapter instead.
	 */
	private static class EventHandler extends Handler {
       
	   private JNIDataAdapter mDataAdapter;
	   public EventHandler(JNIDataAdapter dataAdapter, Looper looper) {
		   super(looper);
		   mDataAdapter = dataAdapter;
	   }
	   @Override 
	   public void handleMessage(Message msg) { 
		   switch (msg.what) { 
		     case 1: // connecting
		    	 mDataAdapter.datasource.onConnecting();
		         break;
		     case 2: // connected
		    	 // Connected and mode-changed events carry the mode in arg1, the peer IP string in
		    	 // obj and the port in arg2.
		    	 mDataAdapter.onConnected(msg.arg1, (String)msg.obj, msg.arg2);
		    	 break;
		     case 3: // disconnected
		    	 mDataAdapter.onDisconnected(msg.arg1);
		    	 break;
		     case 4: // mode changed
		    	 mDataAdapter.onModeChanged(msg.arg1, (String)msg.obj, msg.arg2);
		    	 break;
		     case 5: // authorization result and permission
		    	 // One message yields two callbacks: authorization with the mode from arg1, then
		    	 // permission with arg2.
		    	 mDataAdapter.onAuthorized(msg.arg1);
		    	 mDataAdapter.datasource.onPermision(msg.arg2);
		    	 break;
		     case 6: // data rate
		    	 mDataAdapter.datasource.onDataRate(msg.arg1);
		    	 break;
		     case 7: // reconnecting
		    	 mDataAdapter.datasource.onReConnecting();
		    	 break;
		     case 10: // forward address
		    	 mDataAdapter.onGetFwdAddr(msg.arg1, (String)msg.obj, msg.arg2);
		    	 break;
		     case 8: // keep-alive response
		    	 mDataAdapter.datasource.onKeepliveResp(msg.arg1);
		    	 break;
                case 51: // remote file response, arg1 packs two 16-bit values
		    	 // The high 16 bits of arg1 become error and the low 16 become errCode, so
		    	 // 0x00030005 gives error 3 and errCode 5. The shift is arithmetic, so a set top
		    	 // bit makes error negative.
		    	 mDataAdapter.datasource.onRemoteFileResp(msg.arg1 >> 16, msg.arg1&0xFFFF, msg.arg2);
		    	 break;
                case 41: // remote file search response
		    	 mDataAdapter.datasource.onRemoteFileSearchResp(msg.arg1, msg.arg2);
		    	 break;
                case 42: // remote file search response 2
		    	 mDataAdapter.datasource.onRemoteFileSearchResp2(msg.arg1, msg.arg2);
		    	 break;
                case 52: // remote file control response
		    	 mDataAdapter.datasource.onRemoteFileCtrlResp(msg.arg1, msg.arg2);
		    	 break;
         
                case 53: // remote file control response 2
 		    	 mDataAdapter.datasource.onRemoteFileCtrlResp2(msg.arg1, msg.arg2);
 		    	 break;
                case 54: // end of controlled file
		    	 mDataAdapter.datasource.onEndOfFileCtrl(msg.arg1);
		    	 break;
                case 59: // remote file end
		    	 mDataAdapter.datasource.onRemoteFileEOF();
		    	 break;
                case 60: // device record version
                	 mDataAdapter.datasource.onDevRecVersion(msg.arg1,msg.arg2);
                	 break;
                case 64: // download response
               	 	 mDataAdapter.datasource.onDownloadResp(msg.arg1, msg.arg2);
               	 	 break;
                case 66: // download data info
          	 	 	mDataAdapter.datasource.onDownloadDataInfo(msg.arg1, msg.arg2);
          	 	 	break;
                case 67: // download end
                	mDataAdapter.datasource.onDownloadEOF(msg.arg1);
                	break;
                case 70: // video frame rate
                	// The three video-rate codes read their value from arg2, not arg1.
                	mDataAdapter.datasource.onVideoFrameRate(msg.arg2);
	                break;
                case 71: // app video frame rate
                	mDataAdapter.datasource.onAppVideoFrameRate(msg.arg2);
	                break;
                case 69: // open video process
                	mDataAdapter.datasource.onOpenVideoProcess(msg.arg2);
	                break;
             // Unknown codes are ignored.
             default: 
                 break; 
		   } 
	   }       
    };    
	// java side member variables 
	private EventHandler mEventHandler = null;
	/**
	 * Set once in the constructor; every handler case dereferences it, so a null data source makes
	 * any event throw NullPointerException.
	 */
	private IDataSourceForJava datasource = null;
	
    final public String TAG = "JNIDataAdapter java";
    
    /*
     *  constructor
     */
    public JNIDataAdapter(IDataSourceForJava dataSource, DataChannel channel){
    	mEventHandler = null;
        Looper looper;
        // Events run on the creating thread's Looper if it has one, otherwise on the main Looper;
        // if neither exists, no handler is made.
        if ((looper = Looper.myLooper()) != null) {
        	mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
        	mEventHandler = new EventHandler(this, looper);
        } else {
        	mEventHandler = null;
        }

       this.datasource = dataSource;
	   
       // Reads the DataChannel's native context at this moment; the weak reference does not by
       // itself keep this adapter alive.
       native_setup(new WeakReference<JNIDataAdapter> (this), channel.getChannelContext());
    }
    
    private native void native_setup(Object JNIDataAdapterWeak, long channelContext);
    private native void native_release();

    /**
     * GlnkChannel calls this when it owns the adapter, and finalize calls it as well.
     */
    public final void release() {  	
    	native_release();     	
    }
    /* 
     * forward events to the data source
     */
    private void onGetFwdAddr(int channle, String addr, int port) {
        
        datasource.onGetFwdAddr(channle, addr, port);
    }
    
	/**
	 * These private forwarders are reached only from EventHandler and pass their values straight
	 * to the data source.
	 */
	private void onConnected(int mode, String peerIP, int peerPort) {
		datasource.onConnected(mode, peerIP, peerPort);
	}
	
	private void onModeChanged(int mode, String peerIP, int peerPort) {
		datasource.onModeChanged(mode, peerIP, peerPort);
	}
	
	private void onDisconnected(int reason) {
		datasource.onDisconnected(reason);
	}
	
	private void onAuthorized(int mode) {
		datasource.onAuthorized(mode);
	}

    /**
     * Releases the native binding when the adapter is collected, calling release before
     * super.finalize.
     */
    @Override
    protected void finalize() throws Throwable {

        release();
        super.finalize();
    }
}
