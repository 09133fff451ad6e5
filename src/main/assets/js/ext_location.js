/* 扩展服务 Location（定位）：Z012.Location.<操作>(参数, 成功, 失败, 取消) */
Z012.Location = {
	CurrentPosition: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Location", "CurrentPosition", paras, onSucceed, onFail, onCancel);
	},
	StartGPService: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Location", "StartGPService", paras, onSucceed, onFail, onCancel);
	},
	StopGPService: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Location", "StopGPService", paras, onSucceed, onFail, onCancel);
	}
};
