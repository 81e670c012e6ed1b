/*
 * Reports a popup row click, or -1 for header, with anchor.
 */
package edu.meldato.kucampus.android.ui.component;

import android.view.View;

public interface CustomPopUpCallBack {
	void onCustomPopUpClick(int position, View parent);
}
