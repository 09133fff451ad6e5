/* 扩展服务 ArrayView（列表视图数据）：Z012.ArrayView.<操作>(参数, 成功, 失败, 取消) */
Z012.ArrayView = {
	InitView: function (paras, onSucceed, onFail) {
		return Z012Core.call("ArrayView", "InitView", paras, onSucceed, onFail);
	},
	AddViewItem: function (paras, onSucceed, onFail) {
		return Z012Core.call("ArrayView", "AddViewItem", paras, onSucceed, onFail);
	}
};
