/*
 * Stateless Android helpers for resource lookup, status bar height, pinyin conversion, device,
 * app, memory and network queries, blocking HTTP GET/POST, JSON flattening and small view
 * utilities. Most methods are reached through the singleton Instance, while getRid,
 * getStatusHeight and getPingYin are static. requestPost and requestGet share getContentType and
 * execute. execute builds a new DefaultHttpClient for each call and shuts it down afterwards, so
 * no connection is reused between requests. The HTTP calls block the calling thread until a
 * response arrives or the timeout expires.
 */
package z012lib.z012Tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名称：z012MyAndoridTools <br>
 * 摘要说明：<br>
 * 		Android相关的工具：资源、设备与应用信息、http请求、界面辅助<br>
 */
public class z012MyAndoridTools {

	/**
	 * Created eagerly; the private constructor keeps this the only instance.
	 */
	public static z012MyAndoridTools Instance = new z012MyAndoridTools();

	private z012MyAndoridTools() {
	}

	/**
	 * 按名称和类型取得应用包中资源的id，不存在时返回0
	 */
	public static int getRid(Context _context, String _name, String _type) {
		return _context.getResources().getIdentifier(_name, _type, _context.getPackageName());
	}

	/**
	 * 状态栏高度（像素）
	 */
	public static int getStatusHeight(Activity _activity) {
		Rect _frame = new Rect();
		_activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(_frame);
		// The visible frame's top is 0 while the window is not yet laid out, so the platform dimen
		// status_bar_height is read instead.
		int _height = _frame.top;
		if (_height <= 0) {
			int _id = _activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (_id > 0)
				_height = _activity.getResources().getDimensionPixelSize(_id);
		}
		return _height;
	}

	/**
	 * 汉字转为拼音（小写，不带声调），其他字符原样保留
	 */
	public static String getPingYin(String _src) {
		HanyuPinyinOutputFormat _format = new HanyuPinyinOutputFormat();
		_format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		_format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		_format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder _result = new StringBuilder();
		// Works one UTF-16 char at a time, and pinyin4j returns null for non-Chinese chars, which
		// are copied through. For polyphonic characters only the first listed reading is kept.
		// WITH_V writes ü as v, so 绿 becomes lv.
		for (char _c : _src.toCharArray()) {
			String[] _pinyins = null;
			try {
				_pinyins = PinyinHelper.toHanyuPinyinStringArray(_c, _format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				_pinyins = null;
			}
			if (_pinyins != null && _pinyins.length > 0)
				_result.append(_pinyins[0]);
			else
				_result.append(_c);
		}
		return _result.toString();
	}

	public int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 应用（包名为_packageName）是否在前台运行
	 */
	public boolean isAppForegroundRunning(Context _context, String _packageName) {
		ActivityManager _am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> _processes = _am.getRunningAppProcesses();
		if (_processes == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo _process : _processes) {
			// Compares process names, which match the package name only for the app's default
			// process.
			if (_process.processName.equals(_packageName)
					&& _process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		}
		return false;
	}

	/**
	 * 当前网络类型：NONE、WIFI、MOBILE、UNKNOW（与v3运行时 MyTools.checkPhoneNet 相同）
	 */
	public String getAPNType(Context _context) {
		ConnectivityManager _cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo _info = _cm.getActiveNetworkInfo();
		if (_info == null)
			return "NONE";
		int _type = _info.getType();
		if (_type == ConnectivityManager.TYPE_WIFI)
			return "WIFI";
		// DUN, HIPRI and MMS connections also count as MOBILE; any other type, such as Ethernet or
		// Bluetooth, reports UNKNOW.
		if (_type == ConnectivityManager.TYPE_MOBILE || _type == ConnectivityManager.TYPE_MOBILE_DUN
				|| _type == ConnectivityManager.TYPE_MOBILE_HIPRI || _type == ConnectivityManager.TYPE_MOBILE_MMS)
			return "MOBILE";
		return "UNKNOW";
	}

	/**
	 * 应用的版本号（versionCode）
	 */
	public String getApkVersion(Context _context) throws Exception {
		return String.valueOf(getPackageInfo(_context).versionCode);
	}

	/**
	 * 应用的版本名称（versionName）
	 */
	public String getApkVersionName(Context _context) throws Exception {
		return getPackageInfo(_context).versionName;
	}

	private PackageInfo getPackageInfo(Context _context) throws Exception {
		return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
	}

	/**
	 * 系统可用内存（字节）
	 */
	public long getAvailMemory(Context _context) {
		ActivityManager _am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo _info = new ActivityManager.MemoryInfo();
		_am.getMemoryInfo(_info);
		return _info.availMem;
	}

	/**
	 * 本应用进程占用的内存（字节，按PSS计）
	 */
	public long getAppUsedMem(Context _context) {
		ActivityManager _am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
		Debug.MemoryInfo[] _infos = _am.getProcessMemoryInfo(new int[] { Process.myPid() });
		// Returns 0 when the platform gives no memory info for this pid.
		if (_infos == null || _infos.length <= 0 || _infos[0] == null)
			return 0;
		// getTotalPss is in kilobytes and the long multiply converts to bytes without int
		// overflow: 51200 kB becomes 52428800.
		return _infos[0].getTotalPss() * 1024L;
	}

	public String getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 创建http客户端，连接和读取的超时都为_timeOut毫秒
	 */
	public HttpClient getHttpClient(int _timeOut) {
		HttpParams _params = new BasicHttpParams();
		// A value of 0 means no timeout in HttpConnectionParams, so the call can wait
		// indefinitely.
		HttpConnectionParams.setConnectionTimeout(_params, _timeOut);
		HttpConnectionParams.setSoTimeout(_params, _timeOut);
		return new DefaultHttpClient(_params);
	}

	/**
	 * 发送POST请求
	 * @param _dataType - 请求内容的类型：json、xml，其他为表单（a=1&b=2）
	 * @param _params - 请求内容
	 * @return - {响应内容, 响应状态码}
	 */
	public String[] requestPost(String _url, String _dataType, String _params, int _timeOut) throws Exception {
		HttpPost _post = new HttpPost(_url);
		// A null _params sends a POST with no entity. Text is encoded as UTF-8, matching the
		// charset named in the Content-Type.
		if (_params != null) {
			StringEntity _entity = new StringEntity(_params, "UTF-8");
			_entity.setContentType(getContentType(_dataType));
			_post.setEntity(_entity);
		}
		return execute(_post, _timeOut);
	}

	/**
	 * 发送GET请求，_params（a=1&b=2）附加在地址的查询串中
	 * @return - {响应内容, 响应状态码}
	 */
	public String[] requestGet(String _url, String _dataType, String _params, int _timeOut) throws Exception {
		String _fullUrl = _url;
		if (_params != null && _params.length() > 0)
			_fullUrl = _url + (_url.indexOf('?') < 0 ? "?" : "&") + _params;
		return execute(new HttpGet(_fullUrl), _timeOut);
	}

	private String getContentType(String _dataType) {
		// Matching ignores case, and null or any unknown type falls back to form encoding.
		if ("json".equalsIgnoreCase(_dataType))
			return "application/json; charset=UTF-8";
		if ("xml".equalsIgnoreCase(_dataType))
			return "text/xml; charset=UTF-8";
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	private String[] execute(HttpUriRequest _request, int _timeOut) throws Exception {
		HttpClient _client = getHttpClient(_timeOut);
		try {
			HttpResponse _response = _client.execute(_request);
			// UTF-8 is used only when the response declares no charset. Non-2xx statuses still
			// return their body, so only transport failures throw.
			String _body = _response.getEntity() == null ? "" : EntityUtils.toString(_response.getEntity(), "UTF-8");
			return new String[] { _body, String.valueOf(_response.getStatusLine().getStatusCode()) };
		} finally {
			// Runs on success and on exceptions, after the body has already been read into a
			// string.
			_client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 把JSON对象文本转换为 键 -> 值文本 的映射
	 */
	public HashMap<String, String> convertJsonToMap(String _json) throws JSONException {
		HashMap<String, String> _result = new HashMap<String, String>();
		JSONObject _obj = new JSONObject(_json);
		Iterator<String> _keys = _obj.keys();
		while (_keys.hasNext()) {
			String _key = _keys.next();
			// optString turns every value into text, so nested objects and arrays become their
			// JSON text. Key order is not kept by the HashMap.
			_result.put(_key, _obj.optString(_key));
		}
		return _result;
	}

	public String createGUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 时间戳文本（到毫秒），用于生成文件名，如 20240101120000123
	 */
	public String getTimestampStr() {
		// Locale.US keeps the digits ASCII on every device locale, and the time is in the default
		// time zone. Two calls in the same millisecond return the same text.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	/**
	 * 统计数据的名称：应用id与设备id
	 */
	public String getTraceName(String _appId, String _deviceId) {
		return _appId + "_" + _deviceId;
	}

	/**
	 * 设置字体风格：bold、italic、underline，其他为normal
	 */
	public void setFontStyle(TextView _textView, String _oldValue, String _newValue) {
		// Styles are exclusive: clearing the paint flags removes an earlier underline, so only one
		// of bold, italic or underline is in effect.
		String _style = _newValue == null ? "" : _newValue.trim();
		if ("bold".equals(_style)) {
			_textView.getPaint().setFlags(0);
			_textView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		} else if ("italic".equals(_style)) {
			_textView.getPaint().setFlags(0);
			_textView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
		} else if ("underline".equals(_style)) {
			_textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			_textView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		} else {
			_textView.getPaint().setFlags(0);
			_textView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		}
	}

	/**
	 * 弹出只有"确定"按钮的提示框
	 */
	public void showDialogMsg(Context _context, String _message) {
		new AlertDialog.Builder(_context).setMessage(_message).setPositiveButton("确定", null).show();
	}

	/**
	 * 文本中[_start, _end)部分显示为_color颜色
	 */
	public CharSequence spannedColorSpan(String _text, int _color, int _start, int _end) {
		SpannableStringBuilder _builder = new SpannableStringBuilder(_text);
		// EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge.
		// Indexes outside the text make setSpan throw.
		_builder.setSpan(new ForegroundColorSpan(_color), _start, _end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return _builder;
	}

	/**
	 * 把_child移到_parent中（先从原父容器中移除）
	 */
	public void addChildView(ViewGroup _parent, View _child, ViewGroup.LayoutParams _params) {
		// Detaching first avoids the IllegalStateException that addView throws for a child that
		// already has a parent.
		if (_child.getParent() instanceof ViewGroup)
			((ViewGroup) _child.getParent()).removeView(_child);
		_parent.addView(_child, _params);
	}
}
