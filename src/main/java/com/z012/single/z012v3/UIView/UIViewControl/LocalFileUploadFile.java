/*
 * Uploads a local file as a multipart POST and returns the response text. The file is resolved
 * from TargetFile through the current app's data manager and sent as the "upload" part, together
 * with an "uploadFileName" string part. The body of a 200 response becomes the result; any other
 * status, an empty body or an exception becomes an error result.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

import z012.java.deviceadpater.MyTools;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.model.SysEnvironment;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class LocalFileUploadFile implements IMessageEvent {

	
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {

		InvokeParas _paras =  ((UIMessageObject) paras).getInvokeParas();
	
		try 
		{
			String _srcURL = _paras.GetParamByName("SrcUrl");
			// Without SrcUrl, a fixed default upload address is used.
			if(_srcURL == null || _srcURL.length() <= 0)
				 _srcURL ="http://upload.example/base/service/file/upload_datefile";
			
			String _targetFile = _paras.GetParamByName("TargetFile");
			if(_targetFile == null || _targetFile.length() <= 0)
				throw new Exception("TargetFile参数无效");
			
			//1，本地文件文件名称

			String path = MyTools.Instance().getDirectoryName(
					   SysEnvironment.Instance().getCurrentApp().getTDataMgr().GetFileFullPath(_targetFile));
			//2，参数
			Map<String, String> param = new HashMap<String, String>();
			Map<String, File> files = new HashMap<String, File>();
	        param.put("uploadFileName", _targetFile);
	  
	        // The local path is the directory of the data manager's full path for TargetFile,
	        // joined with the bare file name of TargetFile.
	        try {
	            //3，上传文件
	            File file = new File(path + "/" + MyTools.Instance().getFileName(_targetFile));
	            files.put("upload", file);
	        } 
	        
	        catch (Exception e) {
	            e.printStackTrace();
	             return ;
	        }
	        
			  HttpClient httpClient = new DefaultHttpClient();
	
	        //2,上传地址
	        HttpPost post = new HttpPost(_srcURL);
	        
	        MultipartEntity entity = new MultipartEntity();
	        // param always holds a single entry here, so this loop adds only the uploadFileName
	        // part.
	        if (param != null && !param.isEmpty()) {
	            for (Map.Entry<String, String> entry : param.entrySet()) {
	                 entity.addPart(entry.getKey(),new StringBody(entry.getValue()));
	            }
	        }
	        
	        // 获取文件
	        File file = files.get("upload");
	        // A missing local file adds no file part, so the request still goes out carrying only
	        // uploadFileName.
	        if (file != null && file.exists())
	                entity.addPart("upload",new FileBody(file));
	
	        post.setEntity(entity);
	        
			//        3,返回参数
	        HttpResponse response = httpClient.execute(post);
	        int stateCode = response.getStatusLine().getStatusCode();
	        StringBuffer sb = new StringBuffer();
	        // Only 200 counts as success; for any other code the request is aborted before
	        // throwing, and the outer catch posts the error.
	        if (stateCode == 200) {
	        	HttpEntity result = response.getEntity();
	            if(result != null) {
	                InputStream is = result.getContent();
	                BufferedReader br = new BufferedReader(new InputStreamReader(is));
	                
	                // Lines are joined without separators, so a body "a\nb" becomes "ab".
	                do {
	                	String tempLine = br.readLine();
	                	if (tempLine == null) {
	                		break;
	                	}
	                	sb.append(tempLine);
	                } while (true);
	                
	                UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras,sb.toString()));
	            } else {
	            	post.abort();
	            	throw new Exception("上传失败，返回内容为空");
	            }
	        } else {
	        	post.abort();
	        	throw new Exception("上传失败，状态码:" + stateCode);
	        }
	 
	        // Reached only after success, where abort releases the connection once the response
	        // has been read.
	        post.abort();
	 
		} catch (Exception e) {
			e.printStackTrace();
	        UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras,e));
		}
	}
}
