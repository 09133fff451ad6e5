/*
 * Maps message names to subscriber collections, creating a collection on the first subscribe or
 * resubscribe. A name's collection is removed only by clearAllMessage, so a name can stay
 * subscribed after all its tasks are gone. Subscribing, unsubscribing, resubscribing and the
 * subscribed check lock on this object, while FireMessage and clearAllMessage take no lock.
 */
package z012lib.z012Core.z012Model;

import java.util.HashMap;

import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;

/**
 *信息中心
 *
 */
public class z012ModelMessageCenter {

	/**
	 * 构造函数
	 */
	public z012ModelMessageCenter()
	{
		
	}
	
	/**
	 * UI消息集合
	 */
	private HashMap<String,z012ModelMessageCollection> uiMessageCollections = 
			new HashMap<String,z012ModelMessageCollection>();
	
	/**
	 * 订阅消息
	 * @param _messageName
	 * @param _callbackTask
	 */
	public void SubscribeMessage(String _messageName,z012CallBackTask _callbackTask)
	{
		synchronized(this)
		{
			// The collection is created on demand, so subscribing needs no earlier setup.
			if(!uiMessageCollections.containsKey(_messageName))
			{
				uiMessageCollections.put(_messageName, new z012ModelMessageCollection());
			}
			z012ModelMessageCollection collection = uiMessageCollections.get(_messageName);
			collection.SubscribeMessage(_callbackTask);		
		}
	}
	
	/**
	 * 取消订阅消息
	 * @param _messageName
	 * @param _scriptEnv
	 */
	public void UnSubscribeMessage(String _messageName,z012IScriptEnv _scriptEnv)
	{
		synchronized(this)
		{
			if(uiMessageCollections.containsKey(_messageName))
			{
				z012ModelMessageCollection collection = uiMessageCollections.get(_messageName);
				collection.UnSubscribeMessage(_scriptEnv);
			}
		}
	}
	
	/**
	 * 重写订阅消息
	 * @param _messageName
	 * @param _callbackTask
	 */
	public void ReSubscribeMessage(String _messageName,z012CallBackTask _callbackTask)
	{
		synchronized(this)
		{
			//只保留一个订阅实例
			if(!uiMessageCollections.containsKey(_messageName))
			{
				uiMessageCollections.put(_messageName, new z012ModelMessageCollection());
			}
			z012ModelMessageCollection collection = uiMessageCollections.get(_messageName);
			// Any existing tasks for this name are replaced, leaving this single task.
			collection.ReSubscribeMessage(_callbackTask);		
		}
	}
	
	/**
	 * 触发消息
	 * @param _messageName
	 * @param jsonResult
	 * @throws Exception 
	 */
	public void FireMessage(String _messageName,z012InvokeResult jsonResult) throws Exception
	{
		// Firing a name with no collection does nothing and does not throw.
		if(uiMessageCollections.containsKey(_messageName))
		{
			z012ModelMessageCollection collection = 
					uiMessageCollections.get(_messageName);
			collection.FireMessage(jsonResult);
		}
	}
	
	/**
	 * 指定消息是否已被订阅
	 * @param _messageName
	 * @return
	 */
	public boolean isMessageSubscribed(String _messageName)
	{
		synchronized(this)
		{
			// True means only that a collection exists for the name, which may now hold no tasks.
			return uiMessageCollections.containsKey(_messageName);
		}
	}
	
	/**
	 * 清除所有消息
	 */
	public void clearAllMessage()
	{
		// Each collection is emptied before the map is cleared, so code that still holds a
		// collection sees it empty.
		for(z012ModelMessageCollection collection : uiMessageCollections.values())
		{
			collection.Clear();
		}
		uiMessageCollections.clear();
	}
}
