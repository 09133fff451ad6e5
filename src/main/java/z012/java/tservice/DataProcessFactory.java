/*
 * Maps each config element name to a step class, builds a new instance and runs its Init before
 * returning it, so callers always get a configured step. Block steps call back into this factory
 * from their own Init for each child node, which turns nested XML into a tree of steps.
 */
package z012.java.tservice;

import z012.java.deviceadpater.MyXmlNode;

public class DataProcessFactory
{
	/**
	 * Created eagerly when the class loads, and the private constructor keeps this the only
	 * instance.
	 */
	private static DataProcessFactory mInstance = new DataProcessFactory();

	public static DataProcessFactory Instance()
	{
		return mInstance;
	}

	private DataProcessFactory()
	{
	}

	/// <summary>
	/// 创建有响应的数据存取对象
	/// </summary>
	/// <param name="_configNode">配置文件节点</param>
	/// <returns>数据存取对象</returns>
	public DataProcessBase CreateDataProcessNode(MyXmlNode _configNode) throws Exception
	{
		DataProcessBase __resultNode = null;

		String nodeName = _configNode.getName();
		// Matching is exact and case-sensitive, and a null or unknown name falls through every
		// branch to the exception. For example, "read-db-data" yields a DataProcess_ReadDbData,
		// while "Read-DB-Data" throws with that name in the message.
		if ("get-http-para".equals(nodeName))
			__resultNode = new DataProcess_GetHttpData();
		else if ("read-web-data".equals(nodeName))
			__resultNode = new DataProcess_ReadWebData();
		else if ("read-file-data".equals(nodeName))
			__resultNode = new DataProcess_ReadFileData();
		else if ("read-db-data".equals(nodeName))
			__resultNode = new DataProcess_ReadDbData();
		else if ("bind-template-data".equals(nodeName))
			__resultNode = new DataProcess_BindTemplateData();
		else if ("get-text-data".equals(nodeName))
			__resultNode = new DataProcess_GetTextData();
		else if ("call-service".equals(nodeName))
			__resultNode = new DataProcess_CallService();
		else if ("get-dataset-value".equals(nodeName))
			__resultNode = new DataProcess_GetDatasetValue();
		else if ("get-sysvar-value".equals(nodeName))
			__resultNode = new DataProcess_GetSysVarValue();
		else if ("get-matched-value".equals(nodeName))
			__resultNode = new DataProcess_GetMatchedValue();
		else if ("write-dataset".equals(nodeName))
			__resultNode = new DataProcess_WriteDataset();
		else if ("read-dataset".equals(nodeName))
			__resultNode = new DataProcess_ReadDataset();
		else if ("match-text".equals(nodeName))
			__resultNode = new DataProcess_MatchText();
		else if ("set-dataset-value".equals(nodeName))
			__resultNode = new DataProcess_SetDatasetValue();
		else if ("write-file-data".equals(nodeName))
			__resultNode = new DataProcess_WriteFileData();
		else if ("dataset-w-block".equals(nodeName))
			__resultNode = new DataProcess_DatasetWBlock();
		else if ("dataset-r-block".equals(nodeName))
			__resultNode = new DataProcess_DatasetRBlock();
		else if ("execute-db-sql".equals(nodeName))
			__resultNode = new DataProcess_ExecuteDbSql();
		else if ("call-rservice".equals(nodeName))
			__resultNode = new DataProcess_CallRService();
		else if ("read-gps-value".equals(nodeName))
			__resultNode = new DataProcess_ReadGpsValue();
		else
			throw new Exception("无法识别节点" + nodeName);

		// Init runs here, so any exception it raises while reading settings or building children
		// reaches the caller and no half-built step is returned.
		__resultNode.Init(_configNode);

		return __resultNode;
	}
}
