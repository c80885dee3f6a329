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
			// MisDatosActivity is not in this build yet: named as the manifest names it
			Intent intent = new Intent().setClassName(mContext, getPackageName() + ".activity.MisDatosActivity");
			try {
				intent = new Intent(mContext, Class.forName(mActivityName));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

			intent.setFlags(0x24000000);
			startActivity(intent);
			
		}

		@Override
		public void onError(String msg) {
			finish();
		}
	};
}
