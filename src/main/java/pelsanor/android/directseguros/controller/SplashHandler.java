/*
 * Collects bit flags sent as message codes while the splash screen works, and calls proceedToMain
 * once the flags received equal the required mask. A weak reference lets the activity be
 * collected; if it is gone, nothing happens.
 */
package pelsanor.android.directseguros.controller;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import pelsanor.android.directseguros.activity.SplashActivity;

public class SplashHandler extends Handler{

	public static final int UPDATED = 1<<8;
	public static final int MIN_TIME_ELAPSED = 1<<0;
	public static final int GCM_REGISTERED = 1<<12;
	public static final int CHECK_FOR_UPDATES= 1<<4;
	
	public static int MASK_COMPLETED = GCM_REGISTERED | MIN_TIME_ELAPSED | CHECK_FOR_UPDATES;
	
	private WeakReference<SplashActivity> mRef = null;
	
	private int mStatus = 0;
	
	public SplashHandler(SplashActivity pRef) {
		mRef = new WeakReference<SplashActivity>(pRef);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Example: flags 1, 4096 and 16 with arg1 0 give 4113, matching the mask; with arg1 1 the
		// static mask becomes 4369, so a 256 message is also awaited.
		mStatus |= msg.what;
		
		switch (msg.what) {
		case CHECK_FOR_UPDATES:
			boolean rslt = msg.arg1 == 1;
			if(rslt){
				MASK_COMPLETED |= UPDATED;
			} else {
				MASK_COMPLETED &= ~UPDATED;
			}
			break;		
		default:
			break;
		}
		
		if(mStatus == MASK_COMPLETED){
			SplashActivity activity = mRef.get();
			if(activity != null){
				activity.proceedToMain();
			}
		}
		
	}
}
