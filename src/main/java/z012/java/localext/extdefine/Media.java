/*
 * Exposes audio and video recording to the script layer as the Media service. runCommand maps the
 * four start and stop actions onto handlers that each pass the parameters unchanged to
 * UIMessageCenter.FireEventToWorkThread, under the name Media.<action>, and return null. No
 * recording state is kept here, so pairing a stop with an earlier start is left to whatever
 * handles those events.
 */
package z012.java.localext.extdefine;

import z012.java.deviceadpater.MyResource;
import z012.java.localext.AbstractService;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.UIMessageCenter;

/// <summary>
/// 录音、录像
/// </summary>
public class Media extends AbstractService {
	
	@Override
	public String getServiceName() {
		return "Media";
	}

	@Override
	public String scriptDefine() {
		return  MyResource.instance().getFileText("ext_media.js");
	}

    @Override
    public InvokeResult runCommand(InvokeParas _commandParas) throws Exception  {
        String sAction = _commandParas.getActionName();
        // Matching is exact and case-sensitive. Other names go to AbstractService.runCommand.
        if("StartRecordAudio".equals(sAction))	
        	return  StartRecordAudio(_commandParas);
        else if("StopRecordAudio".equals(sAction))	
        	return StopRecordAudio(_commandParas);
        else if("StartRecordVideo".equals(sAction))	
        	return StartRecordVideo(_commandParas);
        else if("StopRecordVideo".equals(sAction))	
        	return StopRecordVideo(_commandParas);
        
        return super.runCommand(_commandParas);
    }
	
    public InvokeResult StartRecordAudio(InvokeParas _paras)
    {
		// Every handler in this class uses FireEventToWorkThread, not FireEvent.
		UIMessageCenter.Instance().FireEventToWorkThread("Media.StartRecordAudio", _paras);	
		return null;
    }
		
   public InvokeResult StopRecordAudio(InvokeParas _paras)
   {
		UIMessageCenter.Instance().FireEventToWorkThread("Media.StopRecordAudio", _paras);	
		return null;
   }
   
   public InvokeResult StartRecordVideo(InvokeParas _paras)
   {
		UIMessageCenter.Instance().FireEventToWorkThread("Media.StartRecordVideo", _paras);	
		return null;
   }
		
   public InvokeResult StopRecordVideo(InvokeParas _paras)
   {
		UIMessageCenter.Instance().FireEventToWorkThread("Media.StopRecordVideo", _paras);	
		return null;
   }	

}
