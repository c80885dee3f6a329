/*
 * Singleton uncaught-exception handler that writes the throwable's stack trace into text and
 * offers it through an e-mail send intent when an activity is still reachable. It then hands the
 * same exception to the default handler captured when the singleton was built.
 */
package pelsanor.android.directseguros.util;

import android.app.Activity;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;

public class CrashHelper implements Thread.UncaughtExceptionHandler{
	/**
	 * Created eagerly at class load, so the captured default is whatever handler was installed at
	 * that moment.
	 */
	private static CrashHelper _instance = new CrashHelper();
	private WeakReference<Activity> _weakActivity;
	private Thread.UncaughtExceptionHandler _default;
	
	public static final CrashHelper getInstance(){
		return _instance;
	}
	
	private CrashHelper(){
		_default = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	public void handleExceptions(Activity activity){
	}
	
	// Offers the stack trace as an e-mail, then passes the exception on to the previous handler
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The weak reference keeps a destroyed activity from being held; a cleared reference skips
		// the report.
		Activity activity = _weakActivity.get();
		if (activity != null){
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			String error = writer.toString();
			
			Intent i = new Intent(Intent.ACTION_SEND);
			// This MIME type asks the system for apps that handle e-mail messages.
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_SUBJECT, "[Direct] [Crash Report]");
			i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"crash-reports@mail.example"});
			i.putExtra(Intent.EXTRA_TEXT   , error);
			
			// A failure to start the sender is only printed, so the exception still reaches the
			// previous handler.
			try {
				activity.startActivity(i);
			} catch (Exception e) {
			    e.printStackTrace();
			}		
		}
		_default.uncaughtException(thread, ex);
	}
	
}
