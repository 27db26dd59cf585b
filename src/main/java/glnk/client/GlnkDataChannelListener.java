/*
 * Callbacks for a data channel's connection lifecycle, authorization, permission, data rate and
 * forwarding address; JNIDataAdapter invokes them on its handler's Looper.
 */
package glnk.client;

public interface GlnkDataChannelListener {
    public void onConnecting();
    public void onConnected(int mode, String peerIP, int peerPort);
    public void onDisconnected(int reason);
    public void onModeChanged(int mode, String peerIP, int peerPort);
    public void onAuthorized(int mode);
    public void onPermision(int permision);
    public void onDataRate(int rate);
    public void onReConnecting();
    public void onGetFwdAddr(int channle, String addr, int port);
}
