/*
 * Exposes the voice SDK's video conferencing to scripts as one model, with account, create, query,
 * join and dismiss methods and an onvideo event. Account must run first: it fills CCPConfig with
 * the app id and credentials, registers through z012CCPHelper, and on success makes this model the
 * SDK's conference listener. Create, Query and Dismiss store their script context, mark the result
 * asynchronous, claim a listener slot and call the device. The SDK overrides near the end pass
 * each answer to that slot's callbackResult, which builds the result on the UI thread and runs the
 * script callback. Join only opens the chatting screen, and incoming conference messages become
 * onvideo events.
 */
package z012lib.z012Core.z012Model.z012Ext.z012YunTongXun.z012VideoConf;

import android.app.Activity;
import android.content.Intent;

import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.listener.OnVideoConferenceListener;
import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.videoconference.VideoConference;
import com.hisun.phone.core.voice.model.videoconference.VideoConferenceDismissMsg;
import com.hisun.phone.core.voice.model.videoconference.VideoConferenceExitMsg;
import com.hisun.phone.core.voice.model.videoconference.VideoConferenceJoinMsg;
import com.hisun.phone.core.voice.model.videoconference.VideoConferenceList;
import com.hisun.phone.core.voice.model.videoconference.VideoConferenceMember;
import com.hisun.phone.core.voice.model.videoconference.VideoConferenceMsg;
import com.hisun.phone.core.voice.model.videoconference.VideoConferenceRemoveMemberMsg;
import com.hisun.phone.core.voice.model.videoconference.VideoPartnerPortrait;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012Ext.z012YunTongXun.z012VideoConf.tools.CCPConfig;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012DefineBaseModel;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012MyAndoridTools;

/**
 * 
 * @category 云通讯-视频会议
 * */
public class z012YTXVideoConf extends z012DefineBaseModel implements
		OnVideoConferenceListener {
	/**
	 * Create, Query and Dismiss each keep their own slot, and each SDK result below goes to the
	 * method it answers, so overlapping calls of different methods each get their own result.
	 */
	private z012OnVideoConferenceListener onVieConferenceListener, onQueryListener, onDismissListener;
	/**
	 * Built once when the class loads; GetModelInstance hands this same object to every caller, so
	 * the method objects, their stored state and the listener slots are shared by all pages.
	 */
	public static z012YTXVideoConf Instance;
	static {
		z012YTXVideoConf tmp = null;
		try {
			tmp = new z012YTXVideoConf();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Instance = tmp;
	}

	/**
	 * Private, so the static block is the only place an instance is made.
	 */
	private z012YTXVideoConf() throws Exception {
	};

	@Override
	public String GetModelName() {
		return "VideoConf";
	}

	@Override
	public String GetModelDesc() {
		return "容联.云通讯视频会议";
	}

	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,
			String _classPath, String _cacheID) throws Exception {
		// The model can only be handed out as the shared Instance, so a class path or cache ID is
		// refused with an exception.
		if (_classPath != null && _classPath.length() > 0)
			throw new Exception(GetModelName() + "不允许从指定Path路径中装载");
		if (_cacheID != null && _cacheID.length() > 0)
			throw new Exception(GetModelName() + "不允许从指定CacheID的缓存装载");
		// Each request moves the current page to the caller's page, and OnVideo later fires its
		// events into whichever page asked last.
		this.setCurrentPage(_scriptEnv.getCurrentPage());
		return Instance;
	}

	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		RegistMethod(new Account());
		RegistMethod(new Create());
		RegistMethod(new Query());
		RegistMethod(new Join());
		RegistMethod(new Dismiss());
		RegistEvent(new z012ModelEventBase("onvideo", "视频通知回调"));
	}

	@Override
	public void SubscibeEvent(String _eventname, z012CallBackTask _callbackEvent)
			throws Exception {
		// Subscribes on the message center of the subscriber's own page, the same kind of center
		// that OnVideo fires onvideo into.
		_callbackEvent
				.getScriptEnv()
				.getCurrentPage()
				.getCurrentActivity()
				.getModel()
				.getMessageCenter()
				.SubscribeMessage(_eventname, _callbackEvent);
	}

	/**
	 * Null until account has registered, which is what checkeDeviceHelper tests; Create, Query and
	 * Dismiss call this result directly, so account must have succeeded before them.
	 */
	private Device getDeviceHelper() {
		return z012CCPHelper.getInstance().getDevice();
	}

	private boolean checkeDeviceHelper() {
		return this.getDeviceHelper() != null;
	}

	/**
	 * Once set, every SDK conference result and message arrives at the overrides of this class,
	 * which route them to the method slots or to OnVideo.
	 */
	public void setOnVideoConferenceListener() {
		if (this.checkeDeviceHelper())
			this.getDeviceHelper().setOnVideoConferenceListener(this);
	}

	/**
	 * @category 账户
	 * */
	class Account extends z012ModelMethodBase implements z012CCPHelper.RegistCallBack {
		/**
		 * These four fields keep the last call's context so onRegistResult can answer it later.
		 */
		private String callbackFuncName;
		private z012IScriptEnv scriptEnv;
		private z012InvokeResult jsonResult;
		private Activity mActivity;

		@Override
		public String getMethodName() {
			return "account";
		}

		@Override
		public String getMethodDesc() {
			return "账户登录";
		}

		/**
		 * Set while a registration is pending so a second account call does not register again;
		 * onRegistResult clears it.
		 */
		private boolean isAccountting = false;

		private void doSDKRegist() {
			z012CCPHelper.getInstance().registerCCP(this);
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			this.mActivity = _scriptEnv.getCurrentPage().getCurrentActivity();
			this.scriptEnv = _scriptEnv;
			this.callbackFuncName = _callbackFuncName;
			this.jsonResult = jsonResult;
			String voip_id = _jsonPara.GetOneText("voipid", "");
			String voip_pwd = _jsonPara.GetOneText("voippwd", "");
			String _sub_Account = _jsonPara.GetOneText("subaccount", "");
			String _sub_Token = _jsonPara.GetOneText("subtoken", "");
			// When a device already exists or a registration is pending, the call starts nothing
			// and leaves the result neither asynchronous nor in error.
			if (!checkeDeviceHelper() && !isAccountting) {
				isAccountting = true;
				// Marks the result as delivered later, through the callback of onRegistResult.
				jsonResult.setAsync(true);
				// The app id comes from the string resource named rlytx_appid, looked up by name;
				// create, query and dismiss pass it to the SDK later.
				CCPConfig.App_ID = mActivity.getString(z012MyAndoridTools
						.getRid(mActivity, "rlytx_appid", "string"));
				CCPConfig.VoIP_ID = voip_id;
				CCPConfig.VoIP_PWD = voip_pwd;
				CCPConfig.Sub_Account = _sub_Account;
				CCPConfig.Sub_Token = _sub_Token;
				this.doSDKRegist();
			}
		}

		@Override
		public void onRegistResult(final int reason, final String msg) {
			// The result is handled on the UI thread of the activity stored by the account call.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// 8192: SDK login succeeded
						if (reason == 8192) {
							// On success no result node is set; the script callback gets an empty
							// result, and from here on SDK conference results reach this model.
							setOnVideoConferenceListener();
						} else
							jsonResult.SetError("1", msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							// Cleared in finally, so a failed login still allows a new account
							// call.
							isAccountting = false;
							new z012CallBackTask(scriptEnv, callbackFuncName)
									.InvokeMethod(jsonResult);
						} catch (Exception _err) {
							z012RunTimeEnv.Instance.getRunTimeLog()
									.WriteErrorLog(
											"z012YTXVideoConf："
													+ callbackFuncName, _err);
						}
						scriptEnv = null;
					}
					// Runs after the callback, detaching this Account so no further registration
					// result reaches it.
					z012CCPHelper.getInstance().setRegistCallback(null);
				}

			});
		}
	}

	/**
	 * @category 创建视频会议
	 * */
	class Create extends z012ModelMethodBase implements z012OnVideoConferenceListener {
		private z012IScriptEnv scriptEnv;
		private String callbackFuncName;
		private z012InvokeResult jsonResult;

		private String name;

		@Override
		public String getMethodName() {
			return "create";
		}

		@Override
		public String getMethodDesc() {
			return "创建视频会议";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			this.scriptEnv = _scriptEnv;
			this.callbackFuncName = _callbackFuncName;
			this.jsonResult = jsonResult;
			// Claims the create slot, so the next conference state result is delivered here.
			z012YTXVideoConf.this.onVieConferenceListener = this;
			jsonResult.setAsync(true);
			this.name = _jsonPara.GetOneText("name", "");
			String pwd = _jsonPara.GetOneText("pwd", "");
			// The conference is created under the App_ID saved by account; the other literal
			// arguments go to the SDK as they stand.
			getDeviceHelper().startVideoConference(CCPConfig.App_ID, name, 5, pwd,
					null, false, 2, false, false);

		}

		@Override
		public void callbackResult(final CloopenReason reason, final Object obj) {
			// The SDK reports the new conference id as a String; a null object leaves the id null.
			final String conferenceId = obj == null ? null : obj.toString();
			scriptEnv.getCurrentPage().getCurrentActivity()
					.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								// Any code other than 0 becomes an exception, so the catch below
								// turns it into error "1" whose message starts with 创建视频会议失败：.
								if (reason.getReasonCode() != 0)
									throw new RuntimeException("创建视频会议失败："
											+ reason.getMessage());
								else {
									z012JsonNode _jsonNode = new z012JsonNode();
									// On success the script receives {id, creator}, with creator
									// being the VoIP_ID of the account call.
									_jsonNode.SetOneText("id", conferenceId);
									_jsonNode.SetOneText("creator",
											CCPConfig.VoIP_ID);
									jsonResult.SetResultNode(_jsonNode);
								}
							} catch (Exception _err) {
								jsonResult.SetError("1", _err.getMessage());
								z012RunTimeEnv.Instance.getRunTimeLog()
										.WriteErrorLog(
												"z012YTXVideoConf："
														+ callbackFuncName,
												_err);
							} finally {
								// The script callback runs in finally, so success and failure
								// answer alike; scriptEnv is dropped afterwards until the next
								// call stores it again.
								try {
									new z012CallBackTask(scriptEnv,
											callbackFuncName)
											.InvokeMethod(jsonResult);
								} catch (Exception _err) {
									z012RunTimeEnv.Instance
											.getRunTimeLog()
											.WriteErrorLog(
													"z012YTXVideoConf："
															+ callbackFuncName,
													_err);
								}
								scriptEnv = null;
							}
						}

					});
		}

	}

	/**
	 * @category 跳转到加入视频会议界面
	 * */
	class Join extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "join";
		}

		@Override
		public String getMethodDesc() {
			return "加入视频会议";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			// Missing keys default to empty strings and are passed on unchecked.
			final String conferenceId = _jsonPara.GetOneText("id", "");
			final String creator = _jsonPara.GetOneText("creator", "");
			final String name = _jsonPara.GetOneText("name", "");

			// Join never marks its result asynchronous or fills it; it only opens
			// VideoConferenceChattingUI with the caller's VoIP_ID, the conference id, creator and
			// name as extras.
			Intent intent = new Intent(_scriptEnv.getCurrentPage()
					.getCurrentActivity(), VideoConferenceChattingUI.class);
			intent.putExtra("com.voice.demo.ccp.VIDEO_CREATE",
					CCPConfig.VoIP_ID);
			intent.putExtra("com.ccp.phone.videoconf.conferenceId", conferenceId);
			intent.putExtra("ChatroomCreator", creator);
			intent.putExtra("ChatroomName", name);
			_scriptEnv.getCurrentPage().getCurrentActivity()
					.startActivity(intent);
		}
	}

	/**
	 * @category 查询视频会议列表
	 * */
	class Query extends z012ModelMethodBase implements z012OnVideoConferenceListener {
		private z012IScriptEnv scriptEnv;
		private String callbackFuncName;
		private z012InvokeResult jsonResult;

		@Override
		public String getMethodName() {
			return "query";
		}

		@Override
		public String getMethodDesc() {
			return "获取视频会议列表";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			this.scriptEnv = _scriptEnv;
			this.callbackFuncName = _callbackFuncName;
			this.jsonResult = jsonResult;
			// Claims the query slot, which onVideoConferences answers.
			z012YTXVideoConf.this.onQueryListener = this;
			jsonResult.setAsync(true);

			getDeviceHelper().queryVideoConferences(CCPConfig.App_ID, "");

		}

		@Override
		public void callbackResult(final CloopenReason reason, final Object obj) {

			scriptEnv.getCurrentPage().getCurrentActivity()
					.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								if (reason.getReasonCode() != 0)
									throw new RuntimeException(
											"获取视频会议列表失败："
													+ reason.getMessage());
								else {
									// The object is always the VideoConferenceList built in
									// onVideoConferences.
									VideoConferenceList conferencesList = (VideoConferenceList) obj;
									ArrayList<VideoConference> conferences = conferencesList.videoConferences;

									List<z012JsonValue> rows = new ArrayList<z012JsonValue>();

									// Each conference becomes one object with id, name, creator
									// and joinnum; for example two conferences yield a two-element
									// array, and an empty list an empty array.
									for (VideoConference vc : conferences) {
										z012JsonNode colNode = new z012JsonNode();
										z012JsonValue colValue = new z012JsonValue();
										colNode.SetOneText("id",
												vc.getConferenceId());
										colNode.SetOneText("name",
												vc.getConferenceName());
										colNode.SetOneText("creator",
												vc.getCreator());
										colNode.SetOneText("joinnum",
												vc.getJoinNum());
										colValue.SetNode(colNode);
										rows.add(colValue);
									}
									jsonResult.SetResultArray(rows);
								}
							} catch (Exception _err) {
								jsonResult.SetError("1", _err.getMessage());
								z012RunTimeEnv.Instance.getRunTimeLog()
										.WriteErrorLog(
												"z012YTXVideoConf："
														+ callbackFuncName,
												_err);
							} finally {
								try {
									new z012CallBackTask(scriptEnv,
											callbackFuncName)
											.InvokeMethod(jsonResult);
								} catch (Exception _err) {
									z012RunTimeEnv.Instance
											.getRunTimeLog()
											.WriteErrorLog(
													"z012YTXVideoConf："
															+ callbackFuncName,
													_err);
								}
								scriptEnv = null;
							}
						}

					});
		}

	}
	
	/*
	 * @category 解散视频会议
	 * */
	class Dismiss extends z012ModelMethodBase implements z012OnVideoConferenceListener
	{
		private z012IScriptEnv scriptEnv;
		private String callbackFuncName;
		private z012InvokeResult jsonResult;
		
		@Override
		public String getMethodName() {
			return "dismiss";
		}

		@Override
		public String getMethodDesc() {
			return "解散视频会议";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			this.scriptEnv = _scriptEnv;
			this.callbackFuncName = _callbackFuncName;
			this.jsonResult = jsonResult;
			// Claims the dismiss slot, which onVideoConferenceDismiss answers.
			z012YTXVideoConf.this.onDismissListener = this;
			jsonResult.setAsync(true);
			String conferenceId = _jsonPara.GetOneText("id", "");
			getDeviceHelper().dismissVideoConference(CCPConfig.App_ID, conferenceId);
			
		}

		@Override
		public void callbackResult(final CloopenReason reason, final Object obj) 
		{
			scriptEnv.getCurrentPage().getCurrentActivity()
			.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						if (reason.getReasonCode() != 0)
							throw new RuntimeException("解散视频会议失败："
									+ reason.getMessage());
						else {
							z012JsonNode _jsonNode = new z012JsonNode();
							// The id is the conference id reported by the SDK, turned into text
							// with toString.
							_jsonNode.SetOneText("id", obj.toString());
							jsonResult.SetResultNode(_jsonNode);
						}
					} catch (Exception _err) {
						jsonResult.SetError("1", _err.getMessage());
						z012RunTimeEnv.Instance.getRunTimeLog()
								.WriteErrorLog(
										"z012YTXVideoConf："
												+ callbackFuncName,
										_err);
					} finally {
						try {
							new z012CallBackTask(scriptEnv,
									callbackFuncName)
									.InvokeMethod(jsonResult);
						} catch (Exception _err) {
							z012RunTimeEnv.Instance
									.getRunTimeLog()
									.WriteErrorLog(
											"z012YTXVideoConf："
													+ callbackFuncName,
											_err);
						}
						scriptEnv = null;
					}
				}

			});

		}
	}
	
	/**
	 * The constant's name, as spelled, is what OnVideo sends in msgtype.
	 */
	enum VideoMsg
	{
		mismiss,//视频会议解散
		exit,//退会
		join,//入会
		remove//踢出视频会议
	}
	
	/**
	 * Portrait, invite, member, screen-switch and similar SDK results are accepted and ignored by
	 * these empty overrides.
	 */
	@Override
	public void onDownloadVideoConferencePortraits(CloopenReason arg0,
			VideoPartnerPortrait arg1) {

	}

	@Override
	public void onGetPortraitsFromVideoConference(CloopenReason arg0,
			List<VideoPartnerPortrait> arg1) {

	}

	@Override
	public void onReceiveVideoConferenceMsg(VideoConferenceMsg videoMsg) {
		try
		{
			// The checks are independent ifs; a message of none of these four types fires nothing,
			// and any exception from OnVideo is printed rather than passed to the SDK.
			if(videoMsg instanceof VideoConferenceDismissMsg)
			{
				this.OnVideo(VideoMsg.mismiss);
			}
			if(videoMsg instanceof VideoConferenceExitMsg)
			{
				this.OnVideo(VideoMsg.exit);
			}
			if(videoMsg instanceof VideoConferenceJoinMsg)
			{
				this.OnVideo(VideoMsg.join);
			}
			if(videoMsg instanceof VideoConferenceRemoveMemberMsg)
			{
				this.OnVideo(VideoMsg.remove);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * For example an exit message fires onvideo with the result node {"msgtype":"exit"} on the
	 * page set by the last GetModelInstance.
	 */
	public void OnVideo(VideoMsg msg) throws Exception
	{
		z012InvokeResult jsonResult = new z012InvokeResult();
		z012JsonNode _jsonNode = new z012JsonNode();
		_jsonNode.SetOneText("msgtype", msg.toString());
		jsonResult.SetResultNode(_jsonNode);
		this.getCurrentPage().getCurrentActivity().getModel().getMessageCenter().FireMessage("onvideo", jsonResult);
	}
	@Override
	public void onSendLocalPortrait(CloopenReason arg0, String arg1) {

	}

	@Override
	public void onSwitchRealScreenToVoip(CloopenReason arg0) {

	}

	@Override
	public void onVideoConferenceDismiss(CloopenReason reason,
			String conferenceId) {
		// Dismiss results go to the last dismiss call, conference-state results to the last create.
		onDismissListener.callbackResult(reason, conferenceId);
	}

	@Override
	public void onVideoConferenceInviteMembers(CloopenReason arg0, String arg1) {

	}

	@Override
	public void onVideoConferenceMembers(CloopenReason arg0,
			List<VideoConferenceMember> arg1) {

	}

	@Override
	public void onVideoConferenceRemoveMember(CloopenReason arg0, String arg1) {

	}

	@Override
	public void onVideoConferenceState(CloopenReason reason, String conferenceId) {
		onVieConferenceListener.callbackResult(reason, conferenceId);
	}

	@Override
	public void onVideoConferences(CloopenReason reason,
			List<VideoConference> conferences) {
		// The list is wrapped so that Query receives one object through the shared callbackResult
		// signature.
		VideoConferenceList conferencesList = new VideoConferenceList();
		conferencesList.videoConferences = (ArrayList<VideoConference>) conferences;

		onQueryListener.callbackResult(reason, conferencesList);

	}

	/**
	 * Lets Create, Query and Dismiss each receive their SDK results through their own listener
	 * field.
	 */
	interface z012OnVideoConferenceListener {
		/**
		 * The object is the conference id for create and dismiss and a VideoConferenceList for
		 * query; a reason code of 0 means success to every implementer.
		 */
		public void callbackResult(CloopenReason reason, Object object);
	}
	@Override
    public void Dispose() {
        super.Dispose();
    }
}
