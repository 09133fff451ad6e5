/* 扩展服务 AppEnvironment（应用与设备信息）：Z012.AppEnvironment.<操作>(参数, 成功, 失败, 取消) */
Z012.AppEnvironment = {
	AppServerName: function (paras, onSucceed, onFail) {
		return Z012Core.call("AppEnvironment", "AppServerName", paras, onSucceed, onFail);
	},
	AppServerPort: function (paras, onSucceed, onFail) {
		return Z012Core.call("AppEnvironment", "AppServerPort", paras, onSucceed, onFail);
	},
	DeviceID: function (paras, onSucceed, onFail) {
		return Z012Core.call("AppEnvironment", "DeviceID", paras, onSucceed, onFail);
	},
	DeviceName: function (paras, onSucceed, onFail) {
		return Z012Core.call("AppEnvironment", "DeviceName", paras, onSucceed, onFail);
	},
	OSName: function (paras, onSucceed, onFail) {
		return Z012Core.call("AppEnvironment", "OSName", paras, onSucceed, onFail);
	},
	OSVersion: function (paras, onSucceed, onFail) {
		return Z012Core.call("AppEnvironment", "OSVersion", paras, onSucceed, onFail);
	},
	ExitSystem: function (paras, onSucceed, onFail) {
		return Z012Core.call("AppEnvironment", "ExitSystem", paras, onSucceed, onFail);
	},
	ConnectionType: function (paras, onSucceed, onFail) {
		return Z012Core.call("AppEnvironment", "ConnectionType", paras, onSucceed, onFail);
	},
	ScreenSize: function (paras, onSucceed, onFail) {
		return Z012Core.call("AppEnvironment", "ScreenSize", paras, onSucceed, onFail);
	},
	SetDefaultAnimationStyle: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("AppEnvironment", "SetDefaultAnimationStyle", paras, onSucceed, onFail, onCancel);
	},
	SetDefaultAnimationTime: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("AppEnvironment", "SetDefaultAnimationTime", paras, onSucceed, onFail, onCancel);
	},
	SetDefaultTopBarBackgroundColor: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("AppEnvironment", "SetDefaultTopBarBackgroundColor", paras, onSucceed, onFail, onCancel);
	},
	AppVersion: function (paras, onSucceed, onFail) {
		return Z012Core.call("AppEnvironment", "AppVersion", paras, onSucceed, onFail);
	},
	AppDataVersionCode: function (paras, onSucceed, onFail) {
		return Z012Core.call("AppEnvironment", "AppDataVersionCode", paras, onSucceed, onFail);
	},
	AppDataVersionName: function (paras, onSucceed, onFail) {
		return Z012Core.call("AppEnvironment", "AppDataVersionName", paras, onSucceed, onFail);
	},
	AppBaseVersionCode: function (paras, onSucceed, onFail) {
		return Z012Core.call("AppEnvironment", "AppBaseVersionCode", paras, onSucceed, onFail);
	},
	AppBaseVersionName: function (paras, onSucceed, onFail) {
		return Z012Core.call("AppEnvironment", "AppBaseVersionName", paras, onSucceed, onFail);
	},
	AppUniqueID: function (paras, onSucceed, onFail) {
		return Z012Core.call("AppEnvironment", "AppUniqueID", paras, onSucceed, onFail);
	}
};
