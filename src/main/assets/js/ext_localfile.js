/* 扩展服务 LocalFile（应用数据文件）：Z012.LocalFile.<操作>(参数, 成功, 失败, 取消) */
Z012.LocalFile = {
	GetDirectories: function (paras, onSucceed, onFail) {
		return Z012Core.call("LocalFile", "GetDirectories", paras, onSucceed, onFail);
	},
	GetFiles: function (paras, onSucceed, onFail) {
		return Z012Core.call("LocalFile", "GetFiles", paras, onSucceed, onFail);
	},
	DeleteDirectory: function (paras, onSucceed, onFail) {
		return Z012Core.call("LocalFile", "DeleteDirectory", paras, onSucceed, onFail);
	},
	ReadFile: function (paras, onSucceed, onFail) {
		return Z012Core.call("LocalFile", "ReadFile", paras, onSucceed, onFail);
	},
	WriteFile: function (paras, onSucceed, onFail) {
		return Z012Core.call("LocalFile", "WriteFile", paras, onSucceed, onFail);
	},
	DeleteFile: function (paras, onSucceed, onFail) {
		return Z012Core.call("LocalFile", "DeleteFile", paras, onSucceed, onFail);
	},
	FileExist: function (paras, onSucceed, onFail) {
		return Z012Core.call("LocalFile", "FileExist", paras, onSucceed, onFail);
	},
	CompressFile: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("LocalFile", "CompressFile", paras, onSucceed, onFail, onCancel);
	},
	CompressDirectory: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("LocalFile", "CompressDirectory", paras, onSucceed, onFail, onCancel);
	},
	DecompressFile: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("LocalFile", "DecompressFile", paras, onSucceed, onFail, onCancel);
	},
	DownloadFile: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("LocalFile", "DownloadFile", paras, onSucceed, onFail, onCancel);
	},
	UploadFile: function (paras, onSucceed, onFail, onCancel) {
		return Z012Core.invoke("LocalFile", "UploadFile", paras, onSucceed, onFail, onCancel);
	}
};
