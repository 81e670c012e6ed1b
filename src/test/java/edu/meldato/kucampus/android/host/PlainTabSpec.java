package edu.meldato.kucampus.android.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Leaves TabHost.TabSpec to its real code. */
@Implements(TabHost.TabSpec.class)
public class PlainTabSpec {
}
