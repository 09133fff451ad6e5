package z012lib.z012Core.z012Model.z012ModelDefine.z012Sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;

/**
 * 读取手机中的短信、发送短信
 */
public class z012SmsHepler {

	public static z012SmsHepler Instance = new z012SmsHepler();

	private static final Uri SMS_URI = Uri.parse("content://sms/");

	private z012SmsHepler() {
	}

	/**
	 * 读取全部短信（按时间倒序），每条为JSON文本：
	 * {"address":号码,"person":联系人,"body":内容,"date":毫秒时间,"type":"inbox"|"sent"|"draft"|其他类型码}
	 */
	public List<String> getSmsInPhone(Context _context) throws Exception {
		List<String> _result = new ArrayList<String>();
		Cursor _cursor = _context.getContentResolver().query(SMS_URI,
				new String[] { "address", "person", "body", "date", "type" }, null, null, "date desc");
		if (_cursor == null)
			return _result;
		try {
			while (_cursor.moveToNext()) {
				z012JsonNode _node = new z012JsonNode();
				_node.SetOneText("address", textOf(_cursor, 0));
				_node.SetOneText("person", textOf(_cursor, 1));
				_node.SetOneText("body", textOf(_cursor, 2));
				_node.SetOneText("date", textOf(_cursor, 3));
				_node.SetOneText("type", getTypeName(_cursor.getInt(4)));
				_result.add(_node.ExportToText(false));
			}
		} finally {
			_cursor.close();
		}
		return _result;
	}

	private String textOf(Cursor _cursor, int _column) {
		String _text = _cursor.getString(_column);
		return _text == null ? "" : _text;
	}

	private String getTypeName(int _type) {
		switch (_type) {
		case 1:
			return "inbox";
		case 2:
			return "sent";
		case 3:
			return "draft";
		default:
			return String.valueOf(_type);
		}
	}

	/**
	 * 发送短信，超长的内容拆分为多条发送
	 * @return - 是否已交给系统发送
	 */
	public boolean sendMsg(String _number, String _content) {
		try {
			SmsManager _manager = SmsManager.getDefault();
			ArrayList<String> _texts = _manager.divideMessage(_content);
			for (String _text : _texts)
				_manager.sendTextMessage(_number, null, _text, null, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
