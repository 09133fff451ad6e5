/*
 * Downloads a URL to a local file on a background thread. The handler checks the parameters and
 * parses the URL first, posting an error result at once if either fails. The thread then streams
 * the body into a uniquely named temp file, checks that the target stays inside the local root,
 * copies the temp file into place and posts the result. Progress is shown through UIMgr status
 * messages.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import z012.java.deviceadpater.MyDateTime;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;
import z012.java.viewadapter.UIMgr;

public class LocalFileDownloadFile implements IMessageEvent {

	
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {

		InvokeParas _paras =  ((UIMessageObject) paras).getInvokeParas();
		  
		boolean _showProgress = true;
		
		try
		{
			String _showProgressStr = _paras.GetParamByName("ShowProgress");
			// Progress is on by default: a missing or empty value keeps it on, and any non-empty
			// value other than "true", such as "false" or "yes", turns it off.
			if(_showProgressStr != null && _showProgressStr.length() > 0) {
				if(_showProgressStr.equals("true")) {
					_showProgress = true;
				} else {
					_showProgress = false;
				}
			}
		  
			String _srcURL = _paras.GetParamByName("SrcUrl");
			if(_srcURL == null || _srcURL.length() <= 0)
				throw new Exception("SrcUrl参数无效");
      
			String _targetFile = _paras.GetParamByName("TargetFile");
			if(_targetFile == null || _targetFile.length() <= 0)
				throw new Exception("TargetFile参数无效");
			
			if(_showProgress) UIMgr.Instance().ShowStatusMessage("正在下载中..." );
		  
			// SrcUrl is unescaped before parsing; a malformed URL throws here and is reported by
			// the outer catch before any thread starts.
			URL _curUri = new URL(MyTools.Instance().unEscape(_srcURL));
			final boolean progress = _showProgress;
			
			 Thread t = new Thread(){
		          @Override
		          public void run() {
		        	  InputStream in = null;
		        	  try {
				             HttpURLConnection request = (HttpURLConnection) _curUri.openConnection();
				             request.setRequestMethod("GET");
				             Random random = new Random();
				             String sRandom = "" + random.nextInt(200);
				             // The temp name joins a timestamp to the second with a random number
				             // from 0 to 199, which lowers the chance that two downloads started
				             // in the same second share a file.
				             String _fullFillNameTmp = MyTools.Instance().GetLocalAbsoluteFilePath("tmp/" + MyDateTime.now().toStringyyyyMMddHHmmss() + sRandom);
				             String _fullFillName = MyTools.Instance().GetLocalAbsoluteFilePath(_targetFile);
				             // The temp file sits in tmp/ under the local root, so its grandparent
				             // directory is that root, the only tree the target may resolve into.
				             File _baseDir = new File(_fullFillNameTmp).getAbsoluteFile().getParentFile().getParentFile();
				             if (!isInsideFolder(_baseDir, new File(_fullFillName)))
				            	 throw new Exception("TargetFile参数无效");
				          	 
				             // Writing an empty array creates or truncates the temp file, so the
				             // appends below start from zero bytes.
				             MyTools.Instance().writeAllBytes(_fullFillNameTmp, new byte[]{});
				             
				             int bufferSize;
				// 		       输入流
				             byte []_resultData = new byte [4096];
				             in = request.getInputStream();
				             int iFinished = 0;
				             int totallength = request.getContentLength();
				             while ((bufferSize = in.read(_resultData, 0, _resultData.length)) > 0){
				            	iFinished += bufferSize;
				            	MyTools.Instance().AppendFileBytes(_fullFillNameTmp, _resultData, bufferSize);
				            	// Example: after 2048 of 8192 bytes the message shows 2k
				            	// downloaded and 25% done.
				            	if(progress) 
				            		UIMgr.Instance().ShowStatusMessage2("已下载："+  iFinished/1024 +"k\n已完成"+ (int)((double)iFinished/totallength*100.0) +"%");
				            }
				             
				             
				             // The target's parent directories are created before the copy, and
				             // the temp file is deleted only after the copy succeeds.
				             new File(_fullFillName).getParentFile().mkdirs();
				             MyTools.Instance().FileCopy(_fullFillNameTmp, _fullFillName);
				             MyTools.Instance().DeleteFile(_fullFillNameTmp);
				             
				             UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras,""));
		        	 } catch (Exception _err) {
						MyLog.Instance().WriteErrorLog(_err);
						UIViewMgr.Instance().AddFinishedResult(
								new InvokeResult(_paras, _err));
		        	} finally {
		        		// Clears the status message whether the download succeeded or failed.
		        		if(progress) 
		        			UIMgr.Instance().ShowStatusMessage("");
		        	}
		          }
			};
		    t.start();	
		} catch (Exception _err) {
			MyLog.Instance().WriteErrorLog(_err);
			UIViewMgr.Instance().AddFinishedResult(
					new InvokeResult(_paras, _err));
		}
	}

	/**
	 * Canonical paths resolve "..", so a target like "root/../x" is caught; the trailing separator
	 * keeps base "/data/app" from accepting "/data/appx/file".
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return targetPath.startsWith(basePath);
	}

}
