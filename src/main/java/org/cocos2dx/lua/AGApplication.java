/*
 * Prepares the process before any activity runs. attachBaseContext installs MultiDex. onCreate
 * publishes the Application through GlobalVariables, initialises XsdkConfig and starts the QbSdk
 * X5 environment. When XsdkConfig.isUseUmengPush is true, it also configures Umeng push from
 * manifest meta-data and registers the device once per process through the static mPushAgent. Two
 * handlers copy each incoming UMessage's fields into PushDataManager under YOUMENG_ keys, and the
 * token is kept in both myToken and PushDataManager. MeizuRegister, HuaWeiRegister and
 * MiPushRegistar get their IDs from ConstString, which reads assets/config.json through AppInfo.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.quavatro.ingkee.sdkplugin.InKeApplication;
import com.sybelix.xsdk.GlobalVariables;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

	public class AGApplication extends InKeApplication{
		/**
		 * Only the register callback's onSuccess fills this, so it stays empty until registration
		 * succeeds; onFailure leaves it untouched.
		 */
		public static String myToken= "";
		/**
		 * Static, so it outlives a single onCreate call; the null check below uses it so the agent
		 * is fetched, registered and given its handlers at most once per process.
		 */
		static PushAgent mPushAgent = null;
		/**
		 * MultiDex is installed here, after super, because classes in secondary dex files cannot
		 * load until it has run, and onCreate and the libraries it starts may need them.
		 */
		@Override
		protected void attachBaseContext(Context base) {
			super.attachBaseContext(base);
			MultiDex.install(this);
		}

		@Override
		public void onCreate() {
			super.onCreate();
			GlobalVariables.application = this;
			XsdkConfig.initXsdkConfig(this);
			
			// The same flag is checked again before the PushAgent setup, so with push off neither
			// UMConfigure.init nor any push registration runs.
			if (XsdkConfig.isUseUmengPush()) {
				try {
					// GET_META_DATA is needed for metaData to be filled; Bundle.getString gives
					// null for any key the manifest does not declare.
					ApplicationInfo appInfo = this.getPackageManager()
							.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					String umengKey = appInfo.metaData.getString("UMENG_APPKEY"); 
					String umengMsgSecret = appInfo.metaData.getString("UMENG_MESSAGE_SECRET");
					String channel = appInfo.metaData.getString("UMENG_CHANNEL");
					UMConfigure.init(this, umengKey, channel, UMConfigure.DEVICE_TYPE_PHONE, umengMsgSecret);
					
				} catch (PackageManager.NameNotFoundException e) {
					// Only the trace is printed and UMConfigure.init is skipped; the PushAgent
					// setup further down still runs.
					e.printStackTrace();
				}	
			}	
			// The callback only logs whether the X5 core loaded; nothing here waits on it, and the
			// X5 environment starts whether or not push is enabled.
			QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
				
				@Override
				public void onViewInitFinished(boolean x5Loaded) {
					Log.d("app", " onViewInitFinished is " + x5Loaded);
				}
				
				@Override
				public void onCoreInitFinished() {
				}
			};
			QbSdk.initX5Environment(this.getApplicationContext(), cb);
			if (XsdkConfig.isUseUmengPush()) {
				if (mPushAgent == null) {
					mPushAgent = PushAgent.getInstance(this);
					mPushAgent.register(new IUmengRegisterCallback() {
						
						@Override
						public void onSuccess(String deviceToken) {
							// Concatenating with the empty string turns a null token into the text
							// "null" before it is stored under YOUMENG_DeviceToken.
							myToken = deviceToken;
							PushDataManager.getInstance().setMapData("YOUMENG_DeviceToken", ""+deviceToken,true);

						}
						@Override
						public void onFailure(String errCode, String errDesc) {
							// Only the error code is logged; the description is dropped.
							Log.d("myToken Fail", errCode);
						}
					});
				// Copies twenty UMessage fields, each under a YOUMENG_ key named after the field;
				// the ""+ concatenation stores a null field, such as a missing url, as "null". The
				// message handler below writes the identical key set.
				UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
					@Override
					public void dealWithCustomAction(Context context, UMessage msg) {
						Log.i("push", "========================= puth msg = "+msg.toString());
				         PushDataManager.getInstance().setMapData("YOUMENG_activity", ""+msg.activity,true);
				         PushDataManager.getInstance().setMapData("YOUMENG_after_open", ""+msg.after_open,true);
				         PushDataManager.getInstance().setMapData("YOUMENG_alias", ""+msg.alias,true);
				         PushDataManager.getInstance().setMapData("YOUMENG_builder_id", ""+msg.builder_id,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_custom", ""+msg.custom,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_display_type", ""+msg.display_type,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_icon", ""+msg.icon,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_img", ""+msg.img,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_message_id", ""+msg.message_id,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_msg_id", ""+msg.msg_id,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_pulled_package", ""+msg.pulled_package,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_pulled_service", ""+msg.pulled_service,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_random_min", ""+msg.random_min,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_sound", ""+msg.sound,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_task_id", ""+msg.task_id,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_text", ""+msg.text,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_ticker", ""+msg.ticker,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_title", ""+msg.title,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_url", ""+msg.url,true);
						 PushDataManager.getInstance().setMapData("YOUMENG_extra", ""+msg.extra,true);
					};
				};
				mPushAgent.setNotificationClickHandler(notificationClickHandler);
				// Records the same twenty fields for an arriving message, then returns
				// super.getNotification, so the notification shown is the default one.
				UmengMessageHandler messageHandler = new UmengMessageHandler() {			
				     @Override
				     public Notification getNotification(Context context, UMessage msg) {
				         PushDataManager.getInstance().setMapData("YOUMENG_activity", ""+msg.activity,true);
				         PushDataManager.getInstance().setMapData("YOUMENG_after_open", ""+msg.after_open,true);
				         PushDataManager.getInstance().setMapData("YOUMENG_alias", ""+msg.alias,true);
				         PushDataManager.getInstance().setMapData("YOUMENG_builder_id", ""+msg.builder_id,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_custom", ""+msg.custom,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_display_type", ""+msg.display_type,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_icon", ""+msg.icon,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_img", ""+msg.img,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_message_id", ""+msg.message_id,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_msg_id", ""+msg.msg_id,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_pulled_package", ""+msg.pulled_package,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_pulled_service", ""+msg.pulled_service,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_random_min", ""+msg.random_min,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_sound", ""+msg.sound,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_task_id", ""+msg.task_id,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_text", ""+msg.text,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_ticker", ""+msg.ticker,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_title", ""+msg.title,true);
					     PushDataManager.getInstance().setMapData("YOUMENG_url", ""+msg.url,true);
						 PushDataManager.getInstance().setMapData("YOUMENG_extra", ""+msg.extra,true);
				          return super.getNotification(context,msg);
				     }		    
				};
				mPushAgent.setMessageHandler(messageHandler);
				// This first read of ConstString runs its static initialisation if it has not run
				// yet, parsing config.json through AppInfo; an ID missing from custom_extra
				// reaches the register call as null.
				MeizuRegister.register(this,ConstString.meizuAppID,ConstString.meizuAppKey);//魅族推送账号
				HuaWeiRegister.register(this);//华为推送配置
				MiPushRegistar.register(this, ConstString.xiaomiAppID, ConstString.xiaomiAppKey); //小米推送
					
				}
			
			}
		}
	}
