/* 扩展服务 Camera（拍照、扫码）：Z012.Camera.<操作>(参数, 成功, 失败, 取消) */
Z012.Camera = {
	GetPicture: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Camera", "GetPicture", paras, onSucceed, onFail, onCancel);
	},
	GetBarCode: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Camera", "GetBarCode", paras, onSucceed, onFail, onCancel);
	}
};
