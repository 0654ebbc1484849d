package cn.valritor.android.models;

/**
 * Reply of /user/socialreg/: code 200, message "已注册" or "注册成功".
 */
public class Register {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
