package edu.meldato.kucampus.android.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Leaves TabActivity to its real code, so that it starts its tab activities as on a device. */
@Implements(TabActivity.class)
public class PlainTabActivity extends ShadowActivityGroup {
}
