package net.calrizo.jxy;

/**
 * Callbacks a channel SDK uses to report login, payment, quit, zone and expansion-file download
 * results to the game. Download progress of (-1, -1) means failure and retry. Zone states are 0
 * new, 1 busy, 2 smooth.
 */
public interface ThridPlatSdkDelegate {
	
	/** 退出登陆 */
	public void onLeavePlatform();
	/** 登陆后的回调 */
	public void onUserLogin(String code,String nickname, String accessToken);
	/** 切换帐号的回调 */
	public void onSwitchAccount(String userName);
	/** 支付完成的回调 */
	public void onChargeFinished(int errorCode);
	/** 注册用户的回调  */
	public void onUpgradeAccount(String userName,String nickname, String accessToken, String uid);

	public String getPlayerName();

	public int getPlayerLevel();

	public void onQuit(int result);
	
	/** 设置URL
	 * @Param loginUrl 登陆URL 
	 * @Param resourceUrl 资源下载URL
	 * @Param errReportUrl BUG报告URL
	 * */
	public void onSetProxyUrl(final String loginUrl,final String resourceUrl,final String errReportUrl);
	
	/** 
	 * 设置区服列表
	 * @Param zoneIDs 区服ID列表
	 * @Param zoneStates 各区服状态 0.新区 1.繁忙 2.流畅
	 * @Param zoneNames 中文名
	 * */
	public void onSetProxyZones(int zoneIDs[],int zoneStates[],String zoneNames[]);
	
	
	/**************************************************扩展资源列表下载************************************************************/
	/** 下载进度报告 
	 * （-1， -1=表示失败，重新再试）
	 * */
	public void onDownXFileProgress(long totalSize,long dwnloadSize);
	/** 下载完成 */
	public void onDownXFileFinish(String filePaths[]);
	/** 下载错误 */
	public void onDownXFileError(String err);
	
	/** 防沉迷查询结果 */
	public void onAAQ(int techServiceChannelID);

}
