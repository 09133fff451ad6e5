/*
 * z012 v3 内部扩展（/tr/z012_internal.js）：本地程序按名称调用的页面函数的缺省实现
 */

// 收到推送消息时本地程序调用 OnRecieveNotificationMessage(消息, 启动方式)；页面没有定义时忽略
if (typeof window.OnRecieveNotificationMessage != "function") {
	window.OnRecieveNotificationMessage = function (message, launch) {
		if (window.console) console.log("notification(" + launch + "): " + message);
	};
}
