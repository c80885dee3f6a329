/*
 * Handler that lets the splash screen continue once both messages with what 0x01 and 0x10 have
 * arrived, in any order, and then calls proceedToMain on the activity if it is still alive.
 */
package pelsanor.android.directseguros.navigation;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import pelsanor.android.directseguros.activity.SplashActivity;

public class SplashHandler extends Handler {	
	
	private WeakReference<SplashActivity> activityRef;
	
	public static int requiredMask = 0x01 | 0x10;
	private int receivedMask = 0;
		
	
	public SplashHandler(SplashActivity activity){
		activityRef = new WeakReference<>(activity);
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);			
		
		receivedMask = receivedMask | msg.what;
	
		switch(msg.what){
			case 0x01:
				requiredMask = requiredMask | 0x01;
				break;
				
			case 0x10:
				requiredMask = requiredMask | 0x10;
				break;		

			case 0x10000:
				requiredMask = requiredMask | 0x10000;
				break;												
		}		
		
		
		// Both sides are ORed with 0x10000, so that bit never affects the match; a what value
		// outside the three cases adds a bit that keeps the sides from matching.
		if((receivedMask | 0x10000) == (requiredMask | 0x10000)){			
			SplashActivity activity = activityRef.get();
			if(activity != null){
				activity.proceedToMain();
			}
		}					
	}	
}
