/*
 * Bridges a Cocos2d-x Lua game and the Inke host SDK using only static state. Lua registers one
 * callback with registerLuaCallFunc. Preload progress, red-dot data, exchange requests, exit and
 * every HTTP result are turned into JSON with a callfuncType key and sent to that callback by
 * postMsgToLua on the GL thread. init must run first. The usual order is registerInke,
 * preloadInke, then loginInke. An SDK pTrigger stores the product id and context that openPApp,
 * openPSelectView, the loading layer and pSuccess or pFail then use.
 */
package com.sybelix.xsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quavatro.ingkee.sdkplugin.IInkeHostCallback;
import com.quavatro.ingkee.sdkplugin.IInkePreloadCallback;
import com.quavatro.ingkee.sdkplugin.IInkeRedDotCallback;
import com.quavatro.ingkee.sdkplugin.InKeSdkHostAPI;
import com.quavatro.ingkee.sdkplugin.entity.InkeHostConfig;
import com.quavatro.ingkee.sdkplugin.entity.InkeUserInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class InkeInterface {
	private final static String TAG = "inkelog.InkeInterface";

	private final static String EVENT_PRELOAD = "INKE_PRELOAD"; //预加载回调
	private final static String EVENT_EXCHANGE = "EXCHANGE"; //兑换
	private final static String EVENT_RED_DOT = "REQ_RED_DOT"; //红点
	private final static String EVENT_EXIT = "INKE_CLOSE"; //退出

	/**
	 * Both are set only by init to the same activity; postMsgToLua casts myContext to AppActivity,
	 * so init needs the game's AppActivity.
	 */
	private static Activity mActivity = null;
	private static Context myContext = null;

	private static int gCallFuncHandler = -1; // 接收主函数, -1: none

	/**
	 * openId through userPortrait are cached by loginInke so loginTrigger can hand the same user
	 * back to the SDK; until then they are empty strings and sex 1. prepId holds the product of
	 * the last pTrigger for pSuccess and pFail.
	 */
	private static String prepId = "", openId = "", accessToken = "", nickName = "";
	private static int userSex = 1;
	private static String userPortrait = "";

	/**
	 * Set only by pTrigger and used as the Intent context by openPApp, openPSelectView and
	 * showLoadingLayer, so those screens use the context of the last exchange request.
	 */
	private static Context inkeContext = null;
	static IInkeHostCallback inkeCallback = new IInkeHostCallback() {
		@Override
		public void loginTrigger(Context context) {
			// Rebuilds the user from the values loginInke cached, the same five that start
			// received, and answers the SDK's login request with them.
			InkeUserInfo loginData = new InkeUserInfo();
			loginData.openid = openId;
			loginData.token = accessToken;
			loginData.nickname = nickName;
			loginData.sex = userSex;
			loginData.portrait = userPortrait;
			InKeSdkHostAPI.dealLogin(loginData);
		}

		@Override
		public void pTrigger(Context context , String productid) {
			// The product is kept for dealP in pSuccess or pFail, which also close the loading
			// layer opened here before Lua is told of the exchange.
			prepId = productid;
			inkeContext = context;
			JSONObject msgJson = new JSONObject();
			try {
				msgJson.put("callfuncType",EVENT_EXCHANGE);
				msgJson.put("preId",prepId);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			InkeInterface.showLoadingLayer();
			InkeInterface.postMsgToLua(msgJson.toString());
		}

		@Override
		public void exitTrigger() {
			JSONObject msgJson = new JSONObject();
			try {
				// Only callfuncType is sent; the exit event has no other fields.
				msgJson.put("callfuncType",EVENT_EXIT);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			InkeInterface.postMsgToLua(msgJson.toString());
		}
	};

	// 用于处理http请求的返回数据
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// These keys match the ones written by the HTTP threads and sendFailToLua; each
			// becomes a JSON field, with funcType renamed callfuncType so Lua can route it like
			// the SDK events.
			Bundle responseData = msg.getData();
			String response = responseData.getString("response");
			String funcType = responseData.getString("funcType");
			String result = responseData.getString("result");

			Log.v(TAG, "请求结果:" + response);

			JSONObject msgJson = new JSONObject();
			try {
				msgJson.put("callfuncType",funcType);
				msgJson.put("result", result);
				msgJson.put("response", response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			InkeInterface.postMsgToLua(msgJson.toString());
		}
	};

	/**
	 * Passed to InkeHostConfig as its third argument in registerInke.
	 */
	private final static String inkeVersion = "1.2.0";
	/**
	 * Set as soon as a loading screen is asked for; showLoadingLayer starts no second one until
	 * closeLoadingLayer clears it.
	 */
	private static Intent  loadingIntent = null;

	/**
	 * Must run before any other method here, since they reach myContext or mActivity.
	 */
	public static void init(Activity mThisActivity) {
		mActivity = mThisActivity;
		myContext = mThisActivity;
	}

	/**
	 * 初始化第三方SDK
	 */
	public static void registerInke(String productId , String deviceId , String innerId) {
		InkeHostConfig config = new InkeHostConfig(productId, deviceId , inkeVersion);
		// Registers inkeCallback, so the SDK's login, exchange and exit requests arrive at the
		// methods above; the red-dot listener is attached right after.
		InKeSdkHostAPI.register(myContext,inkeCallback,config);

		InkeInterface.showRedDot();
	}

	public static void preloadInke() {
		InKeSdkHostAPI.preload(myContext, new IInkePreloadCallback() {
			@Override
			public void onStatusChange(int status, int progress) {
				Log.d(TAG, "host preload status:" + status + " progress:"+progress);

				JSONObject msgJson = new JSONObject();
				try {
					msgJson.put("callfuncType",EVENT_PRELOAD);
					// Status and progress are sent as strings: status 2 and progress 40 become "2"
					// and "40".
					msgJson.put("status",String.valueOf(status));
					msgJson.put("progress",String.valueOf(progress));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				InkeInterface.postMsgToLua(msgJson.toString());
			}
		});
	}

	public static void showRedDot() {
		InKeSdkHostAPI.showRedDot(new IInkeRedDotCallback() {
			@Override
			public void redDot(String data) {
				Log.d(TAG, "host redDot:" + data);

				JSONObject msgJson = new JSONObject();
				try {
					msgJson.put("callfuncType",EVENT_RED_DOT);
					// The SDK's data string is passed through unparsed as response.
					msgJson.put("response",data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				InkeInterface.postMsgToLua(msgJson.toString());
			}
		});
	}

	public static void loginInke(String mOpenid, String mToken, String mNickName, String mSex, String mPortrait) {
		// If mSex is not a decimal integer, parseInt throws NumberFormatException after openId,
		// accessToken and nickName have already changed, and start is not called.
		openId = mOpenid;
		accessToken = mToken;
		nickName = mNickName;
		userSex = Integer.parseInt(mSex);
		userPortrait = mPortrait;

		InkeUserInfo loginData = new InkeUserInfo();
		loginData.openid = openId;
		loginData.token = accessToken;
		loginData.nickname = nickName;
		loginData.sex = userSex;
		loginData.portrait = userPortrait;
		InKeSdkHostAPI.start(myContext,loginData);
	}

	public static void openPApp(final String pUrl) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Started on the UI thread; pUrl reaches XLWaitView as the loadUrl extra.
				Intent waitIntent = new Intent(inkeContext, XLWaitView.class);
				waitIntent.putExtra("loadUrl", pUrl);
				mActivity.startActivity(waitIntent);
			}
		});
	}


	public static void pSuccess() {
		// Answers for the product of the last pTrigger; if a second pTrigger came first, prepId
		// holds the newer product and only that one is answered.
		InKeSdkHostAPI.dealP(prepId,true);
		closeLoadingLayer();
	}
	public static void pFail() {
		InKeSdkHostAPI.dealP(prepId,false);
		closeLoadingLayer();
	}

	public static void updateUserAssets(int coin) {
		Log.v(TAG, "updateUserAssets");
		// coin is forwarded unchanged.
		InKeSdkHostAPI.setGlod(coin);
	}

	public static void registerLuaCallFunc(int callfunc) {
		// Only one Lua function is held: the previous handle is released before being replaced, so
		// Lua can call this again to switch callbacks.
		if (gCallFuncHandler != -1) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(gCallFuncHandler); // 先将其释放
		}

		gCallFuncHandler = callfunc; // 保存 lua回调函数
	}

	// 调用此函数向lua 层发送消息
	public static void postMsgToLua(final String message) {
		// 向OpenGL渲染线程中提交任务。 帮定事件需要在渲染线程中执行。
		((AppActivity) myContext).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Checked when the task runs on the GL thread, not when it is posted, so a
				// function registered in the meantime still receives the message; with none
				// registered the message is dropped.
				if (gCallFuncHandler != -1) { // invoke lua script
					Log.v(TAG, "postMsgToLua");
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(gCallFuncHandler, message);
				}
			}
		});

	}

	public static void openPSelectView(final String orderInfo) {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent pSelIntent = new Intent(inkeContext, XLSelectView.class);
				// orderInfo is passed to XLSelectView as is.
				pSelIntent.putExtra("orderInfo", orderInfo);
				mActivity.startActivity(pSelIntent);
			}
		});
	}


	public static void showLoadingLayer() {
		if(loadingIntent == null){
			// The runnable compares against its own Intent. Example: show, close, show again
			// before the UI thread runs; the first runnable sees loadingIntent holding the second
			// Intent and skips, the second starts it, so only one LoadingActivity opens.
			final Intent intent = loadingIntent = new Intent(inkeContext, LoadingActivity.class);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Not started if closeLoadingLayer ran first.
					if (loadingIntent == intent) {
						mActivity.startActivity(intent);
					}
				}
			});
		}
	}

	public static void closeLoadingLayer() {
		// Does nothing when no layer was requested; clearing loadingIntent also cancels a start
		// still queued by showLoadingLayer and lets the next call open a new one.
		if(loadingIntent != null){
			LoadingActivity.close();
			loadingIntent = null;
		}
	}

	
	// http协议 get请求 funcType:回调的类型,提供给lua层标识 jsonHeader:json格式的http head; jsonHeader = "";表示不需要填写
	public static void sendHttpRequestGet(final String reqUrl, final String jsonHeader, final String funcType) {
		// Each call gets its own thread, so results can reach Lua in any order; funcType lets Lua
		// match each one.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(reqUrl);
					HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
					httpURLConnection.setRequestMethod("GET");
					// A connect or read timeout of 5 s throws IOException, which reaches Lua as
					// "fail" with an empty response, like a failed connection.
					httpURLConnection.setConnectTimeout(5000);
					httpURLConnection.setReadTimeout(5000);
					httpURLConnection.setUseCaches(false);
					// The fixed headers are set first, so keys in jsonHeader with the same names
					// replace them.
					httpURLConnection.setRequestProperty("Content-type", "application/json");
					httpURLConnection.setRequestProperty("Charset", "UTF-8");

					if (!"".equals(jsonHeader)) {
						// Invalid JSON here is only logged; the request still goes out with the
						// headers set so far.
						try {
							JSONObject headerJson = new JSONObject(jsonHeader);
							Iterator<String> allkeys = headerJson.keys();
							String tmpKey = null;
							while (allkeys.hasNext()) {
								tmpKey = allkeys.next();
								httpURLConnection.setRequestProperty(tmpKey, headerJson.getString(tmpKey));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// getResponseCode sends the request and waits for the status. Only 200 counts
					// as success: 201 or 204, for example, is reported as "fail", with the body
					// read from the error stream.
					int responseCode = httpURLConnection.getResponseCode();
					String result = "success";
					BufferedInputStream inputStream;
					if (responseCode == HttpURLConnection.HTTP_OK) {
						inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
					} else {
						result = "fail";
						inputStream = new BufferedInputStream(httpURLConnection.getErrorStream());
					}

					ByteArrayOutputStream outStream = new ByteArrayOutputStream();

					byte[] tmp = new byte[1024];
					int n = 0;
					// Copies the body in 1024-byte chunks until read returns -1.
					while ((n = inputStream.read(tmp)) != -1) {
						outStream.write(tmp, 0, n);
						outStream.flush();
					}

					outStream.close();
					inputStream.close();
					httpURLConnection.disconnect();

					Message message = new Message();
					Bundle responseData = new Bundle();
					responseData.putString("funcType", funcType);
					responseData.putString("result", result);
					// toString decodes the bytes with the platform default charset.
					responseData.putString("response", outStream.toString());
					message.setData(responseData);

					// The result goes through the handler instead of being posted from this worker
					// thread; handleMessage then builds the JSON for Lua.
					handler.sendMessage(message);

				} catch (MalformedURLException e) {
					// A malformed URL is only logged; no message reaches Lua for it.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					sendFailToLua(funcType);
				}

			}
		}).start();
	}

	// http协议 post请求 sendData:请求数据 funcType:回调的类型,提供给lua层标识 jsonHeader:json格式的http head; jsonHeader = "";表示不需要填写
	public static void sendHttpRequestPost(final String reqUrl, final String sendData, final String jsonHeader, final String funcType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(reqUrl);
					HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
					httpURLConnection.setRequestMethod("POST");
					httpURLConnection.setConnectTimeout(5000);
					httpURLConnection.setReadTimeout(5000);
					// Same steps as the GET path, except that sendData goes in the body, which
					// setDoOutput enables.
					httpURLConnection.setDoOutput(true);
					httpURLConnection.setDoInput(true);
					httpURLConnection.setUseCaches(false);
					httpURLConnection.setRequestProperty("Content-type", "application/json");
					httpURLConnection.setRequestProperty("Charset", "UTF-8");

					if (!"".equals(jsonHeader)) {
						try {
							JSONObject headerJson = new JSONObject(jsonHeader);
							Iterator<String> allkeys = headerJson.keys();
							String tmpKey = null;
							while (allkeys.hasNext()) {
								tmpKey = allkeys.next();
								httpURLConnection.setRequestProperty(tmpKey, headerJson.getString(tmpKey));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// 发送请求参数，post方式的参数，是写在请求体里的。
					DataOutputStream outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
					// Encoded with the platform default charset and written before
					// getResponseCode, since reading the status completes the request.
					outputStream.write(sendData.getBytes());
					outputStream.flush();
					outputStream.close();

					int responseCode = httpURLConnection.getResponseCode();
					String result = "success";
					BufferedInputStream inputStream;
					if (responseCode == HttpURLConnection.HTTP_OK) {
						inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
					} else {
						result = "fail";
						inputStream = new BufferedInputStream(httpURLConnection.getErrorStream());
					}

					ByteArrayOutputStream outStream = new ByteArrayOutputStream();

					byte[] tmp = new byte[1024];
					int n = 0;
					while ((n = inputStream.read(tmp)) != -1) {
						outStream.write(tmp, 0, n);
						outStream.flush();
					}

					outStream.close();
					inputStream.close();
					httpURLConnection.disconnect();

					//利用Handler把结果交给lua层
					Message message = new Message();
					Bundle responseData = new Bundle();
					responseData.putString("funcType", funcType);
					responseData.putString("result", result);
					responseData.putString("response", outStream.toString());
					message.setData(responseData);

					handler.sendMessage(message);

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					sendFailToLua(funcType);
				}

			}
		}).start();
	}


	// A request that ends in an IOException reaches Lua as "fail" with an empty response.
	private static void sendFailToLua(String funcType) {
		Message message = new Message();
		Bundle responseData = new Bundle();
		responseData.putString("funcType", funcType);
		responseData.putString("result", "fail");
		responseData.putString("response", "");
		message.setData(responseData);
		// Uses the same handler and Bundle keys as a finished request, so Lua sees one message
		// shape for both outcomes.
		handler.sendMessage(message);
	}
}
