/*
 * Holds one event's ID, name and ordered list of callback tasks. z012ModelBase.SubscibeEvent
 * appends to the list, and FireEvent calls every task in subscription order with the same result
 * object.
 */
package z012lib.z012Core.z012Model;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012RunTime.z012RunTimeEnv;

/**
 *模型事件基类
 *
 */
public class z012ModelEventBase {

	/**
	 * 构造函数
	 * @param _eventID
	 * @param _eventName
	 */
	public z012ModelEventBase(String _eventID,String _eventName)
	{
		this.eventName = _eventName;
		this.eventID = _eventID;
	}
	
	/**
	 * 事件标识
	 */
	private String eventID;
	
	/**
	 * 获得事件标识
	 * @return
	 */
	public String getEventID() {
		return eventID;
	}
	
	/**
	 * 事件名称
	 */
	private String eventName;

	/**
	 * 获得事件名称
	 * @return
	 */
	public String getEventName() {
		return eventName;
	}
	
	/**
	 * 事件回调列表
	 */
	private ArrayList<z012CallBackTask> callBackCollection = new ArrayList<z012CallBackTask>();
	
	/**
	 * 订阅事件
	 * @param _callbackEvent
	 */
	public void SubscibeEvent(z012CallBackTask _callbackEvent)
	{
		callBackCollection.add(_callbackEvent);
	}
	
	/**
	 * 取消订阅事件
	 * @param _methodName
	 * @param _scriptEnv
	 */
	public void UnsubscibeEvent(String _methodName,
			z012IScriptEnv _scriptEnv)
	{
		List<z012CallBackTask> _removedTask = new ArrayList<z012CallBackTask>();
		for(z012CallBackTask _callbackEvent : callBackCollection)
		{
			// Tasks are matched by identity of their script environment, so every task of that
			// environment is removed. They are collected first and removed afterwards, so the list
			// is never changed while it is being iterated.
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
	 * 触发事件
	 * @param jsonResult
	 * @throws Exception 
	 */
	public void FireEvent(z012InvokeResult jsonResult) throws Exception
	{
		// Firing works on a copy, so a callback that subscribes or unsubscribes during firing does
		// not change the running loop.
		List<z012CallBackTask> _collectionEvents = new ArrayList<z012CallBackTask>();
		for(z012CallBackTask _callbackEvent : callBackCollection)
		{
			_collectionEvents.add(_callbackEvent);
		}
		for(z012CallBackTask _callbackEvent : _collectionEvents)
		{
			// A failing callback is logged with this event ID and the remaining callbacks still
			// run, so callback errors never leave FireEvent.
			try 
			{
				_callbackEvent.InvokeMethod(jsonResult);
			}
			catch(Exception _err)
			{
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("触发" + this.eventID + "事件时发生错误", _err);
			}
		}
	}
	
	/**
	 * 获得回调事件的数量
	 * @return
	 */
	public int GetCallBackCount()
	{
		return callBackCollection.size();
	}
}
