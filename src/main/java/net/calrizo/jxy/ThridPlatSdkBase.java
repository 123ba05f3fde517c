package net.calrizo.jxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base for channel SDK adapters. One instance is held statically by init, and every hook that is
 * not abstract defaults to doing nothing.
 */
public abstract class ThridPlatSdkBase {


	protected static IMainActivity sSdkListenner;

	protected static Context sContext;

	protected static Activity sActivity;

	/**
	 * Null until init runs, so getInstance callers outside maxGame must check for it.
	 */
	protected static ThridPlatSdkBase sThridPlatSdkBase = null;
	/**
	 * The statics are assigned before sdk.init(), so a subclass init can already use sContext,
	 * sActivity and sSdkListenner.
	 */
	public static void init(Activity activity,Context c, ThridPlatSdkBase sdk,IMainActivity sdkListenner){
		sContext = c;
    	sActivity = activity;
		sThridPlatSdkBase = sdk;
		sSdkListenner = sdkListenner;
        //开始构建渠道SDK
		sdk.init();
	}
	
	public static ThridPlatSdkBase getInstance(){
		return sThridPlatSdkBase;
	}
	
	/**
	 * 扩渠道SDK继承这个函数，当需要启动一些sdk服务时：支付和下载
	 */
	public void init(){
	

	}
	
	/**
	 * 获取渠道名称
	 * @return
	 */
	public abstract String getPlatName();
	
	/** 
	 * 获取资源下载URL 
	 * */
	public String getResourceDownloadUrl(){
		return "http://down.game.example/resupand";
	}
	
	/**
	 * 获取登陆 URL
	 * @return
	 */
	public String getPassPortUrl(){
		return "http://passport.game.example:8080";
	}

	
	/**
	 * 获取BUG报告URL
	 * @return
	 */
	public String getErrReportUrl(){
		return "http://bug.game.example:802/add.php";
	}


	/** 获取客服网页URL */
	public String getCustomerService(){
		// With plat name "737", the query ends in "s=and737".
		return "http://www.game.example/customers?s=and"+getPlatName().toLowerCase();
	}
	
	/** 登录后是否存在渠道账户管理按钮 */
	public boolean hasAccountManagerWithIcon(){
		return false;
	}
	
	/** 
	 * 首次打开游戏时调用
	 */
	public void logFirstOpenGame(){
		
	}
	
	/**
	 * Activity销毁时调用
	 */
	public void destry(){
		
	}
	
	/**
	 * Activity onStart/onStop时调用，可以写一些额外的处理
	 */
	public void start(){
		
	}
	public void stop(){
		
	}

	
	/** 响应android keyCode==4 事件 */
	public boolean exit(){
		// Returning true means the SDK handled the back key, and maxGame shows no quit dialog.
		return false;
	}

	/** 确认退出游戏时调用 */
	public void onExit(){
		
	}
	
	
	public void onResume(){
		
	}
	
	public void onPause(){
		
	}
	
	public void onNewIntent(Intent intent){
		
	}

	public boolean backPressed(){
		// Returning true stops maxGame from running the default back handling.
		return false;
	}

	/** 切换账号  */
	public void switchAccount(final ThridPlatSdkDelegate delegate){
		
	}

	/** 实名注册  */
	public void realNameRegister(final ThridPlatSdkDelegate delegate,String sdkUserID){
		
	}
	/**
	 * 请求防沉迷
	 * @param sdkUserId
	 * @param accessToken
	 * @return
	 */
	public void antiAddictionQuery(final ThridPlatSdkDelegate delegate,String sdkUserId,String accessToken) {
		

	}

	/**
	 * 进入游戏后的调用
	 * @param serverID 区服ID
	 * @param roleName 角色名称
	 */
	public void AfterEnterGame(String serverID,String uid,String playerID,String level,String roleName){
	
	}

	/**
	 * 创建角色后的调用
	 * @param serverID 区服ID
	 * @param roleName 角色名称
	 */
	public void AfterCreatePlayer(String serverID,String serverName,String playerID,String roleName){
	
	}

	/**
	 * SDK额外的其它功能
	 * @return
	 */
	public void extendFunc(){
	
	}


     public static enum ReceiveType{
    	REFERRER,
    	BROADCAST,
    }

	/**
	 *  获取 sdk 闪屏 layout ID,返回0 表示没有sdk闪屏
	 * @return
	 */
     protected int getFlashScreenLayoutResID(){
	     // 0 means there is no SDK splash. flashScreen inflates only for positive ids.
	     return 0;
     }
     
     
     /**
      * 当sdk须自己处理闪屏的时，必须实现这个函数，延迟定时器之后，调用showLuanchView(true);
      */
     public View flashScreen(){
		 // Replaces the activity content with the SDK splash and returns it, or returns null. On a
		 // non-null result, maxGame shows its launch view after 2 s.
		 View sdkView = null;
		 int resID = getFlashScreenLayoutResID();
		 if(resID>0){
			 LayoutInflater iInflater = LayoutInflater.from(sContext);
			 sdkView = iInflater.inflate(resID, null);
			 sActivity.setContentView(sdkView);
		 }
		 return sdkView;
	 }

     /** 需要返回sdk是否有自定闪屏界面 */
     public boolean hasSdkFlashScreen(){
	     // When this is true and flashScreen returns null, maxGame shows an invisible placeholder.
	     // The root view appears only once onSdkInitFinished is called.
	     return  false;
     }

	/**
	 * 跟渠道SDK沟通信号
	 * @param context
	 * @param intent
	 */
	public void onReceive(Context context, Intent intent,ReceiveType receiveType){

	}

	/*
             * 游戏主Activity类在onActivityResult 中，
             * 直接调用这个函数:
             * ThridPlatSdkBase.getInstance().onActivityResult(requestCode, resultCode, data);
             * */
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
             Log.d("sdk", "base:onActivityResult");
	}
     
    public void payLastOrder(){

    }




	/**************************************************下载扩展资源************************************************************/

	/**
	 * 是否要下载市场包里的分离文件(obb)
	 * @return
	 */
	public boolean hasMarketDownload(){
		return false;
	}

	/**
	 * 分离文件信息
	 * @return
	 */
	public XAPKFile[] getXApks(){
		// null means there are no expansion files, so callers must check before iterating.
		return null;
	}

	/**
	 * 获取分离文件路径
	 * @param ct
	 * @return
	 */
	public String[] getXFilePaths(Context ct){
		return new String[0];
	}

	/**
	 * 是否有分离文件需要下载
	 * @param ct
	 * @param downDelegate
	 * @return
	 */
	public boolean needDownMarketExtendFiles(final Context ct,ThridPlatSdkDelegate downDelegate){
		// maxGame passes a null delegate here and to downMarketExtFiles.
		return false;
	}

	/**
	 *  下载分离文件
	 * @param ct
	 * @return
	 */
	public String[] downMarketExtFiles(final Context ct,ThridPlatSdkDelegate downDelegate){
		return new String[0];
	}

	
	/**************************************************SDK基本功能************************************************************/
	/**
	 * 登录
	 * @return
	 */
	public abstract void login(ThridPlatSdkDelegate delegate);

	/**
	 * 支付
	 * @param delegate
	 * @param accessToken
	 * @param sdkUserID
	 * @param money 金额
	 * @param productName 商品名称
	 * @param productID 商品ID
	 * @param playerName 玩家名字
	 * @param playerID 玩家ID
	 * @param orderID 订单ID
	 * @param zoneID 区服ID
	 */
	public abstract void pay(ThridPlatSdkDelegate delegate,String accessToken,String sdkUserID,
							 int money, String productName,String productID,String playerName,String playerID,
							 String orderID,int zoneID);

	/**
	 * 退出游戏
	 * @return
	 */
	public abstract void quit(ThridPlatSdkDelegate delegate);

	
	
	/**************************************************ChannelID************************************************************/
	/**
	 * 渠道ID
	 * @return
	 */
	public abstract int getChannelID();
	
	/**************************************************SDK XAPK************************************************************/
	
	public static class XAPKFile {
		/**
		 * An immutable description of one expansion file. The package-private constructor means
		 * only this package creates instances.
		 */
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}


	
}
