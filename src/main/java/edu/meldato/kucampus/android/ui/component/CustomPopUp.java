/*
 * Dropdown popup anchored under a parent view that lists items from an adapter and reports clicks
 * to a callback. The constructor builds the content and the PopupWindow only when the parent is
 * non-null, first wiring the header and item clicks, then creating the window. show() sizes and
 * places the window against the anchor's screen position, flipping it above the anchor when there
 * is too little room below. The optional dismiss callback is read when events happen, so it can be
 * set after the content is built.
 */
package edu.meldato.kucampus.android.ui.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.ui.adapter.CustomPopAdapter;

public class CustomPopUp {
	private CustomPopUpCallBack mCallback = null;
	private CustomPopUpDismissCallBack mCustomPopUpDismissCallBack = null;
	private PopupWindow mPopUp = null;
	private View mLayOut = null;
	private ListView mListView = null;
	private WindowManager mWindowManager = null;
	private View mParent = null;
	private ImageView mLeftButton = null;
	private ImageView mRightButton = null;
	/**
	 * In type two the popup shows an arrow image on the side it is aligned to and is pushed below
	 * that arrow.
	 */
	public boolean isTypeTwo = false;
	private static final int width = 250;
	private static final int leftPadding = 0;
	private static final int rightPadding = 0;
	private int xPos = 0;
	private int yPos = 0;

	/**
	 * Read only while the content is built in the constructor, so changing it afterwards does not
	 * show or hide the header.
	 */
	private boolean showHeader;

	public boolean isShowHeader() {
		return showHeader;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public void setTypeTwo(boolean isTypeTwo) {
		this.isTypeTwo = isTypeTwo;
	}

	public boolean isShowing() {
		return mPopUp.isShowing();
	}

	public CustomPopUp(Context context, CustomPopUpCallBack callback,
			View parent, boolean isTypeTwo, boolean displayHeader) {
		setShowHeader(displayHeader);
		if (parent != null) {
			mCallback = callback;
			mParent = parent;
			this.isTypeTwo = isTypeTwo;

			initialize();
			setupPopUp();
		}
	}

	public CustomPopUp(Context context, CustomPopUpCallBack callback,
			CustomPopUpDismissCallBack dismissCallBack, View parent,
			boolean isTypeTwo, boolean displayHeader) {
		this(context, callback, parent, isTypeTwo, displayHeader);
		// Assigned after this(...) has built the listeners; they read the field when fired, so the
		// callback still takes effect.
		mCustomPopUpDismissCallBack = dismissCallBack;
	}

	private void initialize() {
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) mParent.getContext()
					.getSystemService(Context.WINDOW_SERVICE);
		}

		mLayOut = LayoutInflater.from(mParent.getContext()).inflate(
				R.layout.myclasses_custom_popup, null, true);
		View headerView = mLayOut
				.findViewById(R.id.lytcustompopupheader);
		if (isShowHeader()) {
			headerView.setVisibility(View.VISIBLE);
			headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A header click reports position -1, then dismiss() also notifies the dismiss
					// callback.
					mCallback.onCustomPopUpClick(-1, mParent);
					dismiss();
				}
			});
		} else {
			headerView.setVisibility(View.GONE);
		}
		mListView = (ListView) mLayOut.findViewById(R.id.list_units);
		mLeftButton = (ImageView) mLayOut
				.findViewById(R.id.img_custom_popup_arrow_top_left);
		mRightButton = (ImageView) mLayOut
				.findViewById(R.id.img_custom_popup_arrow_top_right);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The dismiss callback runs once, before the click callback.
				if (mCustomPopUpDismissCallBack != null) {
					mCustomPopUpDismissCallBack.onCustomPopUpDissmiss();
				}
				// Dismisses through the method that skips the callback, so the dismiss callback
				// fires only from the line above.
				dismissFromDestroy();
				mCallback.onCustomPopUpClick(position, mParent);
			}
		});
	}

	private void setupPopUp() {
		// A focusable window of the fixed 250 px width with height fitting its content; show() may
		// later widen it.
		mPopUp = new PopupWindow(mLayOut, width, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);

		// This is to make the popup window disappear if clicked anywhere outside
		// the popup
		mPopUp.setBackgroundDrawable(new BitmapDrawable());
		mPopUp.setOutsideTouchable(true);
		mPopUp.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					handled = true;
				} else {
					if (mCustomPopUpDismissCallBack != null) {
						mCustomPopUpDismissCallBack.onCustomPopUpDissmiss();
					}
				}
				return handled;
			}
		});
	}

	public void setListAdapter(CustomPopAdapter popupListAdapter) {
		if (popupListAdapter != null) {
			// In type two the adapter is given both flags before it is attached.
			if (isTypeTwo) {
				popupListAdapter.setFlag(true);
				popupListAdapter.setTypeTwo(true);
			}
			mListView.setAdapter(popupListAdapter);
		}
	}

	public void show() {
		int popupwidth = width;
		// With an empty list nothing is shown.
		if (mListView.getCount() > 0) {
			int[] currentViewDimen = new int[2];
			mParent.getLocationOnScreen(currentViewDimen);
			Rect anchorRect = new Rect(currentViewDimen[0],
					currentViewDimen[1], currentViewDimen[0]
							+ mParent.getWidth(), currentViewDimen[1]
							+ mParent.getHeight());
			// Narrow anchors keep the fixed width and popupwidth stays 250; a 200 px anchor gives
			// 200 + 100 = 300.
			if (mParent.getMeasuredWidth() < 150) {
				mPopUp.setWidth(width);
			} else {
				// Wide anchors get a popup one and a half times their width
				popupwidth = mParent.getMeasuredWidth()
						+ (mParent.getMeasuredWidth() / 2);
				mPopUp.setWidth(mParent.getMeasuredWidth()
						+ (mParent.getMeasuredWidth() / 2));
			}
			int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
			int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
			xPos = 0;
			yPos = anchorRect.bottom - 1;
			// If the anchor's right edge plus half the popup reaches the screen edge, the popup is
			// right-aligned to the anchor; else left-aligned. Screen 480, right edge 400, width
			// 300: 400 + 150 >= 480, so xPos = anchor right - 300.
			if (screenWidth <= (mParent.getRight() + (popupwidth - (popupwidth / 2)))) {
				xPos = (anchorRect.right - popupwidth + rightPadding);
			} else {
				xPos = (anchorRect.left + leftPadding);
			}
			if (isTypeTwo) {
				if (screenWidth <= (mParent.getRight() + (popupwidth - (popupwidth / 2)))) {
					// The 10 px shift and arrow padding move the popup out to the same side as its
					// visible arrow.
					xPos = xPos + 10;
					mRightButton.setPadding(0, 0, 10, 0);
					mLeftButton.setVisibility(View.GONE);
					mRightButton.setVisibility(View.VISIBLE);
				} else {
					mLeftButton.setPadding(10, 0, 0, 0);
					xPos = xPos - 10;
					mLeftButton.setVisibility(View.VISIBLE);
					mRightButton.setVisibility(View.GONE);
				}
				// The arrow's measured height drops the popup below the arrow instead of just
				// below the anchor.
				yPos = anchorRect.bottom + mLeftButton.getMeasuredHeight();
			}
			// With less than 100 px to spare below, the popup is moved above the anchor. Its
			// height is measured, since the window's own is the WRAP_CONTENT constant.
			mLayOut.measure(View.MeasureSpec.makeMeasureSpec(popupwidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
			int popupHeight = mLayOut.getMeasuredHeight();
			if (((screenHeight - yPos) - 100) < popupHeight) {
				// Screen 800, yPos 600, popup 250: 800 - 600 - 100 = 100 < 250, so yPos becomes
				// 600 - 250 minus the anchor's height.
				yPos = (yPos - popupHeight - mParent.getMeasuredHeight());
			}
			mPopUp.showAtLocation(mLayOut, Gravity.NO_GRAVITY, xPos, yPos);
		}
	}

	public void dismiss() {
		if (mPopUp != null) {
			if (mCustomPopUpDismissCallBack != null) {
				mCustomPopUpDismissCallBack.onCustomPopUpDissmiss();
			}
			// Unlike dismissFromDestroy, this path also notifies the dismiss callback.
			mPopUp.dismiss();
		}
	}

	/**
	 * Dismisses the pop up without notifying the dismiss callback.
	 */
	public void dismissFromDestroy() {
		if (mPopUp != null) {
			mPopUp.dismiss();
		}
	}
}
