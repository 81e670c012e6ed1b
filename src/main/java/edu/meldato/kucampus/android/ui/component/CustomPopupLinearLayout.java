/*
 * LinearLayout that caps the height of its second child to a share of the screen height once its
 * normal measure is done. The cap and the height that triggers it depend on orientation, with more
 * room taken off in landscape. It needs at least two children using LinearLayout parameters.
 */
package edu.meldato.kucampus.android.ui.component;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class CustomPopupLinearLayout extends LinearLayout {
	private WindowManager mWindowManager = null;

	public CustomPopupLinearLayout(Context context) {
		super(context);

		if (mWindowManager == null) {
			mWindowManager = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
		}
	}

	public CustomPopupLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (mWindowManager == null) {
			mWindowManager = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
		}
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Index 1 is the second child; a layout with fewer children would get null here.
        View view = getChildAt(1);
        LinearLayout.LayoutParams viewParams = (LayoutParams) view.getLayoutParams();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)  {
            // Screen height 800 in portrait: the cap applies at 600 - 100 = 500 px and sets 600 *
            // 3 / 4 = 450 px.
            if(view.getMeasuredHeight() >= (screenHeight * 3 / 4 - 100)) {
                viewParams.height = (screenHeight  * 3 / 4) * 3 /  4;
                // The new height is set only in the layout params, so another layout pass is
                // requested to measure again with it.
                view.requestLayout();
            }
        } else {
            // Screen height 480 in landscape: the cap applies at 360 - 200 = 160 px and sets 270 -
            // 100 = 170 px.
            if(view.getMeasuredHeight() >= (screenHeight * 3 / 4 - 200)) {
                viewParams.height = ((screenHeight  * 3 / 4) * 3 /  4) - 100;
                view.requestLayout();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
