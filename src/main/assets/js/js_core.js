/*
 * z012 v3 页面脚本核心（/tr/z012_core.js、/tr/360device.js）
 * 页面通过本地服务调用扩展服务：
 *   POST /te/<服务>/<操作>/<TaskID>，参数为 k=v&...（encodeURIComponent 编码）
 *   应答 {"TaskID","IsSucceed":"1"成功/"0"失败/"x"取消,"Result"}；应答为空表示结果稍后产生，
 *   由 GET /tec/... 逐个取回（没有结果时应答为空）。
 * 用法：Z012.<服务>.<操作>(参数对象, 成功回调(Result), 失败回调(错误信息), 取消回调)
 */
var Z012 = window.Z012 || {};

var Z012Core = (function () {
	// 等待结果的命令：TaskID -> {succeed, fail, cancel}
	var pendingTasks = {};
	var pendingCount = 0;
	var taskSeq = 0;
	var polling = false;
	// 取异步结果的间隔（毫秒）
	var pollInterval = 300;

	function newTaskID() {
		taskSeq++;
		return "t" + new Date().getTime() + "_" + taskSeq;
	}

	function encodeParas(paras) {
		var parts = [];
		if (paras) {
			for (var key in paras) {
				if (paras.hasOwnProperty(key) && paras[key] !== undefined && paras[key] !== null) {
					parts.push(encodeURIComponent(key) + "=" + encodeURIComponent(String(paras[key])));
				}
			}
		}
		return parts.join("&");
	}

	function request(method, url, body, onDone) {
		var xhr = new XMLHttpRequest();
		xhr.open(method, url, true);
		xhr.onreadystatechange = function () {
			if (xhr.readyState == 4) {
				onDone(xhr.status, xhr.responseText);
			}
		};
		if (body !== null) {
			xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
		}
		xhr.send(body);
	}

	function addTask(taskID, onSucceed, onFail, onCancel) {
		pendingTasks[taskID] = { succeed: onSucceed, fail: onFail, cancel: onCancel };
		pendingCount++;
	}

	function finishTask(taskID, isSucceed, result) {
		var task = pendingTasks[taskID];
		if (!task) {
			return;
		}
		delete pendingTasks[taskID];
		pendingCount--;
		try {
			if (isSucceed == "1") {
				if (task.succeed) task.succeed(result);
			} else if (isSucceed == "x") {
				if (task.cancel) task.cancel();
			} else {
				if (task.fail) task.fail(result);
			}
		} catch (e) {
			if (window.console) console.log("z012 callback error: " + e);
		}
	}

	// 处理一个应答文本，返回是否含有结果
	function handleAnswer(text) {
		if (!text) {
			return false;
		}
		var answer;
		try {
			answer = JSON.parse(text);
		} catch (e) {
			return false;
		}
		finishTask(answer.TaskID, answer.IsSucceed, answer.Result);
		return true;
	}

	// 有等待中的命令时，从 /tec/ 逐个取回结果
	function poll() {
		if (polling || pendingCount <= 0) {
			return;
		}
		polling = true;
		request("GET", "/tec/result?_=" + new Date().getTime(), null, function (status, text) {
			polling = false;
			if (status == 200 && handleAnswer(text)) {
				poll();
			} else {
				setTimeout(poll, pollInterval);
			}
		});
	}

	/**
	 * 调用扩展服务的操作，结果可能稍后才产生（对话框、定位、文件下载等）；返回 TaskID
	 */
	function invoke(service, action, paras, onSucceed, onFail, onCancel) {
		var taskID = newTaskID();
		addTask(taskID, onSucceed, onFail, onCancel);
		request("POST", "/te/" + service + "/" + action + "/" + taskID, encodeParas(paras), function (status, text) {
			if (status != 200) {
				finishTask(taskID, "0", "调用失败：" + service + "." + action + "（" + status + "）");
			} else if (!handleAnswer(text)) {
				poll();
			}
		});
		return taskID;
	}

	/**
	 * 调用只当场应答（或不应答）的操作；应答为空时以 "" 作为成功结果
	 */
	function call(service, action, paras, onSucceed, onFail) {
		var taskID = newTaskID();
		addTask(taskID, onSucceed, onFail, null);
		request("POST", "/te/" + service + "/" + action + "/" + taskID, encodeParas(paras), function (status, text) {
			if (status != 200) {
				finishTask(taskID, "0", "调用失败：" + service + "." + action + "（" + status + "）");
			} else if (!handleAnswer(text)) {
				finishTask(taskID, "1", "");
			}
		});
		return taskID;
	}

	return {
		newTaskID: newTaskID,
		encodeParas: encodeParas,
		addTask: addTask,
		invoke: invoke,
		call: call,
		poll: poll,
		// 本地程序执行脚本返回结果时调用
		runSucceedTask: function (taskID, result) {
			finishTask(taskID, "1", result);
		},
		runFailTask: function (taskID, result) {
			finishTask(taskID, "0", result);
		}
	};
})();
