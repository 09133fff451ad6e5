/*
 * Ordered list of callback tasks for one message name, filled and fired through
 * z012ModelMessageCenter.
 */
package z012lib.z012Core.z012Model;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012RunTime.z012RunTimeEnv;

/**
 * 信息集合
 *
 */
public class z012ModelMessageCollection {
	/**
	 * 构造函数
	 */
	public z012ModelMessageCollection()
	{
		
	}
	
	/**
	 * 事件回调列表
	 */
	private ArrayList<z012CallBackTask> callBackCollection = new ArrayList<z012CallBackTask>();
		
	/**
	 * 订阅消息
	 * @param _message
	 */
	public void SubscribeMessage(z012CallBackTask _message)
	{
		callBackCollection.add(_message);
	}
	
	/**
	 * 取消订阅消息
	 * @param _scriptEnv
	 */
	public void UnSubscribeMessage(z012IScriptEnv _scriptEnv)
	{
		List<z012CallBackTask> _removedTask = new ArrayList<z012CallBackTask>();
		for(z012CallBackTask _callbackEvent : callBackCollection)
		{
			// Matches tasks by identity of their script environment and removes them after the
			// scan, so the list is never changed while it is iterated.
			if(_callbackEvent.getScriptEnv() == _scriptEnv)
			{
				_removedTask.add(_callbackEvent);
			}
		}
		for(z012CallBackTask _removedEvent : _removedTask)
		{
			callBackCollection.remove(_removedEvent);
		}
	}
	
	/**
	 * 重写订阅消息
	 * @param _message
	 */
	public void ReSubscribeMessage(z012CallBackTask _message)
	{
		// Clearing first leaves exactly one subscriber, whatever the list held before.
		callBackCollection.clear();
		callBackCollection.add(_message);
	}
	
	/**
	 * 清除所有内容
	 */
	public void Clear()
	{
		callBackCollection.clear();
	}
	
	/**
	 * 触发消息
	 * @param jsonResult 
	 */
	public void FireMessage(z012InvokeResult jsonResult)
	{
		// Tasks run in subscription order. Each failure is logged with empty text, and the loop
		// continues with the next task.
		for(z012CallBackTask _message : callBackCollection)
		{
			try 
			{
				_message.InvokeMethod(jsonResult);
			}
			catch(Exception _err)
			{
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("", _err);
			}
		}
	}
}
