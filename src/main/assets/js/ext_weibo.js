/* 扩展服务 Weibo（微博分享）：Z012.Weibo.<操作>(参数, 成功, 失败, 取消) */
Z012.Weibo = {
	ShareText: function (paras, onSucceed, onFail) {
		return Z012Core.call("Weibo", "ShareText", paras, onSucceed, onFail);
	}
};
