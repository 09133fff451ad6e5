/* 扩展服务 AppVersion（应用版本与更新）：Z012.AppVersion.<操作>(参数, 成功, 失败, 取消) */
Z012.AppVersion = {
	Init: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("AppVersion", "Init", paras, onSucceed, onFail, onCancel);
	},
	CheckNewVersion: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("AppVersion", "CheckNewVersion", paras, onSucceed, onFail, onCancel);
	},
	Upgrade: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("AppVersion", "Upgrade", paras, onSucceed, onFail, onCancel);
	},
	GetServerConfig: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("AppVersion", "GetServerConfig", paras, onSucceed, onFail, onCancel);
	}
};
