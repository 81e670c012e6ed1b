package edu.meldato.kucampus.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;

import edu.meldato.kucampus.android.host.AppTest;
import edu.meldato.kucampus.android.ui.KaplanTabActivity;
import edu.meldato.kucampus.android.ui.MyClassesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {
	@Test
	public void splashShowsItsSpinner() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.findViewById(R.id.prgsplashprogressBar).getBackground() instanceof AnimationDrawable);
	}

	@Test
	public void rememberedLoginOpensTheTabs() {
		KaplanTabActivity tabs = loggedIn();
		assertNotNull((MyClassesActivity) tabs.getLocalActivityManager().getActivity("Tab 1"));
	}
}
