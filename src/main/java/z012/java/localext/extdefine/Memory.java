/*
 * Stores string key/value pairs in the DictMemoryVals map of the app returned by SysEnvironment's
 * getCurrentApp, exposed to scripts as the Memory service. SetValue writes to that one shared map,
 * GetValue reads from it and Clear empties it. A value can only be read after a SetValue with the
 * same key on the same current app.
 */
package z012.java.localext.extdefine;

import z012.java.deviceadpater.MyResource;
import z012.java.localext.AbstractService;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.model.SysEnvironment;

/// <summary>
/// 应用程序级别的数据存储。只针对本次运行的数据有效。
/// </summary>
public class Memory extends AbstractService
{

	@Override
	public String getServiceName()
	{
		return "Memory";
	}
	
	@Override
	public String scriptDefine()
	{
		return  MyResource.instance().getFileText("ext_memory.js");
	}
	
    @Override
    public InvokeResult runCommand(InvokeParas _commandParas) throws Exception
    {
        String sAction = _commandParas.getActionName();
        if("SetValue".equals(sAction))	
        	return  setValue(_commandParas);
        else if("GetValue".equals(sAction))	
        	return  GetValue(_commandParas);
        else if("Clear".equals(sAction))	
        	return  Clear(_commandParas);
        return super.runCommand(_commandParas);
    }
    
    /**
     * These handlers have no catch, so exceptions reach the caller of runCommand.
     */
    public InvokeResult setValue(InvokeParas _paras) throws Exception
    {
		String _key = _paras.GetParamByName("Key");		
		// A missing Key and a missing Value both become the empty string, so SetValue with no
		// parameters stores "" under "". A later SetValue with the same key replaces the value.
		if(_key==null) _key="";		
	
		String _value = _paras.GetParamByName("Value");		
		if(_value==null) _value="";		
	
		SysEnvironment.Instance().getCurrentApp().DictMemoryVals.put(_key,_value);			
		
		return new InvokeResult(_paras,"true");
    }

    public InvokeResult GetValue(InvokeParas _paras) throws Exception
    {
		String _key = _paras.GetParamByName("Key");		
		if(_key==null) _key="";		
	
		// A missing key answers "", the same as a key stored with an empty value, so callers
		// cannot tell the two apart.
		if(SysEnvironment.Instance().getCurrentApp().DictMemoryVals.containsKey(_key))
		{
			return new InvokeResult(_paras,SysEnvironment.Instance().getCurrentApp().DictMemoryVals.get(_key));
		}
		else
		{
			return new InvokeResult(_paras,"");
		}
    }
    
    public InvokeResult Clear(InvokeParas _paras) throws Exception
    {
    	SysEnvironment.Instance().getCurrentApp().DictMemoryVals.clear();		
		
		return new InvokeResult(_paras,"true");
    }
}
