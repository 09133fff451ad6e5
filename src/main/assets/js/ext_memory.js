/* 扩展服务 Memory（本次运行期间的数据）：Z012.Memory.<操作>(参数, 成功, 失败, 取消) */
Z012.Memory = {
	SetValue: function (paras, onSucceed, onFail) {
		return Z012Core.call("Memory", "SetValue", paras, onSucceed, onFail);
	},
	GetValue: function (paras, onSucceed, onFail) {
		return Z012Core.call("Memory", "GetValue", paras, onSucceed, onFail);
	},
	Clear: function (paras, onSucceed, onFail) {
		return Z012Core.call("Memory", "Clear", paras, onSucceed, onFail);
	}
};
