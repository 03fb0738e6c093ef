/*
 * Stand-in for the i-mobile ad SDK's icon settings.
 */
package jp.co.imobile.sdkads.android;

public class ImobileIconParams {

	private int iconNumber = 4;
	private int iconSize = 57;

	public void setIconNumber(int iconNumber) {
		this.iconNumber = iconNumber;
	}

	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}

	int getIconNumber() {
		return iconNumber;
	}

	int getIconSize() {
		return iconSize;
	}
}
