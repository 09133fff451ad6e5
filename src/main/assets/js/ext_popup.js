/* 扩展服务 Popup（选择框、弹出视图）：Z012.Popup.<操作>(参数, 成功, 失败, 取消) */
Z012.Popup = {
	SingleSelect: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Popup", "SingleSelect", paras, onSucceed, onFail, onCancel);
	},
	SelectDate: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Popup", "SelectDate", paras, onSucceed, onFail, onCancel);
	},
	SelectMonth: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Popup", "SelectMonth", paras, onSucceed, onFail, onCancel);
	},
	SelectTime: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Popup", "SelectTime", paras, onSucceed, onFail, onCancel);
	},
	OpenView: function (paras, onSucceed, onFail) {
		return Z012Core.call("Popup", "OpenView", paras, onSucceed, onFail);
	},
	CloseView: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Popup", "CloseView", paras, onSucceed, onFail, onCancel);
	}
};
