/* 扩展服务 Notification（提示、推送通知）：Z012.Notification.<操作>(参数, 成功, 失败, 取消) */
Z012.Notification = {
	Alert: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Notification", "Alert", paras, onSucceed, onFail, onCancel);
	},
	Confirm: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Notification", "Confirm", paras, onSucceed, onFail, onCancel);
	},
	Beep: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Notification", "Beep", paras, onSucceed, onFail, onCancel);
	},
	Vibrate: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Notification", "Vibrate", paras, onSucceed, onFail, onCancel);
	},
	RegisterPush: function (paras, onSucceed, onFail) {
		return Z012Core.call("Notification", "RegisterPush", paras, onSucceed, onFail);
	},
	UnRegisterPush: function (paras, onSucceed, onFail) {
		return Z012Core.call("Notification", "UnRegisterPush", paras, onSucceed, onFail);
	},
	ClearPushNumber: function (paras, onSucceed, onFail) {
		return Z012Core.call("Notification", "ClearPushNumber", paras, onSucceed, onFail);
	},
	Select: function (paras, onSucceed, onFail) {
		return Z012Core.call("Notification", "Select", paras, onSucceed, onFail);
	},
	Post: function (paras, onSucceed, onFail) {
		return Z012Core.call("Notification", "Post", paras, onSucceed, onFail);
	}
};
