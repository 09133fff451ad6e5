/*
 * z012 v3 页面脚本核心的 Android 部分
 */
Z012Core.OSName = "Android";

/**
 * 通过 WebView 的本地接口（Z012CallCode）调用扩展服务：当场的结果由本地程序调用
 * Z012Core.runSucceedTask/runFailTask 返回，asyncCall 为 true 时结果稍后经 /tec/ 取回。
 * 没有本地接口时改用 /te/。
 */
Z012Core.invokeNative = function (service, action, paras, onSucceed, onFail, onCancel, asyncCall) {
	if (!window.Z012CallCode) {
		return Z012Core.invoke(service, action, paras, onSucceed, onFail, onCancel);
	}
	var taskID = Z012Core.newTaskID();
	Z012Core.addTask(taskID, onSucceed, onFail, onCancel);
	window.Z012CallCode.JavascriptHandler(asyncCall ? "asynccall" : "call", service, action, taskID, Z012Core.encodeParas(paras));
	if (asyncCall) {
		Z012Core.poll();
	}
	return taskID;
};
