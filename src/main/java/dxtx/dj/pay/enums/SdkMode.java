/*
 * Build stage of the SDK; PayuPlugin compares PayConfig.mode with RELEASE to decide whether to
 * print errors.
 */
package dxtx.dj.pay.enums;

public enum SdkMode{
	DEV(1), BETA(2), RELEASE(3);

	int value = 1;

	private SdkMode(int value) {
		this.value = value;
	}
	
	/**
	 * Unknown codes fall back to DEV, which keeps error printing on.
	 */
	public static SdkMode valueOf(int value) {
		switch (value) {
		case 1: return DEV;
		case 2: return BETA;
		case 3: return RELEASE;
		default:return DEV;
		}
	}
	
	public int value(){
		return this.value;
	}
}
