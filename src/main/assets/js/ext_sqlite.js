/* 扩展服务 Sqlite（应用数据库）：Z012.Sqlite.<操作>(参数, 成功, 失败, 取消) */
Z012.Sqlite = {
	ExecuteSql: function (paras, onSucceed, onFail) {
		return Z012Core.call("Sqlite", "ExecuteSql", paras, onSucceed, onFail);
	},
	QuerySql: function (paras, onSucceed, onFail) {
		return Z012Core.call("Sqlite", "QuerySql", paras, onSucceed, onFail);
	}
};
