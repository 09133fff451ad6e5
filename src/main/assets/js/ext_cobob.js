/* 扩展服务 Cobub（使用统计）：Z012.Cobub.<操作>(参数, 成功, 失败, 取消) */
Z012.Cobub = {
	Init: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Cobub", "Init", paras, onSucceed, onFail, onCancel);
	},
	PostEvent: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Cobub", "PostEvent", paras, onSucceed, onFail, onCancel);
	},
	StartTrace: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Cobub", "StartTrace", paras, onSucceed, onFail, onCancel);
	},
	EndTrace: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Cobub", "EndTrace", paras, onSucceed, onFail, onCancel);
	}
};
