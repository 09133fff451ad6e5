/*
 * Gives scripts read access to the phone's contact list through a shared "Contact" model with
 * getall and getdata methods. Both methods mark the result async and query the phone-number table
 * on a new thread via getPhoneContacts or getPhoneContact. They store any rows found in the shared
 * result, then post the script callback to the current activity's UI thread. Each phone-number row
 * becomes one entry holding contactId, name and a one-element number array, so a contact with two
 * numbers appears twice.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;

/*
 * 定义Contacts的模块class
 * 提供手机联系人访问
 */
public class z012Contact extends z012DefineBaseModel{

	/**
	 * Created once by the static block; if construction throws, the stack trace is printed and
	 * Instance remains null.
	 */
	public static z012Contact Instance;
	static{
		try {
			Instance = new z012Contact();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	
	private z012Contact() throws Exception 
	{
		super();
	}
	
	@Override
	public String GetModelName() {
		return "Contact";
	}
	@Override
	public String GetModelDesc() {
		return "系统通讯录访问";
	}

	/**
	 * Any non-empty class path or cache id is rejected; otherwise the single shared Instance is
	 * returned.
	 */
	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,String _classPath,String _cacheID) throws Exception {
		if(_classPath!=null && _classPath.length()>0) throw new Exception(this.GetModelName()+"不允许从指定Path路径中装载");
		if(_cacheID!=null && _cacheID.length()>0) throw new Exception(this.GetModelName()+"不允许从指定CacheID的缓存装载");
		
		return z012Contact.Instance;
	}
	
	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		
		//注册获取全部数据的方法
		this.RegistMethod(new GetAll());
		//注册根据名字获取数据的方法
		this.RegistMethod(new GetDataByName());
	}
	
	
	//获取全部数据的方法
	class GetAll extends z012ModelMethodBase{

		@Override
		public String getMethodName() {
			return "getall";
		}

		@Override
		public String getMethodDesc() {
			return "获取所有数据";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv,final z012JsonNode _jsonPara,final String _callbackFuncName,final z012InvokeResult jsonResult)
				throws Exception {
			//异步返回结果
			jsonResult.setAsync(true);
			// The query runs off the calling thread; setAsync above marks that the result arrives
			// later through the callback rather than when InvokeMethod returns.
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<z012JsonValue> al = getPhoneContacts(_scriptEnv.getCurrentPage().getCurrentActivity());
					// An empty list leaves jsonResult without an array, so a phone with no
					// numbered contacts still gets the callback, with the result left as it was.
					if(al != null && al.size()>0){
						jsonResult.SetResultArray(al);
					}
					// The callback is run on the activity's UI thread, not the worker thread. Its
					// failures are logged under the callback name because no caller is waiting for
					// them.
					_scriptEnv.getCurrentPage().getCurrentActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try{
								new z012CallBackTask(_scriptEnv,_callbackFuncName).InvokeMethod(jsonResult);
							}
							catch(Exception _err){
								z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Contact："+_callbackFuncName, _err);
							}
						}
					});
					
				}
			}).start();
		}
		
	}
	
	//根据名字获取数据的方法
	class GetDataByName extends z012ModelMethodBase{

		@Override
		public String getMethodName() {
			return "getdata";
		}

		@Override
		public String getMethodDesc() {
			return "根据名称获取所有数据";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv,final z012JsonNode _jsonPara,final String _callbackFuncName,final z012InvokeResult jsonResult)
				throws Exception {
			// Read on the calling thread and captured as final for the worker. A missing name
			// defaults to "", which matches only a display name that trims to empty.
			final String _name = _jsonPara.GetOneText("name", "");
			//异步返回结果
			jsonResult.setAsync(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Same flow as getall, except that only rows whose name matches _name are
					// returned.
					ArrayList<z012JsonValue> al = getPhoneContact(_scriptEnv.getCurrentPage().getCurrentActivity(), _name);
					if(al != null && al.size()>0){
						jsonResult.SetResultArray(al);
					}
					_scriptEnv.getCurrentPage().getCurrentActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try{
								new z012CallBackTask(_scriptEnv,_callbackFuncName).InvokeMethod(jsonResult);
							}
							catch(Exception _err){
								z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Contact："+_callbackFuncName, _err);
							}
						}
					});
					
				}
			}).start();		

		}
		
	}
	
	/**
	 * 根据联系人姓名获取联系人数据
	 * @param activity 当前Activity
	 * @param phoneName 联系人姓名
	 * @return 匹配的联系人数据列表
	 */
	private ArrayList<z012JsonValue> getPhoneContact(Activity activity,String phoneName) 
	{ 
		//定义一个容器,容器中每一个节点,就代表一条联系人电话记录
		ArrayList<z012JsonValue> al = new ArrayList<z012JsonValue>();
		// 得到ContentResolver对象 
		ContentResolver cr = activity.getContentResolver(); 
		String[] projection = { 
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, 
				ContactsContract.CommonDataKinds.Phone.NUMBER, 
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID, 
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID }; 

        // 获取手机联系人
		Cursor phonecursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null,  
                null, null);         
		// Walks every row of the phone table, because the query has no selection and filtering by
		// name happens here, row by row.
		while (phonecursor.moveToNext()) {
			z012JsonNode node = new z012JsonNode();
			//获取姓名
			String name = phonecursor.getString(phonecursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			
			// 获取手机号码
			String number = phonecursor.getString(phonecursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			// Rows with an empty number or no name are skipped. A row matches only when its trimmed
			// display name exactly equals phoneName, case included; phoneName itself is not trimmed.
			if (!TextUtils.isEmpty(number)){ 
				// 没有名字的行不匹配
				if(name != null && phoneName.equals(name.trim())){
					//获取ID
					long contactid = phonecursor.getLong(phonecursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

					z012JsonValue value = new z012JsonValue();
					// The numeric id is stored as text, e.g. contact id 42 becomes "42".
					node.SetOneText("contactId", ""+contactid);
					node.SetOneText("name", name);
					List<String> numbers = new ArrayList<String>();
					numbers.add(number);
					// number is always a one-element list here; rows that share a contact id are
					// not merged.
					node.SetOneTextArray("number", numbers);
					value.SetNode(node);
					al.add(value);
					
				}
			} 
		} 
		phonecursor.close(); 
		return al;
	} 
	
		//获取手机联系人getPhoneContacts
		private ArrayList<z012JsonValue> getPhoneContacts(Activity activity) { 
			//定义一个容器,容器中每一个节点,就代表一条联系人电话记录
			ArrayList<z012JsonValue> al = new ArrayList<z012JsonValue>();
			// 得到ContentResolver对象 
			ContentResolver cr = activity.getContentResolver(); 
			String[] projection = { 
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, 
					ContactsContract.CommonDataKinds.Phone.NUMBER, 
					ContactsContract.CommonDataKinds.Phone.PHOTO_ID, 
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID }; 

           // 获取手机联系人
			Cursor phonecursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null,  
	                null, null);         
			while (phonecursor.moveToNext()) {
				z012JsonNode node = new z012JsonNode();
				//获取姓名
				String name = phonecursor.getString(phonecursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				
				// 获取手机号码
				String number = phonecursor.getString(phonecursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// Unlike getPhoneContact there is no name check, so rows with a null name are kept
				// and stored with that null name.
				if (!TextUtils.isEmpty(number)){ 
	
					//获取ID
					long contactid = phonecursor.getLong(phonecursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

					z012JsonValue value = new z012JsonValue();
					node.SetOneText("contactId", ""+contactid);
					node.SetOneText("name", name);
					List<String> numbers = new ArrayList<String>();
					numbers.add(number);
					node.SetOneTextArray("number", numbers);
					value.SetNode(node);
					al.add(value);
				} 
			} 
			// 关闭查询结果
			phonecursor.close(); 	
			// Returns an empty list, not null, when no row has a number.
			return al;
		
		} 
}
