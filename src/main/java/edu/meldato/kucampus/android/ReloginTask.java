package edu.meldato.kucampus.android;

import edu.meldato.kucampus.android.ui.LoginActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Task to relogin into the software after a fixed delay.
 */
public class ReloginTask extends TimerTask {
	
	/**
	 * At most one relogin is pending: each constructor cancels the previous instance before
	 * scheduling itself.
	 */
	public static ReloginTask instance;
	private LoginActivity loginActivity;
	private SplashActivity splashActivity;
	private Timer timer;
	
	final long delayTime = 59 * 60 * 1000; //59 mins, to stay valid

	public ReloginTask(LoginActivity loginActivity) {
		cancelAny();
		instance = this;
		this.loginActivity = loginActivity;
		// Each task gets its own Timer, so run() executes on that timer's background thread, not
		// the UI thread. cancelAny cancels the Timer too, which ends its thread.
		timer = new Timer();
		timer.schedule(this, delayTime);
	}

	public ReloginTask(SplashActivity splashActivity) {
		cancelAny();
		instance = this;
		this.splashActivity = splashActivity;
		timer = new Timer();
		timer.schedule(this, delayTime);
	}

	/**
	 * Cancels the pending relogin, if any.
	 */
	public static void cancelAny() {
		if (instance != null) {
			instance.cancel();
			instance.timer.cancel();
			instance = null;
		}
	}

	@Override
	public void run() {
		// Exactly one of the two activities is set, depending on which constructor was used.
		if (loginActivity != null) {
			loginActivity.relogin();
		} else {
			splashActivity.relogin();
		}
	}

}
