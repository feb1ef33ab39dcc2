/*
 * Installs the bundled plugin SDK. If PluginInstaller reports it already loaded, the code only
 * reports STATUS_INSTALL. Otherwise it deletes the previously unpacked directory, copies the zip
 * from assets into filesDir when it is not there, unzips it, and reads inke.json from the unpacked
 * directory. It then parses that file into a PluginSdkListEntity, checks that every listed apk
 * exists, and loads the apks on an AsyncTask. verifyPlugins fills each entry's localPath, which
 * InstallTask relies on, so it has to run before loadPlugins. Failures up to unzipping report
 * STATUS_INSTALL_ERROR through PluginCore, while JSON problems are only logged.
 */
package com.quavatro.ingkee.sdkplugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.didi.virtualapk.PluginManager;
import com.quavatro.ingkee.common.base.utils.file.FileUtils;
import com.quavatro.ingkee.common.base.utils.io.CloseUtils;
import com.quavatro.ingkee.common.base.utils.json.JsonEntityParser;
import com.quavatro.ingkee.sdkplugin.entity.PluginSdkEntity;
import com.quavatro.ingkee.sdkplugin.entity.PluginSdkListEntity;
import com.quavatro.ingkee.sdkplugin.environment.PluginInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Description:<br/>
 * loader the inke sdk plugin. do this:<br/>
 * <ol>
 * <li>delete the filesDir/inkesdk_1.0.0 directory if it exists.</li>
 * <li>copy inkesdk_1.0.0.zip from assets to filesDir/ if it is not there yet.</li>
 * <li>unzip inkesdk_1.0.0.zip to filesDir/.</li>
 * <li>load the plugin apks listed in inke.json of the unzipped directory.</li>
 * </ol>
 *
 */
public class PluginSdkInstaller {
	private static final String TAG = "TestApp";

	/**
	 * 入口方法
	 * @param context
	 */
	public static void install(Context context) {
		Log.d(TAG, "test");

		// When the SDK is already loaded, all file work is skipped and listeners still receive
		// STATUS_INSTALL.
		boolean isLoadedInkeSdk = PluginInstaller.getInstance().isSdkPluginLoaded();
		if (isLoadedInkeSdk) {
			PluginCore.getInstance().notifyStatus(PluginCore.STATUS_INSTALL);
			return;
		}

		// The zip is extracted into filesDir itself, but inke.json is read from this subdirectory,
		// so the archive is expected to hold its content under a top-level folder of this name.
		File inkeContentDir = new File(context.getFilesDir(), "inkesdk_1.0.0");
		if (inkeContentDir == null) {
			PluginCore.getInstance().notifyStatus(PluginCore.STATUS_INSTALL_ERROR);
			return;
		}
		// clear inke sdk files
		if (inkeContentDir.exists()) {
			// Stale files from an earlier unpack are removed before unzipping; a failed delete is
			// ignored and the unzip then writes over whatever remains.
			try {
				FileUtils.deleteDirectory(inkeContentDir);
			} catch (Exception e) {
			}
		}

		// check if the zip file is exists
		File target = new File(context.getFilesDir(), "inkesdk_1.0.0.zip");
		if (target == null) {
			PluginCore.getInstance().notifyStatus(PluginCore.STATUS_INSTALL_ERROR);
			return;
		}

		// An existing zip is reused without copying again; it is removed only when copying or
		// unzipping fails, so the next call starts from a fresh copy.
		if (!target.exists()) {
			Log.d(TAG, "copy to file dir");

			// copy from assets to filesDir
			boolean isCopyOK = copyFromAssets(context, target, "inkesdk_1.0.0.zip");

			if (!isCopyOK) {
				// copy failed: a part left behind would be taken for the zip next time
				target.delete();
				PluginCore.getInstance().notifyStatus(PluginCore.STATUS_INSTALL_ERROR);
				return;
			}
		}

		// unzip the target zip file into filesDir
		boolean unzipOk = false;
		try {
			Log.d(TAG, "zip");

			// unzip may report failure either by returning false or by throwing, and both paths
			// end in the error branch below.
			unzipOk = FileUtils.unzip(target.getAbsolutePath(), context.getFilesDir().getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (!unzipOk) {
			// unzip failed: the zip is copied again next time
			target.delete();
			PluginCore.getInstance().notifyStatus(PluginCore.STATUS_INSTALL_ERROR);
			return;
		}

		Log.d(TAG, "get inke.json");
		// read inke json file which lists the sdk plugins
		String inkeJsonContent = readInkeJson(inkeContentDir);

		// readInkeJson returns an empty string when inke.json is absent, so a missing file and an
		// empty file both end here with no status sent.
		if (TextUtils.isEmpty(inkeJsonContent)) {
			Log.d(TAG, "inkeJsonContent is empty");
		} else {
			// do local install
			PluginSdkListEntity entity = JsonEntityParser.parse(inkeJsonContent, PluginSdkListEntity.class);
			// Besides checking, verifyPlugins writes each entry's absolute localPath, which
			// InstallTask reads later.
			boolean verifyOK = verifyPlugins(inkeContentDir.getAbsolutePath(), entity);
			if (!verifyOK) {
				Log.d(TAG, "sdk is null or sdk file is exists");
			} else {
				loadPlugins(context, entity);
			}
		}
	}

	/**
	 * copy file from assets directory to target zip path
	 * @param context
	 * @param target
	 * @param assetsFileName
	 * @return
	 */
	private static boolean copyFromAssets(Context context, File target, String assetsFileName) {
		// Streams the asset in 1 KB chunks and returns true only when every read, every write and
		// both explicit closes succeed. The finally block closes the streams again through
		// CloseUtils so they are released on the exception path. On false, the caller deletes the
		// partial target.
		boolean copyOk = false;
		AssetManager assetManager = context.getAssets();
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = assetManager.open(assetsFileName, AssetManager.ACCESS_BUFFER);
			outputStream = new FileOutputStream(target);
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, len);
			}
			outputStream.close();
			inputStream.close();
			copyOk = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseUtils.close(outputStream);
			CloseUtils.close(inputStream);
		}
		return copyOk;
	}

	/**
	 * 读取inke.json文件的内容
	 * @param inkeContentDir
	 * @return
	 */
	private static String readInkeJson(File inkeContentDir) {
		// Builds the path of inke.json inside the unpacked directory and returns its bytes as a
		// String, or "" when the file does not exist.
		String inkeJsonPath = inkeContentDir.getAbsolutePath() + File.separator + "inke.json";
		File inkeJsonFile = new File(inkeJsonPath);
		if (inkeJsonFile != null && inkeJsonFile.exists()) {
			return new String(FileUtils.readFileBytes(inkeJsonFile));
		}
		return "";
	}

	/**
	 * 校验inke.json和apk文件的存在
	 * @param inkeContentDir inke sdk解压文件夹
	 * @param entity inke.json解析得到的实体
	 * @return true为验证通过
	 */
	private static boolean verifyPlugins(String inkeContentDir, PluginSdkListEntity entity) {
		// A null entity or an empty list fails at once. The loop then stops at the first null
		// entry or missing file, so entries before it keep the localPath already set; with [a.apk,
		// b.apk] and b.apk absent, a.apk gets its localPath and the method returns false.
		if (entity == null || entity.list == null || entity.list.size() < 1) {
			Log.d(TAG, "inkeJsonContent list is null or list size < 1");
			return false;
		}
		
		int len = entity.list.size();
		PluginSdkEntity sdkEntity = null;
		for (int i = 0; i < len; i++) {
			sdkEntity = entity.list.get(i);
			if (sdkEntity == null) {
				return false;
			}
			File sdkFile = new File(inkeContentDir, sdkEntity.filename);
			if (sdkFile != null && sdkFile.exists()) {
				sdkEntity.localPath = sdkFile.getAbsolutePath();
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * AsyncTask.execute is meant to be called on the main thread, so install should be invoked
	 * from there as well.
	 */
	private static void loadPlugins(Context context, PluginSdkListEntity entity) {
		InstallTask task = new InstallTask(context, entity);
		task.execute();
	}
	
	/**
	 * 异步线程安装sdk插件
	 *
	 */
	private static class InstallTask extends AsyncTask<Void, Void, Integer> {
		Context context;
		private PluginSdkListEntity entity;
		/**
		 * startTime is taken at construction, so the logged time includes any wait in the
		 * AsyncTask queue.
		 */
		private long startTime = System.currentTimeMillis();
		
		public InstallTask(Context context, PluginSdkListEntity entity) {
			PluginCore.getInstance().notifyStatus(PluginCore.STATUS_DOWNLOAD);
			this.context = context;
			this.entity = entity;
		}

		@Override
		protected Integer doInBackground(Void... params) {			
			return loadAll(params);
		}
		
		/**
		 * Loads plugins in list order and stops at the first entry that is null, has no localPath,
		 * points to a missing file or fails to load; plugins loaded before that stay loaded.
		 * Returns 1 only when every entry loaded, otherwise -1.
		 */
		protected Integer loadAll(Void... params) {
			boolean isLoadAllOK = true;
			PluginSdkEntity sdkEntity = null;
			if (entity == null || entity.list == null || entity.list.size() < 1) {
				return Integer.valueOf(-1);
			}
			
			int len = entity.list.size();
			for (int i = 0; i < len; i++) {
				sdkEntity = entity.list.get(i);
				if (sdkEntity == null || TextUtils.isEmpty(sdkEntity.localPath)) {
					// 只要有一个插件异常。将不再加载
					isLoadAllOK = false;
					break;
				}
				File sdkFile = new File(sdkEntity.localPath);
				if (sdkFile == null || !sdkFile.exists()) {
					// 只要有一个插件异常,将不再加载
					isLoadAllOK = false;
					break;
				}
				boolean isOK = loadPlugin(sdkFile);
				// After each load attempt, the contents of the app's private "libs" directory are
				// logged for diagnosis.
				logLibFiles();
				if (!isOK) {
					// 只要有一个插件异常，将不再加载
					isLoadAllOK = false;
					break;
				}
			}
			if (isLoadAllOK) {
				return Integer.valueOf(1);
			} else {
				return Integer.valueOf(-1);
			}
		}
		
		private boolean loadPlugin(File file) {
			try {
				// 安装插件
				PluginManager.getInstance(PluginCore.getInstance().getContext()).loadPlugin(file);			
				Log.i(TAG, "Loaded plugin from sdk:" + file.getAbsolutePath());
				return true;
			}catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Loaded plugin faill:" + file.getAbsolutePath() + " err:" + e.getMessage());
				return false;
			}
		}

		@Override
		protected void onPostExecute(Integer value) {
			reportResult(value);
		}
		
		protected void reportResult(Integer value) {
			super.onPostExecute(value);
			Log.i(TAG, "inke sdk install:" + value + "|time spent:" + (System.currentTimeMillis() - startTime));
			// Only -1 maps to STATUS_INSTALL_ERROR; any other value, in practice 1, maps to
			// STATUS_INSTALL.
			switch (value) {
			case -1:
				PluginCore.getInstance().notifyStatus(PluginCore.STATUS_INSTALL_ERROR);
				break;
			default:
				PluginCore.getInstance().notifyStatus(PluginCore.STATUS_INSTALL);
				break;
			}
		}

		private void logLibFiles() {
			// getDir creates the directory when it does not exist yet.
			File libDir = context.getDir("libs", Context.MODE_PRIVATE);
			if (libDir.exists() && libDir.isDirectory()) {
				File[] files = libDir.listFiles();
				for (File file : files) {
					boolean isExists = file.exists(); 
					long fileLength = file.length(); 
					Log.e(TAG, file.getAbsolutePath() + ":" + isExists + ":" + fileLength);
				}
			}
		}
	}
}
