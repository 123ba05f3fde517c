/*
 * A static bridge between native game code and Android. The native side calls these methods to
 * read device, network and storage facts, to manage files and asset listings, to show web views
 * and text fields over the game keyed by integer tags, to download and install an APK, and to
 * reach a third-party SDK; results go back through the native callbacks declared here. init must
 * run first, because nearly every method reads sContext or sActivity. View methods post their work
 * to the UI thread and share the tag-keyed maps, and the creating methods spin until the UI thread
 * has stored the new view before they return its tag.
 */
package net.calrizo.jxy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.calrizo.jxy_737.R;

public class Helper  {
	static final String TAG = "android helper" ;
	static final boolean DEBUG = true ;
	/**
	 * Shared context set by init; every query below dereferences it, so any call before init
	 * throws a NullPointerException.
	 */
	static Context sContext = null;
	private static FrameLayout sRootView = null;
	static Activity sActivity = null;
	static long sLastDownNotifyTime = 0L;
	/**
	 * Built lazily on the first progress message and reused across messages; only its content view
	 * is replaced on each update.
	 */
	static Notification sDownNotify = null;
	/**
	 * Created in init and handed to AlarmService.Down, so download events come back as Messages on
	 * this handler; the no-argument Handler constructor binds to the Looper of the thread that
	 * calls init, so init must run on a thread that has one, such as the main thread.
	 */
	private static Handler sDownHandler = null ;
	/**
	 * Built once by processSdkDelegate during init and passed to every SDK call that reports
	 * results, forwarding them to native code.
	 */
	private static ThridPlatSdkDelegate sSDKDelegate = null ;

	/**
	 * 环境初始化
	 * @param pContext
	 * @param rootView
	 * @param activity
	 */
	public static void init(Context pContext,FrameLayout rootView,Activity activity) {
		// These assignments must precede any other Helper call, since the view, query and SDK
		// methods all read these fields.
		sContext = pContext;
		sRootView = rootView ;
		sActivity = activity ;
		processSdkDelegate();
		// Every message carries "tag", "message" (a template) and "savePath" in its bundle;
		// msg.what selects progress, finish or error handling.
		sDownHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				int tag = data.getInt("tag");
				String message = data.getString("message");
				String savePath = data.getString("savePath");

				switch (msg.what) {
				case AlarmService.DOWNLOAD: // 下载进度
					// Progress messages carry the total byte count under key "0" and the bytes
					// downloaded so far under key "1".
					long totalSize = data.getLong("0");
					long hadDownedSize = data.getLong("1");

					float hadDownedMb = hadDownedSize / 1024.0F / 1024.0F;
					float totalMb = totalSize / 1024.0F / 1024.0F;
					// The percentage uses integer division before the megabyte figures are
					// formatted; for example, total 10485760 and downloaded 5242880 give
					// 5242880*100/10485760 = 50, so s is "50%(5.00M/10.00M)".
					String s = hadDownedSize * 100L / totalSize + "%(" + String.format("%.2f", hadDownedMb) + "M/"
							+ String.format("%.2f", totalMb) + "M)";
					// The caller's template gets the progress text in place of "%s"; for example,
					// "Downloading %s" becomes "Downloading 50%(5.00M/10.00M)".
					message = message.replace("%s",s);
					// Native code hears of progress before the notification is refreshed, on every
					// progress message.
					Helper.nativeUpdateDownSize(tag, totalSize, hadDownedSize);
					
					NotificationManager notificationManager = (NotificationManager) AlarmService.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
	                // Setup that never changes runs only once: ongoing and auto-cancel flags,
	                // icon, ticker text, and a tap intent that brings maxGame forward as
	                // single-top instead of stacking a new copy.
	                if (sDownNotify == null){
	                	sDownNotify = new Notification();
	                	sDownNotify.flags |= Notification.FLAG_ONGOING_EVENT;
	                	sDownNotify.flags |= Notification.FLAG_AUTO_CANCEL;
	                	sDownNotify.icon = R.drawable.icon;  
	                	sDownNotify.tickerText = AlarmService.getContext().getString(R.string.nt_down_title);
	                	Intent notificationIntent = new Intent(AlarmService.getContext(),maxGame.class);   
	                	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                    PendingIntent contentItent = PendingIntent.getActivity(AlarmService.getContext(), 0, notificationIntent, 0);  
	                    sDownNotify.contentIntent = contentItent;
	                }
                    
                	// A fresh RemoteViews is built each time, so the text and the bar are fully
                	// replaced; the bar uses the same integer percentage with a maximum of 100.
                	sDownNotify.contentView = new RemoteViews(AlarmService.getContext().getPackageName(), R.layout.notify_down);   
                	sDownNotify.contentView.setTextViewText(R.id.textView1, message);
                	sDownNotify.contentView.setProgressBar(R.id.progressBar1, 100, (int)(hadDownedSize * 100L / totalSize), false);
                    
	                // The notification always uses id 0, so each update replaces the previous one,
	                // and the finish and error branches cancel that same id.
	                notificationManager.notify(0, sDownNotify);

					break;
				case AlarmService.DOWNLOAD_FINISH: // 下载完成
					Log.d("", "DOWNLOAD_FINISH");
					// Finish order: clear the notifications, post a completion notice, loosen file
					// permissions, then launch the installer and release the download flag.
					removeAllsNotification();
					notificationManager = (NotificationManager) AlarmService.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(0);
					NotificationHelper.notificationNow(AlarmService.getContext().getString(R.string.nt_down_finish_title),
							AlarmService.getContext().getString(R.string.nt_down_finish_content),NotificationHelper.NotificationType.Default);
					try{
						// The parent directory is everything before the last '/'; for example,
						// "/sdcard/game/app.apk" gives "/sdcard/game". chmod 755 on the directory
						// and 644 on the file let other processes, such as the installer launched
						// next, read it; any failure is only logged and the install still goes
						// ahead.
						String path = savePath.substring(0, savePath.lastIndexOf("/"));
						Log.d("tag", "===cmd path2:"+path);
						Runtime.getRuntime().exec(new String[] { "chmod", "755", path });
						Runtime.getRuntime().exec(new String[] { "chmod", "644", savePath });
					}
					catch (Exception e) {
						Log.d("tag", "===Exception");
					}
					
					
					Intent i = new Intent(Intent.ACTION_VIEW);
		    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 不执行该操作则无法正常打开应用
		    		i.setDataAndType(Uri.parse("file://" + savePath), "application/vnd.android.package-archive");
		    		AlarmService.getContext().startActivity(i);
		    		
		    		// Clearing the flag lets a later downAndInstallApk call start a new download.
		    		isDowningAPK = false;

					break;
				case AlarmService.DOWNLOAD_ERROR: // 下载失败
					// Error messages carry their text under key "0"; native code is told first,
					// then the flag is cleared so a retry can start, and the progress notification
					// is swapped for an error notice.
					Helper.nativeDownError(tag,data.getString("0"));
					isDowningAPK = false;
					removeAllsNotification();
					notificationManager = (NotificationManager) AlarmService.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(0);
					NotificationHelper.notificationNow(AlarmService.getContext().getString(R.string.nt_down_err_title),
							AlarmService.getContext().getString(R.string.nt_down_err_content),NotificationHelper.NotificationType.DownErr);
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 判断app是否在前台
	 * @return
	 */
	public static boolean isAppOnForeground(){
		// Returns true only when a process whose name equals the package name reports
		// IMPORTANCE_FOREGROUND; a null process list yields false, and processes with other names,
		// even of this app, are not matched.
		ActivityManager am = (ActivityManager) sContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String  pkName = sContext.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses =  am.getRunningAppProcesses();
        
        if (appProcesses == null) {
            return false;
        }
        
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(pkName)) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        
        return false;
	}

	/**
	 * 数据库绝对路径，创建数据库使用
	 * @param name
	 * @return
	 */
	public static String getDbFilePath(String name){
		// Resolves the name inside the app's private database directory; the file is neither
		// created nor checked.
		return sContext.getDatabasePath(name).getAbsolutePath() ;
	}

	/**
	 * Cached for the life of the process only, so a randomly generated id changes on every launch.
	 */
	private static String sDeviceID = null;	
	public static String getDeviceID() {
		// Fallback chain: the telephony device id, then Build.SERIAL (rejecting null, empty and
		// "unknown"), then ANDROID_ID (rejecting null, empty and one fixed value), and finally a
		// random UUID.
		if (sDeviceID == null) {
			String s = ((TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (s == null || "".equals(s)) {
				s = Build.SERIAL;
				if (s==null || (s.equals(""))||(s.equals("unknown"))) {
					s =  Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
					if((s==null)||("9774d56d682e549c".equals(s))||(s.equals(""))){
						s = UUID.randomUUID().toString();
					}
				}
			}
			// An id made only of zeros, such as "000000000000000", is also replaced by a random
			// UUID, whichever source it came from.
			if (s.replace("0", "").equals("")) {
				s = UUID.randomUUID().toString();
			}
			sDeviceID = s;
		}
		
		// These raw values are queried and logged on every call, even when the cached id is
		// returned.
		String androidID =  Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		String imei = ((TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		String serial = Build.SERIAL;
		Log.d(TAG, "ANDROID-ID: " + androidID);
		Log.d(TAG, "imei: " + imei);
		Log.d(TAG, "SERIAL: " + serial);
		
		return sDeviceID;
	}


	/**
	 * mac 地址
	 * @return
	 */
	public static String getMACDress(){
	    WifiManager wifi = (WifiManager) Helper.sContext.getSystemService(Context.WIFI_SERVICE);
	    // Yields null when the Wi-Fi service or its connection info is missing, instead of
	    // throwing.
	    WifiInfo info = (wifi == null) ? null : wifi.getConnectionInfo();
	    String address = (info == null) ? null : info.getMacAddress();
	   
	    
	    return address;
	}

	// 0: 无网络, 1: 非wifi网络, 2: wifi
	public static int getNetWorkType(){
		ConnectivityManager mConnectivityManager  = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		int result = 0;
		// A network that is present but not available counts as 0, the same as no network.
		if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
			if(mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI){
				result = 2 ;
			}else{
				result = 1 ;
			}
		}
		
		return result ;
	}
	

	/**
	 * 获取手机型号
	 * @return
	 */
	public static String getModel(){
		return Build.MODEL ;
	}
	
	
	/**
	 * 硬件平台
	 * @return
	 */
	public static String getHardwarePlatForm(){
		return Build.BRAND ;
	}
	
	/**
	 * 读取应用的文件名
	 */
	public static String getAppname()
	{
		PackageManager pm = null;
		ApplicationInfo applicationInfo = null;
		try {
			// The label comes from the ApplicationInfo of this app's own package.
			pm = sContext.getApplicationContext().getPackageManager();
			applicationInfo = pm.getApplicationInfo(sContext.getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		String applicationName = (String) pm.getApplicationLabel(applicationInfo);  
	   
	    return applicationName;
		
	}

	/**
	 * 获取运营名
	 * @return
	 */
	public static String getCarrierName(){
		TelephonyManager iPhoneManager = (TelephonyManager)sContext.getSystemService(Context.TELEPHONY_SERVICE);
		// The subscriber id (IMSI) is null when no SIM is present or it can't be read, which
		// yields "NONE".
		String IMSI = iPhoneManager.getSubscriberId();
		String carrierString = "NONE";
		if (IMSI == null) {
			return "NONE";
		}
		Log.d(TAG, "ims:" + IMSI);
		
		// Four IMSI prefixes map to fixed carrier labels; any other IMSI is returned unchanged, so
		// callers can get either a label or the raw id.
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			carrierString ="中国移动";
		} else if (IMSI.startsWith("46001")) {
			carrierString ="中国联通";
		} else if (IMSI.startsWith("46003")) {
			carrierString ="中国电信";
		}
		else{
			carrierString = IMSI ;
		}

		return carrierString ;
	}
	
	
	
	/**
	 * 获取运营商网络类型
	 * @return
	 */
	public static String getCarrierCode(){
		String carrierString = "UNKNOWN" ;
		TelephonyManager iPhoneManager = (TelephonyManager)sContext.getSystemService(Context.TELEPHONY_SERVICE);

		// Maps the current mobile data network type to its constant's name; types not listed,
		// including ones added in later platform versions, fall through to "UNKNOWN".
		switch (iPhoneManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			carrierString = "1xRTT" ;
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			carrierString = "CDMA" ;
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			carrierString = "EDGE" ;
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			carrierString = "EHRPD" ;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			carrierString = "EVDO_0" ;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			carrierString = "EVDO_A" ;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			carrierString = "EVDO_B" ;
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			carrierString = "GPRS" ;
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			carrierString = "HSDPA" ;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			carrierString = "HSPA" ;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			carrierString = "HSUPA" ;
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			carrierString = "IDEN" ;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			carrierString = "LTE" ;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			carrierString = "UMTS" ;
			break;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			carrierString = "UNKNOWN" ;
			break;
		default:
			carrierString = "UNKNOWN" ;
			break;
		}
			
		return carrierString ;
	}

	/**
	 * 获取版本名
	 * @return
	 */
	public static String getVersionName() {
		
		PackageManager packageManager = sContext.getPackageManager();
		String versionName = "";
		PackageInfo packInfo;
		try {
			// Returns the versionName from this package's PackageInfo, or "unknow" if the lookup
			// fails.
			packInfo = packageManager.getPackageInfo(sContext.getPackageName(),
					0);
			  versionName = packInfo.versionName;
			  Log.d("sdk" , "getVersionName()="+versionName);
		  } catch (PackageManager.NameNotFoundException e) {
			  e.printStackTrace();
			  versionName = "unknow" ;
		  }
		 
		return versionName ;
	}

	/**
	 * 获取操作系统
	 * @return
	 */
	public static String getOSVerionString(){
		return Build.VERSION.RELEASE ;
	}

	
	public static boolean existSDCard() {    
		// True only for the MEDIA_MOUNTED state; read-only or unmounted storage counts as absent.
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);    
	}
	
	public static long getSDFreeSize(String path){
		long freeSize = 0 ;
		try {
			// Free space is the available block count times the block size in bytes; for example,
			// 250000 blocks of 4096 bytes give 1024000000. Any exception, such as an invalid path,
			// leaves the result at 0.
			StatFs sf = new StatFs(path);

			//获取单个数据块的大小(Byte)
			long blockSize = sf.getBlockSize();

			//空闲的数据块的数量
			long freeBlocks = sf.getAvailableBlocks();
			
			Log.d("tag","freeSize:"+freeBlocks*blockSize);
			freeSize = freeBlocks*blockSize ;
		} catch (Exception e) {
		}

		return freeSize ;
	}

	/**
	 * 获取sdcard路径
	 * 没有则返回空字符串
	 * 
	 * @return
	 */
	public static String getSDCardPath() {
		// Returns the app-specific external files directory when storage is mounted, and "" when
		// it is not or when the lookup throws.
		boolean exist = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (exist) {
			String sdDir = "";
			try {
				sdDir = sContext.getExternalFilesDir("").toString();
			} catch (Exception e) {
			}

			return sdDir;
		} else {
			return "";
		}
	}
	

	private static String getPackageName() {
		return sContext.getPackageName();
	}

	@SuppressLint("NewApi")
	public static String[] getSDCardPaths() {
		List<String> list = new ArrayList<String>();
		// Volume paths come from StorageManager's getVolumePaths, called through reflection
		// because it is not part of the public API.
		StorageManager sm = (StorageManager) sContext.getSystemService(Context.STORAGE_SERVICE);
		// get_volume_list method
		try {
			String packageName = getPackageName();
			Method getVolumePathsMethod = sm.getClass().getMethod("getVolumePaths");
			// invoke the method on the instance, not the class
			String[] paths = (String[]) getVolumePathsMethod.invoke(sm);
			for (int i = 0; i < paths.length; i++) {
				Log.d("tag", "===path:" + paths[i]);
				String sdcard = paths[i];
				// The USB OTG mount point is skipped so it is never offered as storage.
				if (sdcard.compareTo("/mnt/usbotg") == 0)
					continue;
				
				if (!sdcard.contains("packageName")) {
					// Each volume root gets this app's private files directory appended; for
					// example, "/storage/sdcard1" becomes
					// "/storage/sdcard1/Android/data/<package>/files".
					sdcard += "/Android/data/" + packageName + "/files";
				}
				Log.d("tag", "--path:" + sdcard);
				list.add(sdcard);
			}
			
			// The primary path is only logged here and is not added to the list.
			String sdCard = getSDCardPath() ;
			Log.d("tag","sdCard:"+ sdCard) ;
			
			Log.d("tag","===sdcard list.size():"+list.size());
			


		} catch (Exception e) {
			 // If reflection fails in any way, the result falls back to the single path from
			 // getSDCardPath, skipping its "" result.
			 String path = getSDCardPath() ;
			 if (path != ""){
				 list.add(path);
			 }
		}
		
		String[] result = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			result[i] = list.get(i);
		}
		return result;
	}

	/**
	 * 判断目录是否存在
	 * 
	 * @param dirPath
	 * @return
	 */
	public static boolean dirIsExist(String dirPath) {
		File direct = new File(dirPath);
		// False both when nothing exists at the path and when it names a regular file.
		if (!direct.exists() || !direct.isDirectory()) {
			return false;
		}
		return true;
	}
	
	/**
	 * 创建指定目录
	 * 
	 * @param dirPath
	 * @return
	 */
	public static boolean createDir(String dirPath) {
		File direct = new File(dirPath);
		// Returns true when anything already exists at the path, even a regular file; otherwise
		// returns whether mkdirs created the full chain.
		if (!direct.exists()) {
			return direct.mkdirs();
		} else {
			return true;
		}
	}
	
	/**
	 * 删除指定目录
	 * 
	 * @param dirPath
	 * @return
	 */
	public static boolean removeDir(String dirPath) {
		File direct = new File(dirPath);
		// Children are removed first because File.delete fails on a non-empty directory; the
		// method returns true even when some deletes fail.
		if (direct.exists() && direct.isDirectory()) {
			removeSubDirs(direct);
			direct.delete();
		}
		return true;
	}
	
	/**
	 * 删除目录下的所有目录或文件
	 * 
	 * @param dir
	 */
	private static void removeSubDirs(File dir) {
		// Depth-first: each subdirectory is emptied recursively before it is deleted, and failed
		// deletes are ignored.
		if (dir.listFiles().length == 0) {
			return;// 没有子目录或文件，直接返回
		} else {
			File[] f = dir.listFiles(); // 先删除子目录及文件
			for (int i = 0; i < f.length; i++) {
				File fl = f[i];
				if (fl.isDirectory()) {
					removeSubDirs(fl);
					fl.delete();
				} else {
					fl.delete();
				}
			}
		}
	}
	
	/**
	 * 删除指定的文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean removeFile(String filePath) {
		File file = new File(filePath);
		// Returns the delete result only for an existing regular file; a missing path or a
		// directory returns true without deleting anything.
		if (file.exists()) {
			if (!file.isDirectory()) {
				return file.delete();
			}
		}
		return true;
	}
	
	/**
	 * 缓存目录
	 * 
	 * @return
	 */
	public static String getCachePath() {
		return sContext.getCacheDir().getAbsolutePath() ;
	}
	

	/**
	 * 获取指定目录下的所所有文件包含子目录的文件
	 * @param dir
	 * @return
	 */
	public static String []  getDirSubFiles(String dir , boolean deepIntoChildDir  ){
		
		// Paths prefixed with "assets/" are listed from the APK's assets, and the results keep the
		// prefix; for example, "assets/ui" lists asset path "ui".
		if( dir.startsWith( "assets/" ) ){
			String p = dir.substring( "assets/".length() );
			ArrayList<String> ret  = getAssetsSubFiles(p,deepIntoChildDir) ;
			String [] arrays = new String[ret.size()] ;
			for (int i = 0; i < ret.size(); i++) {
				arrays[i] =  ret.get(i);
			}
			return arrays;
		}
		
	
		// Filesystem branch: a missing path or a regular file gives an empty array; recursive mode
		// returns absolute paths of files at every depth, shallow mode only the direct regular
		// files, never directories.
		File file  = new File(dir) ;
		String [] arrays = null ;
		if (file.exists() && file.isDirectory()){
			ArrayList<String> ret ;
			if( deepIntoChildDir){
				ret = getSubFiles(dir);
			}
			else{
				ret = new ArrayList<String>()  ;
				for (int i = 0; i < file.listFiles().length; i++) {
					if( file.listFiles()[i].isFile() ){
						ret.add(file.listFiles()[i].getAbsolutePath()) ;
					}
				}
			}
			
			arrays = new String[ret.size()] ;
			for (int i = 0; i < ret.size(); i++) {
				arrays[i] =  ret.get(i);
			}

		}
		else{
			arrays = new String[0] ;
		}

		return arrays;
	}
	
	// 名字中不含 "." 的视为目录
	private static ArrayList<String> getAssetsSubFiles(String path , boolean recursive ){
		ArrayList<String> ret = new  ArrayList<String>() ;

		try {
			String[] list = sContext.getAssets().list(path);
			for (int i = 0; i < list.length; i++) {
				// When recursive is false, dot-less entries are dropped entirely, so an asset file
				// without an extension is never listed.
				if( !list[i].contains(".") ){
					if(recursive == true){
						String childPath = path + "/" + list[i];
						ArrayList<String> childRet = getAssetsSubFiles(childPath,recursive) ;
						ret.addAll(childRet) ;
					}
				}
				else{
					// The returned path carries the prefix back; for example, path "ui" and entry
					// "btn.png" give "assets/ui/btn.png".
					ret.add( "assets/" + path + "/" + list[i]);
				}
				
			}
		} catch (IOException e) {
			// On an IOException the entries gathered so far are still returned.
			e.printStackTrace();
		}


		return ret;
	}
	
	private static ArrayList<String> getSubFiles(String dir){
		// Collects the absolute paths of regular files only, depth-first; directories contribute
		// their contents but not themselves.
		ArrayList<String> result = new ArrayList<String>() ;
		File f = new File(dir) ;
		for (int i = 0; i < f.listFiles().length; i++) {
			File fl = f.listFiles()[i];
			if( fl.isDirectory() ){
				ArrayList<String> subPaths = getSubFiles(fl.getAbsolutePath()) ;
				result.addAll(subPaths) ;
			}
			else{
				result.add(fl.getAbsolutePath()) ;
			}
		}
		return result ;
	}
	
	private static PowerManager.WakeLock sWakeLock = null ;	
	public static void setWakeLock(boolean on){
		Log.d("Helper", "setWakeLock :" + on);
		if ( on )
		{
			if ( sWakeLock == null )
			{
			  PowerManager pm = (PowerManager) sContext.getSystemService( Context.POWER_SERVICE );
			  sWakeLock = pm.newWakeLock( PowerManager.SCREEN_DIM_WAKE_LOCK, "Tag-wakelock" );
			  // Not reference counted, so a single release undoes any number of acquires, and
			  // repeated calls with on set to true are harmless.
			  sWakeLock.setReferenceCounted( false );
			}
			sWakeLock.acquire();
		}
		else
		{
			// Turning it off before it was ever created does nothing.
			if ( sWakeLock != null )
			{
				sWakeLock.release();
			}
		}
	}
	
	//推送 本地push
	public static void pushLocalNotification(String notifyContent,String btnName, int delaytime,int repeatType, String key){
		// Passes the shared context through; the delay, repeat type and key are interpreted by
		// NotificationHelper.
		NotificationHelper.pushLocalNotification(sContext, notifyContent, btnName, delaytime, repeatType, key);
	}
	
	//关闭本地push
	public static void removelocalNotification(String key,boolean isFullName){
		NotificationHelper.removelocalNotification(sContext, key,isFullName);
	}
	
	//删除所有的notification
	public static void removeAllsNotification(){
		NotificationHelper.removeAllsNotification(sContext) ;
	}
	
	/**
	 * 打开浏览器，当没有浏览器安装时cocos2d 会崩溃
	 * @param url
	 */
	public static void openUrl(String url) {
		Uri uri = Uri.parse(url);  
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		sContext.startActivity(intent);
	}

	/**
	 * Counter shared by web views and edit texts, so tags are unique across both kinds; the first
	 * tag is 1 and tags are never reused.
	 */
	private static int sMaxWebTag = 0 ;	
	/**
	 * The LinearLayout wrapping each view, keyed by tag; the UI thread writes these maps while
	 * caller threads poll them, hence the concurrent maps.
	 */
	static Map<Integer,LinearLayout> sWebViewContainners = new ConcurrentHashMap<Integer,LinearLayout>() ;
	static Map<Integer,WebView> sWebViews = new ConcurrentHashMap<Integer,WebView>() ;
	static Map<Integer,EditText> sEditTextViews = new ConcurrentHashMap<Integer,EditText>() ;
	private static int getNewViewTag(){
		sMaxWebTag ++ ;
		return sMaxWebTag;
	}
    private static View getView(final int tag){
    	// Web views are checked first, then edit texts; null when the tag is in neither map.
    	View view = sWebViews.get(tag) ;
    	if(view == null){
    		view = sEditTextViews.get(tag) ;
    	}
    	return view ;
    }
	public static void addView(final int tag){
		Log.d("helper=======", "addView:"+tag) ;
    	sActivity.runOnUiThread(new Runnable()
        {
        	public void run() {
        		// Attaches the stored container full-screen to the activity's content;
        		// getNewEditTextView creates its container without attaching it, so this call is
        		// what makes the field show.
        		LinearLayout view = sWebViewContainners.get(tag) ;
        		if( view != null){   			
        			sActivity.addContentView(view, new ViewGroup.LayoutParams(
    						ViewGroup.LayoutParams.MATCH_PARENT,
    						ViewGroup.LayoutParams.MATCH_PARENT));
        		}
        	}
        });
    }

	public static void setViewFrame(final int tag,final int left,final int top, final int width , final int height){
		Log.d("helper=======", "setViewFrame:"+left+","+top+","+width+","+height);
    	sActivity.runOnUiThread(new Runnable()
        {
        	public void run() {
        		View view = getView(tag) ;
        		if( view != null){
        			ViewGroup.LayoutParams layoutParams =  view.getLayoutParams() ;
        			// The cast holds for views created here, since each sits inside a LinearLayout
        			// container.
        			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
        			// A negative value leaves that field unchanged; for example, (-1, 20, 300, -1)
        			// sets only the top margin and the width.
        			if (left >= 0) {
        			  linearParams.leftMargin = left;
        			}
        			if (top >= 0) {
        			  linearParams.topMargin = top;
        			}
        			if (width >= 0) {
                      linearParams.width = width;
        			}
        			if (height >= 0) {
					  linearParams.height = height;
					}
        			view.setLayoutParams(linearParams);
        		}

        	}
        });
	}

    public static void setWebViewVisible(final int tag,final boolean v){
    	// The tag is checked on the caller's thread and again on the UI thread, since the
    	// container may be removed in between; both misses are only logged.
    	if( sWebViewContainners.containsKey(tag) ){
              final int visibility = (v?View.VISIBLE:View.INVISIBLE) ;
              sActivity.runOnUiThread(new Runnable()
              {
              	public void run() {
          		LinearLayout containner = sWebViewContainners.get(tag) ;
          		if( containner != null){
          			containner.setVisibility(visibility);
          		}
          		else{
        			Log.e("Helper", "setWebViewVisible22 not exists tag = "+tag+";v="+(v?1:0));
          			
          		}
          	  }});
    	}
    	else{
			Log.e("Helper", "setWebViewVisible not exists tag = "+tag+";v="+(v?1:0));
    		
    	}
    }
    public static void removeWebView(final int tag){
    	Log.d("Helper", "removeWebView tag = "+tag);
    	if( sWebViewContainners.containsKey(tag) ){
          sActivity.runOnUiThread(new Runnable()
          {
          	public void run() {
          		LinearLayout containner = sWebViewContainners.get(tag) ;
          		if( containner != null){
          			// Detaches the web view and hides the container with GONE; the container
          			// itself stays attached to the activity's content, and both map entries are
          			// dropped.
          			containner.removeView(sWebViews.get(tag)) ;
          			containner.setVisibility(LinearLayout.GONE);
          		}
          		sWebViewContainners.remove(tag) ;
          		sWebViews.remove(tag) ;
          		Log.d("Helper", "removeWebView success tag = "+tag);
          	}
          });
    	}
    }
	public static int showWeb(final String url,final int left,final int top, final int width , final int height) {
		// Same effect as getNewViewTag: the counter is incremented and its new value becomes the
		// tag.
		sMaxWebTag ++ ;
		final int tag = sMaxWebTag ;

		sActivity.runOnUiThread(new Runnable()
        {
        	public void run() {
           	// Builds a full-screen container holding one transparent web view placed by margins
           	// and sized, with caching turned off, and starts loading the URL at once.
           	LinearLayout layout = new LinearLayout(sContext) ;
    		sActivity.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

    		WebView webView = new WebView(sContext);
    		layout.addView(webView)  ;
    		ViewGroup.LayoutParams layoutParams =  webView.getLayoutParams() ;
    		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
    		linearParams.leftMargin = left ;
    		linearParams.topMargin = top;
    		linearParams.width = width;
    		linearParams.height = height;
    		webView.setLayoutParams(linearParams);
    		webView.setBackgroundColor(Color.TRANSPARENT); //设置背景色  
    		
    		//消除缓存
    		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    		webView.getSettings().setAppCacheEnabled(false);
    		
    		webView.loadUrl(url); 
    		
			// The maps are filled last, after the view is fully set up, which is what the waiting
			// caller below watches for.
			sWebViewContainners.put(tag, layout) ;
			sWebViews.put(tag, webView) ;
        		
        	}
        });

        // 等待UI线程创建完成
        while(!sWebViewContainners.containsKey(tag)){
        	
        }
        // The loop above spins until the UI thread stores the container; when called on the UI
        // thread itself, runOnUiThread runs the task immediately, so the loop ends at once.
        return tag;
	}
    
    public static void showWebActivity(final String url)
    {
    	Log.d("t", "showWebActivity:"+url);
        sActivity.runOnUiThread(new Runnable()
        {
        	public void run() {
        		// Opens a separate WebviewActivity and passes the address under the "url" extra
        		// instead of overlaying a view.
        		Intent intent = new Intent(sContext,WebviewActivity.class);
        		intent.putExtra("url", url);
        		sActivity.startActivity(intent);
        	}
        });

    }
    
	public static int addWebView(final boolean isVisible) {
		final int tag = getNewViewTag() ;

		sActivity.runOnUiThread(new Runnable()
        {
        	public void run() {
           	LinearLayout layout = new LinearLayout(sContext) ;
           	// The container starts visible or invisible as asked and is attached full-screen; the
           	// web view keeps its default layout until setWebViewFrame is called.
           	layout.setVisibility(isVisible?View.VISIBLE:View.INVISIBLE);
    		sActivity.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

    		WebView webView = new WebView(sContext);
    		layout.addView(webView)  ;
		    // JavaScript is enabled, passwords and form data are not saved, the background is
		    // transparent and caching is disabled.
		    WebSettings webSettings = webView.getSettings();
			webSettings.setSavePassword(false);
			webSettings.setSaveFormData(false);
			webSettings.setJavaScriptEnabled(true);
    		webView.setBackgroundColor(Color.TRANSPARENT); //设置背景色  	
    		//消除缓存
    		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    		webView.getSettings().setAppCacheEnabled(false);
    				
			// The caller may resume as soon as these entries appear, before the client below is
			// set; any later call from another thread is also posted to the UI thread and so runs
			// after this task finishes.
			sWebViewContainners.put(tag, layout) ;
			sWebViews.put(tag, webView) ;

		    webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.d("Helper" , "shouldOverrideUrlLoading tag: "+tag+"; url:"+url) ;
					// Native code decides each navigation: true loads the URL in this same view,
					// false blocks it. Returning true in every case means the web view never
					// navigates by itself.
					boolean ret = nativeOnWebViewBeforeRequest(tag,url) ;
					if( ret ){
					  view.loadUrl(url);
					}
					return true;
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					// Each page event is reported to native code with this view's tag so the
					// caller can tell views apart.
					nativeOnWebViewLoadComplete(tag);
				}
				@Override  
				public void onPageStarted(WebView view, String url, Bitmap favicon) {  
					Log.d("Helper", "onPageStarted url:" + url);
					nativeOnWebViewLoadBegin(tag);  
					Log.d("Helper", "onPageStarted url END");
				}  
				@Override
	            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					nativeOnWebViewRequestError(tag,description);
	            }
			});
        	}
        });

        // 等待UI线程创建完成
        while(!sWebViewContainners.containsKey(tag)){
        	
        }
        return tag;
	}

    /**
     * 设置view的位置 和 尺寸
     * width/height 为 -1 时不修改此项属性
     * @param tag
     * @param left
     * @param top
     * @param width
     * @param height
     */
    public static void setWebViewFrame(final int tag ,final int left, final int top,final int width , final int height){
    	sActivity.runOnUiThread(new Runnable()
        {
        	public void run() {
        		WebView webView = sWebViews.get(tag) ;
        		// Margins are always applied, even negative ones, while width and height change
        		// only when they are 0 or more, unlike setViewFrame, which skips every negative
        		// value.
        		if ( webView != null) {
        			ViewGroup.LayoutParams layoutParams =  webView.getLayoutParams() ;
        			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
        			linearParams.leftMargin = left ;
        			linearParams.topMargin = top;
                    if( width >= 0){
        			  linearParams.width = width;
                    }
                    if( height >= 0){
        			  linearParams.height = height;
                    }
        			webView.setLayoutParams(linearParams);
        		}
        	}
        });
    }

	public static void webViewLoadUrl(final int tag, final String url) {
		Log.d("Helper", "webViewLoadUrl:" + url);
		sActivity.runOnUiThread(new Runnable()
		{
			public void run() {
				WebView webView = sWebViews.get(tag) ;
				if ( webView != null) {
				  webView.loadUrl(url);
				}
			}
		});
	}

	public static void webViewLoadHtml(final int tag, final String html, final String baseUrl) {
		sActivity.runOnUiThread(new Runnable()
		{
			public void run() {
				WebView webView = sWebViews.get(tag) ;
				if ( webView != null) {
				  // The HTML is loaded as UTF-8 "text/html" with the given base URL for resolving
				  // relative links; no history URL is set.
				  webView.loadDataWithBaseURL(baseUrl,html,"text/html","utf-8",null);
				}
			}
		});
	}

	public static void webViewReload(final int tag) {
		sActivity.runOnUiThread(new Runnable()
		{
			public void run() {
				WebView webView = sWebViews.get(tag) ;
				if ( webView != null) {
					webView.reload();
				}
			}
		});
	}


	public static void webViewScrollEnabled(final int tag, final boolean x, final boolean y) {
		Log.d("Helper", "webViewScrollEnabled x:" + x);
		sActivity.runOnUiThread(new Runnable()
		{
			public void run() {
				WebView webView = sWebViews.get(tag) ;
				if ( webView != null) {
					// These flags control only whether scrollbars are drawn, not whether the
					// content can scroll.
					webView.setHorizontalScrollBarEnabled(x);
					webView.setVerticalScrollBarEnabled(y);
				}
			}
		});
	}

	public static int getNewEditTextView(final boolean singleLine,
										 final boolean isAutoLine,
										 final boolean enableEdit,
										 final int textColorR,
										 final int textColorG,
										 final int textColorB) {
		Log.d("helper=======", "getNewEditTextView") ;
		final int tag = getNewViewTag() ;

		sActivity.runOnUiThread(new Runnable()
		{
			public void run() {
			    // The container is stored but not attached; addView(tag) must be called before the
			    // field appears on screen.
			    LinearLayout layout = new LinearLayout(sContext) ;
				
				EditText view = new EditText(sContext);
				view.setEnabled(enableEdit);
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);
				view.setSingleLine(singleLine) ;
				view.setImeOptions(EditorInfo.IME_ACTION_DONE); 
	        	view.setBackgroundColor(Color.TRANSPARENT);
				view.setGravity(Gravity.TOP);
				// Builds an opaque colour from components 0 to 255; for example, (255, 0, 0) gives
				// 0xFFFF0000.
				int color = Color.argb(0xff, textColorR, textColorG, textColorB);
				view.setTextColor(color); 
	            view.setOnFocusChangeListener(new View.OnFocusChangeListener()
	            {           
					@Override
					public void onFocusChange(View arg0, boolean hasFocus) {
						// Every focus gain or loss is reported to native code with the tag.
						nativeOnEditTextFocusChange(tag,hasFocus);
					}
	            });
				layout.addView(view) ;
				// The container goes into the web-view container map too, so addView,
				// setWebViewVisible and isVisible work on edit-text tags as well.
				sWebViewContainners.put(tag, layout) ;
				sEditTextViews.put(tag, view) ;
			}
		});

        // 等待UI线程创建完成
        while(!sEditTextViews.containsKey(tag)){
        	
        }

        // Returned only after the field appears in sEditTextViews, which the loop above waits for.
        return tag ;
	}

	public static void setEditTextViewTextColor(final int tag,final int r, final int g, final int b, final int a) {
		Log.d("helper=======", "setEditTextViewTextColor") ;
		sActivity.runOnUiThread(new Runnable()
		{
			public void run() {
				EditText view = sEditTextViews.get(tag) ;
				if ( view != null) {
					// Color.argb takes alpha first, so the a argument, 0 to 255, becomes the top
					// byte.
					view.setTextColor(Color.argb(a,r,g,b));
				}
			}
		});

	}

	public static void setEditTextFocus(final int tag,final boolean isFocus) {
		Log.d("helper=======", "setEditTextFocus") ;
		sActivity.runOnUiThread(new Runnable()
		{
			public void run() {
				EditText view = sEditTextViews.get(tag) ;
				if ( view != null) {
					if( isFocus ){
						view.requestFocus();
					}
					else{
						view.clearFocus() ;
					}
					
				}
			}
		});

	}
	public static boolean isFocus(final int tag) {
		// Read directly on the caller's thread without posting to the UI thread; an unknown tag
		// gives false.
		EditText view = sEditTextViews.get(tag) ;
		if ( view != null) {
			return view.isFocused();
		}
		return false;
	}
	
	public static void setEditTextValue(final int tag, final String text) {
		Log.d("helper=======", "setEditTextValue") ;
		sActivity.runOnUiThread(new Runnable()
		{
			public void run() {
				EditText view = sEditTextViews.get(tag) ;
				if ( view != null) {
					view.setText(text);
				}
			}
		});

	}

	public static String getEditTextValue(final int tag) {
		EditText view = sEditTextViews.get(tag) ;
		if ( view != null) {
			// Read directly on the caller's thread; an unknown tag gives "".
			return view.getText().toString();
        }
        return "" ;
	}

	public static void setEditTextFontSize(final int tag, final float fontSize) {


		Log.d("helper=======", "setEditTextFontSize:"+fontSize) ;
		sActivity.runOnUiThread(new Runnable()
		{
			public void run() {
				EditText view = sEditTextViews.get(tag) ;
				if ( view != null) {
					// The one-argument setTextSize takes the size in scaled pixels (sp), so it
					// follows the user's font-size setting.
					view.setTextSize(fontSize);
				}
			}
		});
	}
	
    /**
     * -1 marks "no answer yet"; it is volatile so the spinning caller sees the value written by
     * the UI thread.
     */
    static volatile int sViewVisible = -1 ;
    public static synchronized boolean isVisible(final int tag){
    	// The sentinel is reset under the method's lock, so two concurrent callers can't overwrite
    	// each other's pending result.
    	sViewVisible = -1 ;
    	sActivity.runOnUiThread(new Runnable()
        {
        	public void run() {
        		View view = sWebViewContainners.get(tag) ;
        		if (view != null) {
        			sViewVisible = view.getVisibility() ;
        		}
        		else{
        			// An unknown tag reports GONE, which makes the method return false.
        			sViewVisible = View.GONE ;
        		}

        	}
        });

    	// 等待UI线程取到结果
    	while( sViewVisible == -1 ){
    		
    	}

    	// Only VISIBLE counts; INVISIBLE and GONE both return false.
    	if( sViewVisible == View.VISIBLE ){
    		return true ;
    	}
    	else{
    		return false ;
    	}

    }
	
	//下载apk并且安装
	private static boolean isDowningAPK = false;
	/**
	 * Installs an APK, downloading it first only when savePath does not exist yet; while
	 * isDowningAPK is set, further calls return at once.
	 */
	public static void downAndInstallApk(int tag,String url,String savePath,String progressMsg){
		if (isDowningAPK){
			return;
		}
		
		isDowningAPK = true;
		File f = new File(savePath);
		// An existing file is installed without downloading, and native code receives equal total
		// and downloaded sizes, that is 100%.
		if(f.exists()){
			try
    		{
				String path = f.getAbsolutePath();
				Log.d("tag", "===cmd path0:"+path);
				path = path.substring(0, path.lastIndexOf("/"));
				Log.d("tag", "===cmd path1:"+path);
    			Runtime.getRuntime().exec(new String[] { "chmod", "755", path });
    			Runtime.getRuntime().exec(new String[] { "chmod", "644", f.getAbsolutePath() });
    		}
    		catch(Exception e)
    		{
    			Log.d("tag", "===cmd error");
    		} 
			
			Intent i = new Intent(Intent.ACTION_VIEW);
    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 不执行该操作则无法正常打开应用
    		i.setDataAndType(Uri.parse("file://"+savePath), "application/vnd.android.package-archive");
    		sContext.startActivity(i);
    		
    		isDowningAPK = false;
            
            // The size is reported after the installer has already been started.
            nativeUpdateDownSize(tag,f.length(),f.length());

		}
		else{
            // Without an AlarmService instance, the flag is reset and nothing else happens; native
            // code gets no error callback.
            if( AlarmService.getInstance() !=null ){
		       // Progress, completion and failure later arrive as messages on sDownHandler, the
		       // handler built in init.
		       AlarmService.getInstance().Down(url, savePath, tag, progressMsg,sDownHandler);
            }
            else{
            	isDowningAPK = false;
            }
		}
	}

	//不编译进cocos的时候记得去掉java层的native........
	public static native void nativeUpdateDownSize(int tag,long totalSize,long hadDownedSize) ;
	public static native void nativeDownError(int tag,String msg) ;
	/**
	 * true lets the web view load the requested URL, false blocks it; see shouldOverrideUrlLoading
	 * in addWebView.
	 */
	public static native boolean nativeOnWebViewBeforeRequest(int tag , String url) ;
	public static native void nativeOnWebViewLoadComplete(int tag) ;
	public static native void nativeOnWebViewLoadBegin(int tag) ;
	public static native void nativeOnWebViewRequestError(int tag,String describe) ;
	public static native void nativeOnEditTextFocusChange(int tag,boolean isFocus) ;

	private static void processSdkDelegate(){
		// Each SDK callback forwards its arguments unchanged to the matching native method, and
		// the two getters return values supplied by native code; this object is the only path from
		// the SDK back to native code.
		sSDKDelegate = new ThridPlatSdkDelegate(){

			@Override
			public void onUserLogin(String type, String userID,
					String authToken) {
				nativeOnUserLogin(type, userID, authToken) ;
			}

			@Override
			public void onQuit(int id) {
				nativeOnUserQuit(id) ;
			}

			@Override
			public void onAAQ(int ageLevel) {
				nativeOnAAQ(ageLevel) ;
			}

			@Override
			public void onLeavePlatform() {
				nativeOnLeavePlatform() ;
			}

			@Override
			public void onSwitchAccount(String userName) {
				nativeOnSwitchAccount(userName) ;
			}

			@Override
			public void onChargeFinished(int state) {
				nativeOnChargeFinished(state) ;
			}

			@Override
			public void onDownXFileError(String msg) {
				nativeOnDownXFileError(msg) ;
			}

			@Override
			public void onDownXFileProgress(long total, long hadDowned) {
				nativeOnDownXFileProgress(total , hadDowned) ;
			}

			@Override
			public void onDownXFileFinish(String[] filePaths) {
				nativeOnDownXFileFinish(filePaths) ;
			}

			@Override
			public void onUpgradeAccount(String userName, String nickname,
					String accessToken, String uid) {
				nativeOnUpgradeAccount(userName, nickname, accessToken, uid) ;
				
			}
			@Override
			public void onSetProxyZones(int[] zoneIds,int[] prots,String[] address){
				nativeSetProxyZones(zoneIds, prots, address);
			}
			@Override
			public void onSetProxyUrl(final String passport,final String res,final String err){
				nativeSetProxyUrl(passport, res, err);
			}

			@Override
			public int getPlayerLevel() {
				return nativeGetPlayerLevel();
			}

			@Override
			public String getPlayerName() {
				return nativeGetPlayerName();
			}
		};
	}

	public static native void nativeOnUserLogin(String type,String userID,String authToken) ;
	public static native void nativeOnUserQuit(int id) ;
	public static native void nativeOnAAQ(int ageLevel) ;
	public static native void nativeOnLeavePlatform() ;
	public static native void nativeOnSwitchAccount(String userName) ;
	public static native void nativeOnChargeFinished(int state) ;
	public static native void nativeOnUpgradeAccount(String userName,String nickname,String accessToken,String uid) ;
	public static native void nativeSetProxyZones(int[] zoneIds,int[] prots,String[] address);
	public static native void nativeSetProxyUrl(String passport,String res,String err);
	public static native int nativeGetPlayerLevel() ;
	public static native String nativeGetPlayerName() ;
	//zdsk下载流程
	public static native void nativeOnDownXFileError(String msg) ;
	public static native void nativeOnDownXFileProgress(long total,long hadDowned) ;
	public static native void nativeOnDownXFileFinish(String[] filePaths) ;
	public static native String nativeGetDbFileName() ;
	
	
	/**
	 * sdk delegate native method end 
	 */

	public static void Login(){
		// Every SDK entry point goes through ThridPlatSdkBase.getInstance(); those that pass
		// sSDKDelegate report their outcome back through it, so init must have run or they receive
		// null.
		ThridPlatSdkBase.getInstance().login(sSDKDelegate);
	}

	public static void switchAccount(){
		ThridPlatSdkBase.getInstance().switchAccount(sSDKDelegate);
	}

	public static void pay(
			String token,			
			String uid,		
			int money,			
			String productName,		
			String productID,	
			String playerName,		
			String playerID,		
			String orderID,
			int zoneID){
		// The arguments go through unchanged in the same order, with the delegate first for the
		// payment result.
		ThridPlatSdkBase.getInstance().pay(
				sSDKDelegate, 
				token, 
				uid, 
				money, 
				productName, 
				productID, 
				playerName, 
				playerID, 
				orderID,
				zoneID) ;
	}

	public static void quit(){
		ThridPlatSdkBase.getInstance().quit(sSDKDelegate) ;
	}

	public static void realNameRegister(String uid){
		ThridPlatSdkBase.getInstance().realNameRegister(sSDKDelegate, uid) ;
	}

	public static void antiAddictionQuery(String sdkUserId,String token){
		ThridPlatSdkBase.getInstance().antiAddictionQuery(sSDKDelegate,sdkUserId,token) ;
	}

	public static void processSdkExtendFunc(){
		ThridPlatSdkBase.getInstance().extendFunc();
	}
	
	public static void afterEnterGame(String gameServerID,
						String userID,
						String playerID,
						String playerLevel,
						String playerName){
		// Player info is passed as strings, the level included, and no delegate is involved, so no
		// result comes back through native callbacks.
		ThridPlatSdkBase.getInstance().AfterEnterGame(gameServerID,
				userID,
				playerID,
				playerLevel,
				playerName);
	}
	public static void payLastOrder(){
		ThridPlatSdkBase.getInstance().payLastOrder();
	}
	public static void afterCreatePlayer(String serverID,String serverName,String playerID,String roleName){
		ThridPlatSdkBase.getInstance().AfterCreatePlayer(serverID,serverName,playerID,roleName);
	}
	
	/**
	 * These getters return whatever the current SDK instance reports and add no default or caching
	 * of their own.
	 */
	public static int getChannelID(){
		return ThridPlatSdkBase.getInstance().getChannelID() ;
	}
	
	public static String getPlatName(){
		return ThridPlatSdkBase.getInstance().getPlatName() ;
	}
	
	public static String getPassPortUrl(){
		return ThridPlatSdkBase.getInstance().getPassPortUrl() ;
	}
	
	public static String getResourceDownloadUrl(){
		return ThridPlatSdkBase.getInstance().getResourceDownloadUrl() ;
	}
	
	public static String getErrReportUrl(){
		return ThridPlatSdkBase.getInstance().getErrReportUrl() ;
	}
	
	public static String getCustomerService(){
		return ThridPlatSdkBase.getInstance().getCustomerService() ;
	}
	
	public static boolean hasAccountManagerWithIcon(){
		return ThridPlatSdkBase.getInstance().hasAccountManagerWithIcon() ;
	}
	
	public static boolean needDownMarketExtendFiles(){
		// Both this and downMarketExtFiles pass the context and the delegate, whose onDownXFile
		// methods forward download progress and results to native code.
		return ThridPlatSdkBase.getInstance().needDownMarketExtendFiles(sContext,sSDKDelegate) ;
	}
	
	public static String[] downMarketExtFiles(){
		return ThridPlatSdkBase.getInstance().downMarketExtFiles(sContext, sSDKDelegate) ;
	}
	
	public static String[] getXFilePaths(){
		return ThridPlatSdkBase.getInstance().getXFilePaths(sContext) ;
	}

	
	public static String getMetaDataValue(String key){
	  PackageManager pm = sContext.getPackageManager();
	  Object v = null ;
	  String ret = "" ;
	  try {
		// Reads the app's own manifest meta-data; a missing key, missing meta-data or failed
		// lookup gives "".
		ApplicationInfo appInfo = pm.getApplicationInfo(sContext.getPackageName(),PackageManager.GET_META_DATA);
		if( appInfo != null && appInfo.metaData != null){
			v = appInfo.metaData.get(key);
		}
	  } catch (PackageManager.NameNotFoundException e) {
		 return ret ;
	  }
	  
	  if( v == null ){
		  ret = "";
	  }
	  else{
		  // Non-string values are turned into text; for example, numeric meta-data 1001 comes back
		  // as "1001".
		  ret = v.toString() ;
	  }
	  return ret ;
	}
	
}
