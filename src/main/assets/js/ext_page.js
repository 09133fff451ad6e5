/* 扩展服务 Page（页面切换、框架、遮罩）：Z012.Page.<操作>(参数, 成功, 失败, 取消) */
Z012.Page = {
	ShowNext: function (paras, onSucceed, onFail) {
		return Z012Core.call("Page", "ShowNext", paras, onSucceed, onFail);
	},
	ShowBack: function (paras, onSucceed, onFail) {
		return Z012Core.call("Page", "ShowBack", paras, onSucceed, onFail);
	},
	ShowIn: function (paras, onSucceed, onFail) {
		return Z012Core.call("Page", "ShowIn", paras, onSucceed, onFail);
	},
	ShowOut: function (paras, onSucceed, onFail) {
		return Z012Core.call("Page", "ShowOut", paras, onSucceed, onFail);
	},
	ShowExternal: function (paras, onSucceed, onFail) {
		return Z012Core.call("Page", "ShowExternal", paras, onSucceed, onFail);
	},
	CallExternal: function (paras, onSucceed, onFail) {
		return Z012Core.call("Page", "CallExternal", paras, onSucceed, onFail);
	},
	ShowMaskView: function (paras, onSucceed, onFail) {
		return Z012Core.call("Page", "ShowMaskView", paras, onSucceed, onFail);
	},
	HideMaskView: function (paras, onSucceed, onFail) {
		return Z012Core.call("Page", "HideMaskView", paras, onSucceed, onFail);
	},
	IsMaskCanceled: function (paras, onSucceed, onFail) {
		return Z012Core.call("Page", "IsMaskCanceled", paras, onSucceed, onFail);
	},
	ConfigFrame: function (paras, onSucceed, onFail) {
		return Z012Core.call("Page", "ConfigFrame", paras, onSucceed, onFail);
	},
	ConfigTopButton: function (paras, onSucceed, onFail) {
		return Z012Core.call("Page", "ConfigTopButton", paras, onSucceed, onFail);
	},
	ConfigBottomButton: function (paras, onSucceed, onFail) {
		return Z012Core.call("Page", "ConfigBottomButton", paras, onSucceed, onFail);
	},
	ClearHistory: function (paras, onSucceed, onFail) {
		return Z012Core.call("Page", "ClearHistory", paras, onSucceed, onFail);
	}
};
