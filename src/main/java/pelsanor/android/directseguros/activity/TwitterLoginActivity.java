/*
 * Completes a Twitter sign-in: TwitterHelper.handleIntent processes the incoming intent and
 * reports to the listener. On success it returns to the screen named by the intent URI's last path
 * segment, and on error it closes.
 */
package pelsanor.android.directseguros.activity;

import android.content.Intent;
import android.os.Bundle;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.util.TwitterHelper;

import twitter4j.User;

public class TwitterLoginActivity extends AbstractActivity {

	private String mActivityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter_login);
		
		TwitterHelper.handleIntent(getIntent(), this, mTwitterListener);
		
		mActivityName = getIntent().getData().getLastPathSegment();
	}

	private TwitterHelper.TwitterIntentListener mTwitterListener = new TwitterHelper.TwitterIntentListener() {

		@Override
		public void onSuccess(User user) {
			Class<?> clazz = MisDatosActivity.class;
			try {
				// The segment must be a fully qualified class name. If it cannot be loaded,
				// MisDatosActivity is opened instead.
				clazz = Class.forName(mActivityName);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
			Intent intent = new Intent(mContext, clazz);
			// CLEAR_TOP with SINGLE_TOP brings back an existing instance of that screen and
			// finishes the activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
		}

		@Override
		public void onError(String msg) {
			finish();
		}
	};
}
