package edu.meldato.kucampus.android.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Leaves TabHost to its real code. */
@Implements(TabHost.class)
public class PlainTabHost extends ShadowViewGroup {
}
