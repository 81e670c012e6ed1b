package edu.meldato.kucampus.android.host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import edu.meldato.kucampus.android.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (not a test; surefire's name patterns leave it out): the host's part of AppTest (the
 * API stand-in, both environments pointed at it), then SplashActivity as the launcher opens it.
 * Prints what the splash holds and, after its wait, the screen it opens.
 * Run: mvn -B -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		System.out.println("API stand-in: " + System.getProperty("development") + ", " + System.getProperty("production"));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(splash);
		Intent next = started(splash);
		show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get());
	}

	static void show(Activity activity) {
		System.out.println(activity.getClass().getSimpleName() + ":");
		show(activity.findViewById(android.R.id.content), "  ");
	}

	static void show(View view, String indent) {
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
			line.append(" ").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			line.append(" \"").append(text.getText()).append("\"");
			if (text.getHint() != null) line.append(" hint \"").append(text.getHint()).append("\"");
		}
		if (view.getBackground() != null) line.append(" [").append(view.getBackground().getClass().getSimpleName()).append("]");
		if (!view.isEnabled()) line.append(" disabled");
		if (view.getVisibility() != View.VISIBLE) line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				show(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
