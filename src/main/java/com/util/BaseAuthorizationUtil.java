/*
 * Runs a two-step authorization before a subclass's request: saveTempData stores the request type,
 * data type and data, then reqAuthorizationCode posts a JSON login request on a background thread
 * and reads an authorization code from a 302 redirect. On the UI thread that code goes to
 * reqAccessToken, which exchanges it for a token in a second background request. parseData saves
 * any access_token, and each outcome ends in an ACTION_ACCESS_TOKEN_UPDATE broadcast carrying true
 * or false. The stored request fields stay readable through the getters, and sendJsonMessage hands
 * response text to the subclass-set m_handler.
 */
package com.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.MaApplication;
import com.tech.util.LogUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

//访问需要授权的基础工具类
public abstract class BaseAuthorizationUtil {

	/**
	 * Written together by saveTempData before authorization starts; this class only stores and
	 * returns them.
	 */
	private int m_s32ReqType;
	private int m_s32ReqDataType;
	private Object[] m_arrayReqData;

	/**
	 * Set by subclasses; sendJsonMessage does nothing while it is null.
	 */
	protected Handler m_handler;

	/**
	 * Built from the stored third-party server address; the same host and port feed the token and
	 * resource URLs below.
	 */
	private String getReqAuthorizationCode() {
		String strUrl = "http://" + SharedPreferencesUtil.getTrdPartySvrIp() 
			+ ":" + SharedPreferencesUtil.getTrdPartySvrPort() 
			+ "/oauth2/3rdPartyAuth.php?response_type=code&client_id=app&state=xyz&redirect_uri=https://www.getpostman.com/oauth2/callback";

		return strUrl;
	}

	private String getReqAccessToken() {
		String strUrl = "http://" + SharedPreferencesUtil.getTrdPartySvrIp() 
			+ ":" + SharedPreferencesUtil.getTrdPartySvrPort() 
			+ "/oauth2/token.php?redirect_uri=https://www.getpostman.com/oauth2/callback";

		return strUrl;
	}

	protected String getReqAccess() {
		String strUrl = "http://" + SharedPreferencesUtil.getTrdPartySvrIp() 
			+ ":" + SharedPreferencesUtil.getTrdPartySvrPort()
			+ "/3rdParty/Resource.php";

		return strUrl;
	}

	@SuppressLint("StaticFieldLeak")
	protected void reqAuthorizationCode() {
		new AsyncTask<String, Object, String>() {
			@Override
			protected String doInBackground(String[] args) {
				HttpClient client = new DefaultHttpClient();
				try {
					client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
					client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
					HttpPost post = new HttpPost(getReqAuthorizationCode());
					post.addHeader("Content-Type", "application/json");

					HttpParams params = client.getParams();
					// Redirects must not be followed: the code is read from the Location header of
					// the 302 reply, which an auto-followed redirect would hide.
					params.setParameter(ClientPNames.HANDLE_REDIRECTS, Boolean.FALSE);
					post.setParams(params);

					JSONObject jsVersion = new JSONObject();
					jsVersion.put("version", "1.0");

					JSONObject jsSession = new JSONObject();
					JSONObject jsUser = new JSONObject();
					jsUser.put("userId", MaApplication.getAccount());
					jsUser.put("userPwd", SharedPreferencesUtil.getPassword());
					jsSession.put("user", jsUser);
					jsVersion.put("session", jsSession);

					JSONObject jsRequest = new JSONObject();
					jsRequest.put("type", "LoginRequest");
					jsVersion.put("request", jsRequest);

					// 请求体含密码,只记录请求类型
					LogUtil.d("Post:" + jsRequest.toString());
					post.setEntity(new StringEntity(jsVersion.toString(), "UTF-8"));

					HttpResponse response = client.execute(post);
					int s32Code = response.getStatusLine().getStatusCode();
					LogUtil.d("s32Code:" + s32Code);

					if (s32Code == 302) {
						Header location = response.getFirstHeader("Location");
						if (location != null) {
							String strLocation = location.getValue();
							// The code is the text between "code=" and "&state", e.g. a Location
							// ending "?code=ab12&state=xyz" yields "ab12"; if "&state" is absent
							// the substring call throws, the catch logs it and null is returned.
							String strCode = strLocation.substring(strLocation.indexOf("code=") + 5, strLocation.indexOf("&state"));
							return strCode;
						}
					} else {
						LogUtil.d("ResponseCode:" + s32Code);
						LogUtil.d("Body:" + EntityUtils.toString(response.getEntity(), "utf-8"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The client is created per task and shut down here whether the request
					// succeeded or failed.
					client.getConnectionManager().shutdown();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String strCode) {
				// Runs on the UI thread and always continues to the token step, even with a null
				// code, where the empty check sends the failure broadcast.
				reqAccessToken(strCode);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@SuppressLint("StaticFieldLeak")
	private void reqAccessToken(final String code) {
		LogUtil.d("Code:" + code);

		// A missing code ends the flow with a false broadcast and no second network request.
		if (TextUtils.isEmpty(code)) {
			sendAccessTokenUpdateBroadcast(false);
			return;
		}

		new AsyncTask<String, Object, String>() {
			@Override
			protected String doInBackground(String[] args) {
				HttpClient client = new DefaultHttpClient();
				try {
					client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
					client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
					HttpPost post = new HttpPost(getReqAccessToken());

					String strHeadBase64 = "app:app";
					String strHead64Encode = Base64.encodeToString(strHeadBase64.getBytes(), Base64.NO_WRAP);
					// HTTP Basic with fixed client credentials; NO_WRAP keeps the Base64 output
					// free of the line break that would corrupt the header.
					post.addHeader("Authorization", "Basic "+strHead64Encode);
					post.addHeader("Content-Type", "application/json");
					JSONObject jsCode = new JSONObject();
					jsCode.put("code", code);
					jsCode.put("redirect_uri", "https://www.getpostman.com/oauth2/callback");
					jsCode.put("grant_type", "authorization_code");

					LogUtil.d("Post:" + jsCode.toString());
					post.setEntity(new StringEntity(jsCode.toString()));

					HttpResponse response = client.execute(post);
					int s32Code = response.getStatusLine().getStatusCode();
					LogUtil.d("s32Code:" + s32Code);

					// Only a 200 reply returns its body for parsing; other statuses log the body
					// and fall through to null.
					if (s32Code == 200) {
						String strRecv = EntityUtils.toString(response.getEntity(), "utf-8");
						return strRecv;
					} else {
						LogUtil.d("ResponseCode:" + s32Code);
						LogUtil.d("Body:" + EntityUtils.toString(response.getEntity(), "utf-8"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String strRecv) {
				parseData(strRecv);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void parseData(String strRecv) {
		boolean IsUpdata = false;

		if (!TextUtils.isEmpty(strRecv)) {
			JSONObject dataJson = null;
			String strAccessToken = "";
			try {
				dataJson = new JSONObject(strRecv);
				// getString throws when access_token is absent, leaving strAccessToken empty, so
				// nothing is saved and the broadcast reports false.
				strAccessToken = dataJson.getString("access_token");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(strAccessToken)) {
				SharedPreferencesUtil.saveAccessToken(strAccessToken);
				IsUpdata = true;
			}
		}

		sendAccessTokenUpdateBroadcast(IsUpdata);
	}

	private void sendAccessTokenUpdateBroadcast(boolean IsUpdata) {
		// Receivers learn the outcome only through this boolean extra; true means a new token was
		// just saved.
		Intent msg = new Intent("ACTION_ACCESS_TOKEN_UPDATE");
		msg.putExtra("IT_ACCESS_TOKEN_UPDATE", IsUpdata);
		MaApplication.getContext().sendBroadcast(msg);
	}

	protected void saveTempData(int s32ReqType, int s32ReqDataType, Object[] arrayReqData) {
		setReqType(s32ReqType);
		setReqDataType(s32ReqDataType);
		setReqData(arrayReqData);
		// Authorization starts on every call, so each stored request triggers a fresh code and
		// token exchange.
		reqAuthorizationCode();
	}

	protected void sendJsonMessage(String strRecv) {
		// Empty text or a missing handler drops the message; otherwise the text travels as msg.obj
		// with what set to 4661.
		if (!TextUtils.isEmpty(strRecv) && m_handler != null) {
			Message msg = new Message();
			msg.obj = strRecv;
			msg.what = 4661;
			m_handler.sendMessage(msg);
		}
	}

	protected void setReqType(int s32ReqType) {
		m_s32ReqType = s32ReqType;
	}

	protected int getReqType() {
		return m_s32ReqType;
	}

	protected void setReqDataType(int s32ReqDataType) {
		m_s32ReqDataType = s32ReqDataType;
	}

	protected int getReqDataType() {
		return m_s32ReqDataType;
	}

	protected void setReqData(Object[] arrayReqData) {
		m_arrayReqData = arrayReqData;
	}

	protected Object[] getReqData() {
		return m_arrayReqData;
	}
}
