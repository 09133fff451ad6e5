/*
 * Adds one new repeat row under a named block of the dataset being written and runs the child
 * steps once to fill it. The parent is the innermost enclosing write block's current row or, at
 * the top level, the enclosing write-dataset's dataset, so nested blocks write rows inside rows.
 */
package z012.java.tservice;

import java.util.Vector;

import z012.java.deviceadpater.MyXmlNode;
import z012.java.templateparse.Z012Data;

public class DataProcess_DatasetWBlock extends DataProcessBase
{
	/// <summary>
	/// 参数的名称
	/// </summary>
	private SmartString blockName;

	/// <summary>
	/// 子数据处理单元
	/// </summary>
	private Vector childProcessData;

	/// <summary>
	/// 当前的数据行
	/// </summary>
	private Z012Data currentData;

	/// <summary>
	/// 初始化数据保存区的信息
	/// </summary>
	/// <param name="_Node">配置节点</param>
	public void Init(MyXmlNode _Node) throws Exception
	{
		this.blockName = new SmartString(GetXmlAttributeValue(_Node, "block-name", null));
		this.childProcessData = new Vector();
		for (int i = 0; i < _Node.getChildrenNodes().size(); i++)
		{
			MyXmlNode __childNode = (MyXmlNode) _Node.getChildrenNodes().elementAt(i);
			DataProcessBase _dataProcess = DataProcessFactory.Instance().CreateDataProcessNode(__childNode);
			childProcessData.add(_dataProcess);
		}
	}

	/**
	 * @brief 执行数据存取过程
	 */
	public void Process(TServiceInstance _serviceInstance) throws Exception
	{
		/// 保存父类数据集合
		Z012Data _parentDataSet = null;
		DataProcess_DatasetWBlock _parentLoopBlock = _serviceInstance.GetCurrent_wDataSetBlock();
		if (_parentLoopBlock != null)
			_parentDataSet = _parentLoopBlock.GetCurrentDataSet();
		else
		{
			DataProcess_WriteDataset _dsLoop = _serviceInstance.GetCurrent_WriteDataset();
			if (_dsLoop == null)
				throw new Exception("dataset-w-block只允许定义在write-dataset的内部");
			else
				_parentDataSet = _dsLoop.GetDataset();
		}

		/// 构造新的服务执行对象，用于执行处理
		DataProcess_DatasetWBlock _newService = new DataProcess_DatasetWBlock();

		/// 将新的块对象压入堆栈
		_serviceInstance.Add_WDatasetBlock(_newService);
		// Pushing the fresh object lets nested blocks find this block's row as their parent, and
		// the finally pops it even when a child throws, keeping the stack balanced.
		try
		{
			/// 确定当前的数据表段
			String _blockName = this.blockName.GetResult(_serviceInstance);
			if (_blockName == null || _blockName.length() <= 0)
				throw new Exception("block-name的参数值无效");
			else
			{
				// Each run creates one row in the parent and the children run once, unlike the
				// read block, which loops over rows.
				_newService.currentData = _parentDataSet.newRepeatRow(_blockName);
				/// 执行内部循环数据处理单元
				for (int i = 0; i < this.childProcessData.size(); i++)
				{
					DataProcessBase _dataProcess = (DataProcessBase) this.childProcessData.elementAt(i);
					_dataProcess.Process(_serviceInstance);
				}
			}
		}
		finally
		{
			/// 弹出堆栈
			_serviceInstance.Popup_wDataSetBlock();
		}
	}

	/**
	 * @brief 获取当前的数据行
	 */
	public Z012Data GetCurrentDataSet()
	{
		return this.currentData;
	}
}
