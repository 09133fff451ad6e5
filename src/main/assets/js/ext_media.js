/* 扩展服务 Media（录音、录像）：Z012.Media.<操作>(参数, 成功, 失败, 取消) */
Z012.Media = {
	StartRecordAudio: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Media", "StartRecordAudio", paras, onSucceed, onFail, onCancel);
	},
	StopRecordAudio: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Media", "StopRecordAudio", paras, onSucceed, onFail, onCancel);
	},
	StartRecordVideo: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Media", "StartRecordVideo", paras, onSucceed, onFail, onCancel);
	},
	StopRecordVideo: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("Media", "StopRecordVideo", paras, onSucceed, onFail, onCancel);
	}
};
