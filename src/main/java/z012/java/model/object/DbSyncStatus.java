/*
 * Holds an app ID with timestamps for system resources, user resources and user data; the class
 * only reads them, so they stay at 0 here.
 */
package z012.java.model.object;

/**
 * 应用数据库同步状态
 */
public class DbSyncStatus {
	private long sysRes_TimeStamp;
	private long userRes_TimeStamp;
	private long userData_TimeStamp;
	private String appID;

	/**
	 * The app ID is fixed at construction and has no setter.
	 */
	public DbSyncStatus(String _appId) {
		appID = _appId;
	}

	public String getAppID() {
		return appID;
	}

	public long getSysRes_TimeStamp() {
		return sysRes_TimeStamp;
	}

	public long getUserRes_TimeStamp() {
		return userRes_TimeStamp;
	}

	public long getUserData_TimeStamp() {
		return userData_TimeStamp;
	}
	
}
