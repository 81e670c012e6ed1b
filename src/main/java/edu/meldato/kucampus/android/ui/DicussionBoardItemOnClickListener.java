/*
 * Callback for clicks on a discussion board item, passing view, position and id.
 */
package edu.meldato.kucampus.android.ui;

import android.view.View;

public interface DicussionBoardItemOnClickListener {

	public void onItemClick(View view, int position, long id);
}
