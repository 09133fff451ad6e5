// Stand-in for the Cobub analytics SDK: the server's answer to a post (flag = accepted, msg).
package com.z012.single.cobub.objects;

public class MyMessage {
	private boolean flag;
	private String msg;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
