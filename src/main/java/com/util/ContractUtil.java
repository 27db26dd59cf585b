/*
 * Sends contract-image and device-policy requests for a device over HTTP on background threads and
 * passes each JSON reply to sendJsonMessage on the main thread. Each public entry point stores the
 * caller's Handler. It then either starts the matching private request at once or, when no access
 * token is saved yet, records the request type and arguments with saveTempData. The same record is
 * written when the server answers 401 or reports invalid_token. Once reqAuthorizationCode has
 * registered the receiver, an ACTION_ACCESS_TOKEN_UPDATE broadcast reads that record back and
 * replays the request with the new token.
 */
package com.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.MaApplication;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.tech.util.LogUtil;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ContractUtil extends BaseAuthorizationUtil {

    /**
     * Shared instance created lazily by getSingleton; the constructor is public, so other
     * instances can still be made alongside it.
     */
    private static ContractUtil m_contractUtil;
    /**
     * Request type codes passed to saveTempData and matched by the receiver's switch. Each code
     * fixes the order and types of the saved argument array.
     */
    private final int REQ_GET_USER_CONTRACT_IMG_BIN = 1;
    private final int REQ_UPDATE_USER_CONTRACT = 2;
    private final int REQ_DELETE_USER_CONTRACT = 3;
    private final int REQ_GET_DEV_POLICY_INFO = 4;
    private final int REQ_SET_DEV_POLICY_INFO = 5;

    /**
     * Set once the token receiver is registered, so later reqAuthorizationCode calls on this
     * instance do not register it a second time.
     */
    private boolean m_bIsRegisterBroadcastReceiver;

    // Replays the pending request once a fresh access token is available
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a token-update broadcast whose boolean extra is true triggers a replay. The
            // extra defaults to false, so a broadcast without it is ignored.
            if ("ACTION_ACCESS_TOKEN_UPDATE".equals(intent.getAction()) &&
                    intent.getBooleanExtra("IT_ACCESS_TOKEN_UPDATE", false)) {
                // The casts depend on the array each code was saved with. For example,
                // REQ_UPDATE_USER_CONTRACT holds {deviceID, page, imgPath}, and (int) unboxes the
                // Integer that page was autoboxed to. An unknown type code matches no case and
                // nothing is sent. The replay calls the private overloads directly, so the token
                // is not rechecked and m_handler keeps whatever handler was stored last.
                switch (getReqType()) {
                    case REQ_GET_USER_CONTRACT_IMG_BIN:
                        reqGetUserContractImgBinReq((String) getReqData()[0]);
                        break;
                    case REQ_UPDATE_USER_CONTRACT:
                        reqUpdateUserContractReq((String) getReqData()[0], (int) getReqData()[1],
                                (String) getReqData()[2]);
                        break;
                    case REQ_DELETE_USER_CONTRACT:
                        reqDeleteUserContractReq((String) getReqData()[0], (int) getReqData()[1]);
                        break;
                    case REQ_GET_DEV_POLICY_INFO:
                        reqGetDevPolicyInfo((String) getReqData()[0]);
                        break;
                    case REQ_SET_DEV_POLICY_INFO:
                        reqSetDevPolicyInfo((JSONObject) getReqData()[0]);
                        break;
                }
            }
        }
    };

    public ContractUtil() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ContractUtil getSingleton() {
        if (m_contractUtil == null) {
            synchronized (ContractUtil.class) {
                if (m_contractUtil == null) {
                    m_contractUtil = new ContractUtil();
                }
            }
        }
        return m_contractUtil;
    }

    @Override
    protected void reqAuthorizationCode() {
        // Registers the token receiver before the base class authorization flow starts, so the
        // update broadcast has somewhere to land.
        if (!m_bIsRegisterBroadcastReceiver) {
            registerBroadcastReceiver();
        }
        super.reqAuthorizationCode();
    }

    private void registerBroadcastReceiver() {
        // The flag is set before registering, so this path calls registerReceiver only once per
        // instance.
        m_bIsRegisterBroadcastReceiver = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_ACCESS_TOKEN_UPDATE");
        // From API 33 registerReceiver takes an export flag, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MaApplication.getContext().registerReceiver(m_broadcastReceiver, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            MaApplication.getContext().registerReceiver(m_broadcastReceiver, intentFilter);
        }
    }

    public void reqGetUserContractImgBinReq(Handler handler, String deviceID) {
        // The handler goes into one inherited field shared by all requests on this instance, so
        // each later call replaces it.
        m_handler = handler;
        // With no saved token the request is only recorded for replay. Nothing is sent until the
        // token-update broadcast arrives.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {
            saveTempData(REQ_GET_USER_CONTRACT_IMG_BIN, 0, new Object[]{deviceID});
            return;
        }
        // With a token present, the request starts immediately on a background thread.
        reqGetUserContractImgBinReq(deviceID);
    }

    public void reqUpdateUserContractReq(Handler handler, String deviceID, int
            page, String imgPath) {
        m_handler = handler;
        if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {
            // page is autoboxed to Integer here, and the receiver unboxes it from index 1.
            saveTempData(REQ_UPDATE_USER_CONTRACT, 0, new Object[]{deviceID, page, imgPath});
            return;
        }
        reqUpdateUserContractReq(deviceID, page, imgPath);
    }

    public void reqDeleteUserContractReq(Handler handler, String deviceID, int
            page) {
        m_handler = handler;
        if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {
            saveTempData(REQ_DELETE_USER_CONTRACT, 0, new Object[]{deviceID, page});
            return;
        }
        reqDeleteUserContractReq(deviceID, page);
    }

    public void reqGetDevPolicyInfo(Handler handler, String deviceID) {
        m_handler = handler;
        if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {
            saveTempData(REQ_GET_DEV_POLICY_INFO, 0, new Object[]{deviceID});
            return;
        }
        reqGetDevPolicyInfo(deviceID);
    }

    public void reqSetDevPolicyInfo(Handler handler, JSONObject json) {
        m_handler = handler;
        if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {
            saveTempData(REQ_SET_DEV_POLICY_INFO, 0, new Object[]{json});
            return;
        }
        // json is sent unchanged as the request data.
        reqSetDevPolicyInfo(json);
    }

    @SuppressLint("StaticFieldLeak")
    private void reqGetUserContractImgBinReq(final String deviceID) {
        // Runs on the thread pool executor instead of the default serial one, so several of these
        // requests can be in flight at once.
        new AsyncTask<String, Object, String>() {
            @Override
            protected String doInBackground(String... strings) {
                HttpClient client = new DefaultHttpClient();
                try {
                    String result = null;
                    // Both the connect timeout and the read timeout are 5000 ms.
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
                    // The token travels as a URL query parameter built by
                    // createGetUserContractImgBinReq.
                    HttpGet httpGet = new HttpGet(createGetUserContractImgBinReq(deviceID));
                    HttpResponse httpResponse = client.execute(httpGet);
                    int s32Code = httpResponse.getStatusLine().getStatusCode();
                    // Only status 200 yields a result. On 401 the request is saved for replay. Any
                    // other status has its body parsed as JSON, and the request is saved only if
                    // the error field is invalid_token.
                    if (s32Code == HttpStatus.SC_OK) {
                        result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    } else if (s32Code == HttpStatus.SC_UNAUTHORIZED) {
                        saveTempData(REQ_GET_USER_CONTRACT_IMG_BIN, 0, new Object[]{deviceID});
                    } else {
                        // A body that is not JSON or has no error field throws, and the catch
                        // turns that into a null result.
                        String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        if ("invalid_token".equals(new JSONObject(strResult).getString("error"))) {
                            saveTempData(REQ_GET_USER_CONTRACT_IMG_BIN, 0, new Object[]{deviceID});
                        }
                    }
                    // result is still null on every non-200 path, so onPostExecute passes null on.
                    return result;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Runs after success and after an exception alike, shutting down this
                    // request's own client.
                    client.getConnectionManager().shutdown();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String strJSON) {
                // Runs on the main thread with the string from doInBackground, which is null on
                // every failure.
                sendJsonMessage(strJSON);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void reqUpdateUserContractReq(final String deviceID, final int page, final String imgPath) {
        new AsyncTask<String, Object, String>() {
            @Override
            protected String doInBackground(String... strings) {
                HttpClient client = new DefaultHttpClient();
                try {
                    String result = null;
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

                    // Example: deviceID "abc" and page 2 upload under the name abc-2.jpg.
                    HttpPost httpPost = new HttpPost(createUpdateUserContractReq(deviceID, page));

                    // The uploaded file is the path BitmapUtil.compressImage returns for imgPath,
                    // not imgPath itself. The saved replay data keeps the original imgPath, so a
                    // replay compresses again.
                    FileBody fileBody = new FileBody(new File(
                            BitmapUtil.compressImage(imgPath)));

                    MultipartEntity reqEntity = new MultipartEntity();
                    // The image is sent as the single multipart part named attach[].
                    reqEntity.addPart("attach[]", fileBody);
                    httpPost.setEntity(reqEntity);

                    HttpResponse httpResponse = client.execute(httpPost);
                    int s32Code = httpResponse.getStatusLine().getStatusCode();
                    LogUtil.d("s32Code=" + s32Code);
                    if (s32Code == HttpStatus.SC_OK) {
                        result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    } else if (s32Code == HttpStatus.SC_UNAUTHORIZED) {
                        // The 401 body is read only for logging before the request is saved.
                        LogUtil.d("Body:" + EntityUtils.toString(httpResponse.getEntity(),
                                "utf-8"));
                        saveTempData(REQ_UPDATE_USER_CONTRACT, 0, new Object[]{deviceID, page, imgPath});
                    } else {
                        String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        if ("invalid_token".equals(new JSONObject(strResult).getString("error"))) {
                            // The saved array has the same layout as in the public overload, so
                            // the receiver's casts line up.
                            saveTempData(REQ_UPDATE_USER_CONTRACT, 0, new Object[]{deviceID, page, imgPath});
                        }
                    }
                    return result;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    client.getConnectionManager().shutdown();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String strJSON) {
                sendJsonMessage(strJSON);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void reqDeleteUserContractReq(final String deviceID, final int page) {
        new AsyncTask<String, Object, String>() {
            @Override
            protected String doInBackground(String... strings) {
                HttpClient client = new DefaultHttpClient();
                try {
                    String result = null;
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
                    // Unlike the image requests, this one POSTs to the bare getReqAccess address
                    // with the token in the JSON body instead of the URL.
                    HttpPost httpPost = new HttpPost(getReqAccess());
                    httpPost.addHeader("Content-Type", "application/json");

                    // Builds {version:"1.0", session:{user:{userId, accessToken}},
                    // request:{type:"DeleteUserContractReq", data:{userId, page}}}, with deviceID
                    // filling both userId fields.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("version", "1.0");
                    JSONObject session = new JSONObject();
                    JSONObject user = new JSONObject();
                    user.put("userId", deviceID);
                    user.put("accessToken", SharedPreferencesUtil.getAccessToken());
                    session.put("user", user);
                    jsonObject.put("session", session);

                    JSONObject request = new JSONObject();
                    request.put("type", "DeleteUserContractReq");
                    JSONObject json = new JSONObject();
                    json.put("userId", deviceID);
                    json.put("page", page);
                    request.put("data", json);
                    jsonObject.put("request", request);
                    // Only the request part is logged, which leaves the session token out of this
                    // line.
                    LogUtil.d("Post:" + request.toString());
                    httpPost.setEntity(new StringEntity(jsonObject.toString()));

                    HttpResponse response = client.execute(httpPost);
                    int s32Code = response.getStatusLine().getStatusCode();
                    LogUtil.d("s32Code=" + s32Code);
                    if (s32Code == HttpStatus.SC_OK) {
                        result = EntityUtils.toString(response.getEntity(), "utf-8");
                    } else if (s32Code == HttpStatus.SC_UNAUTHORIZED) {
                        LogUtil.d("Body:" + EntityUtils.toString(response.getEntity(),
                                "utf-8"));
                        // Saved with the same {deviceID, page} layout that the receiver casts
                        // back.
                        saveTempData(REQ_DELETE_USER_CONTRACT, 0, new Object[]{deviceID, page});
                    } else {
                        String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
                        if ("invalid_token".equals(new JSONObject(strResult).getString("error"))) {
                            saveTempData(REQ_DELETE_USER_CONTRACT, 0, new Object[]{deviceID, page});
                        }
                    }
                    return result;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    client.getConnectionManager().shutdown();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String strJSON) {
                // Receives null after any failure, including the 401 case that queued a replay.
                sendJsonMessage(strJSON);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void reqGetDevPolicyInfo(final String deviceID) {
        new AsyncTask<String, Object, String>() {
            @Override
            protected String doInBackground(String... strings) {
                HttpClient client = new DefaultHttpClient();
                try {
                    String result = null;
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
                    HttpPost httpPost = new HttpPost(getReqAccess());
                    httpPost.addHeader("Content-Type", "application/json");

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("version", "1.0");
                    JSONObject session = new JSONObject();
                    JSONObject user = new JSONObject();
                    // Here the session userId is the account from MaApplication, while deviceID
                    // goes into data as devId.
                    user.put("userId", MaApplication.getAccount());
                    user.put("accessToken", SharedPreferencesUtil.getAccessToken());
                    session.put("user", user);
                    jsonObject.put("session", session);

                    JSONObject request = new JSONObject();
                    request.put("type", "GetDevPolicyInfo");
                    JSONObject json = new JSONObject();
                    json.put("devId", deviceID);
                    request.put("data", json);
                    jsonObject.put("request", request);
                    LogUtil.d("Post:" + request.toString());
                    // The JSON body is encoded as UTF-8.
                    httpPost.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));

                    HttpResponse response = client.execute(httpPost);
                    int s32Code = response.getStatusLine().getStatusCode();
                    LogUtil.d("s32Code=" + s32Code);
                    if (s32Code == HttpStatus.SC_OK) {
                        result = EntityUtils.toString(response.getEntity(), "utf-8");
                    } else if (s32Code == HttpStatus.SC_UNAUTHORIZED) {
                        LogUtil.d("Body:" + EntityUtils.toString(response.getEntity(),
                                "utf-8"));
                        // Saved with a one-element {deviceID} array, matching the receiver's case.
                        saveTempData(REQ_GET_DEV_POLICY_INFO, 0, new Object[]{deviceID});
                    } else {
                        String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
                        if ("invalid_token".equals(new JSONObject(strResult).getString("error"))) {
                            saveTempData(REQ_GET_DEV_POLICY_INFO, 0, new Object[]{deviceID});
                        }
                    }
                    return result;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    client.getConnectionManager().shutdown();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String strJSON) {
                sendJsonMessage(strJSON);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void reqSetDevPolicyInfo(final JSONObject objData) {
        new AsyncTask<String, Object, String>() {
            @Override
            protected String doInBackground(String... strings) {
                HttpClient client = new DefaultHttpClient();
                try {
                    String result = null;
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
                    HttpPost httpPost = new HttpPost(getReqAccess());
                    httpPost.addHeader("Content-Type", "application/json");
                    // Adds a separate charset header alongside Content-Type.
                    httpPost.addHeader("charset", "UTF-8");

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("version", "1.0");
                    JSONObject session = new JSONObject();
                    JSONObject user = new JSONObject();
                    user.put("userId", MaApplication.getAccount());
                    user.put("accessToken", SharedPreferencesUtil.getAccessToken());
                    session.put("user", user);
                    jsonObject.put("session", session);

                    JSONObject request = new JSONObject();
                    request.put("type", "SetDevPolicyInfo");
                    // objData is inserted as given, so the caller decides every data field. The
                    // same object is saved for replay on 401 or invalid_token.
                    request.put("data", objData);
                    jsonObject.put("request", request);
                    LogUtil.d("Post:" + request.toString());
                    httpPost.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));

                    HttpResponse response = client.execute(httpPost);
                    int s32Code = response.getStatusLine().getStatusCode();
                    LogUtil.d("s32Code=" + s32Code);
                    if (s32Code == HttpStatus.SC_OK) {
                        result = EntityUtils.toString(response.getEntity(), "utf-8");
                    } else if (s32Code == HttpStatus.SC_UNAUTHORIZED) {
                        LogUtil.d("Body:" + EntityUtils.toString(response.getEntity(),
                                "utf-8"));
                        saveTempData(REQ_SET_DEV_POLICY_INFO, 0, new Object[]{objData});
                    } else {
                        String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
                        if ("invalid_token".equals(new JSONObject(strResult).getString("error"))) {
                            saveTempData(REQ_SET_DEV_POLICY_INFO, 0, new Object[]{objData});
                        }
                    }
                    // Null on every non-200 path, as in the other requests.
                    return result;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    client.getConnectionManager().shutdown();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String strJSON) {
                // Delivers the policy reply, or null, to the shared handler path.
                sendJsonMessage(strJSON);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Example: deviceID "abc" gives
     * <getReqAccess()>?opt=GetUserContractImgBinReq&userId=abc&page=-1&access_token=<token>. page
     * is always -1, and deviceID and the token are appended without URL encoding.
     */
    private String createGetUserContractImgBinReq(String deviceID) {
        StringBuilder builder = new StringBuilder();
        builder.append(getReqAccess())
                .append("?opt=GetUserContractImgBinReq").append("&userId=")
                .append(deviceID)
                .append("&page=-1").append("&access_token=")
                .append(SharedPreferencesUtil.getAccessToken());
        return builder.toString();
    }

    /**
     * Builds
     * <getReqAccess()>?opt=UpdateUserContractReq&access_token=<token>&name=<deviceID>-<page>.jpg,
     * so the page number appears only inside the file name.
     */
    private String createUpdateUserContractReq(String deviceID, int page) {
        StringBuilder builder = new StringBuilder();
        builder.append(getReqAccess())
                .append("?opt=UpdateUserContractReq")
                .append("&access_token=").append(SharedPreferencesUtil.getAccessToken())
                .append("&name=").append(deviceID).append("-").append(page).append(".jpg");
        return builder.toString();
    }

}
