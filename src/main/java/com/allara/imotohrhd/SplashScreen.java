/*
 * Shows the splash layout for three seconds, or until the first touch, then opens HomeActivity and
 * finishes itself.
 */
package com.allara.imotohrhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

public class SplashScreen extends Activity
{
	private static final boolean ALLOW_SKIP = true;
	private static final long SPLASH_TIME = 3000;
	Handler mHandler;
	Runnable mRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		mRunnable = this::finishSplash;
		mHandler = new Handler();
		mHandler.postDelayed(mRunnable, SPLASH_TIME);
	}

	@Override
	public boolean onTouchEvent (MotionEvent event)
	{
		if(ALLOW_SKIP)
		{
			finishSplash();
			return true;
		}
		else
			return super.onTouchEvent(event);
	}

	private void finishSplash()
	{
		// Both the delayed runnable and a touch call this method; once finish() has run, any later
		// call returns here, so HomeActivity starts only once.
		if(isFinishing())
			return;
		Intent i= new Intent(SplashScreen.this, HomeActivity.class);
		startActivity(i);
		finish();
	}

}
