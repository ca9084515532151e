/*
 * Local failure kinds, each with a numeric code and a user-facing Chinese message.
 */
package dxtx.dj.pay.enums;

public enum LocalError {
	UNKNOW(0), NULL(1), EXECUTING(2), NETERROR(3);

	private int value = 0;

	private LocalError(int value) {
		this.value = value;
	}

	/**
	 * Code 0 and any unmatched number map to UNKNOW.
	 */
	public static LocalError valueOf(int value) {
		switch (value) {
		case 1:
			return NULL;
		case 2:
			return EXECUTING;
		case 3:
			return NETERROR;
		default:
			return UNKNOW;
		}
	}

	public String parse() {
		switch (value()) {
		case 1:
			return "结果为Null";
		case 2:
			return "正在进行,稍后再试";
		case 3:
			return "网络不通";
		default:
			return "未知异常";
		}
	}

	public int value() {
		return this.value;
	}
}
