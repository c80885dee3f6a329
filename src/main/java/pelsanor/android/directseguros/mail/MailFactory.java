/*
 * Single-instance enum that creates mail-sending requests. createRequest formats the url_template
 * string with the first entry of the sites array and the end_point_mail string, then wraps that
 * URL in a MailMessage with a null tag.
 */
package pelsanor.android.directseguros.mail;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import pelsanor.android.directseguros.App;
import pelsanor.android.directseguros.R;

public enum MailFactory {			
	
	instance;
	
	
	private String buildUrl(FragmentActivity activity){		
		return activity.getString(R.string.url_template, getFirstSite(activity), activity.getString(R.string.end_point_mail));
	}
	
	
	private String getFirstSite(Context context){		
		boolean debugEnabled = App.debugEnabled;
		
		return context.getResources().getStringArray(R.array.sites)[0];
	}		
	
	
	public MailMessage createRequest(FragmentActivity activity, MailRequest.RequestListener listener){			
		return new MailMessage(activity, null, buildUrl(activity), listener);
	}
}
