/*
 * Adds a dismissal notice on top of the popup click callback.
 */
package edu.meldato.kucampus.android.ui.component;

public interface CustomPopUpDismissCallBack extends CustomPopUpCallBack {
	void onCustomPopUpDissmiss();
}
