/* 扩展服务 Connection（电话、短信、邮件、网络请求）：Z012.Connection.<操作>(参数, 成功, 失败, 取消) */
Z012.Connection = {
	CallTo: function (paras, onSucceed, onFail) {
		return Z012Core.call("Connection", "CallTo", paras, onSucceed, onFail);
	},
	WebPost: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Connection", "WebPost", paras, onSucceed, onFail, onCancel);
	},
	SendTextSMS: function (paras, onSucceed, onFail) {
		return Z012Core.call("Connection", "SendTextSMS", paras, onSucceed, onFail);
	},
	SendEMail: function (paras, onSucceed, onFail) {
		return Z012Core.call("Connection", "SendEMail", paras, onSucceed, onFail);
	}
};
