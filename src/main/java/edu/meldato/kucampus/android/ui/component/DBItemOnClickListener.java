/*
 * Reports a click on a row view within its parent, by position.
 */
package edu.meldato.kucampus.android.ui.component;

import android.view.View;

public interface DBItemOnClickListener {
	void onItemClick(View parent, View view, int position);
}
