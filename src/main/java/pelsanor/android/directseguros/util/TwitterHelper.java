/*
 * Signs users in to Twitter with OAuth through twitter4j and posts statuses for them. A
 * TwitterFactory is built once per process from the consumer key and secret in the manifest
 * metadata, or from the native library when those are missing. login() fetches a request token in
 * the background and opens its authentication URL in a browser. handleIntent takes the callback
 * and exchanges the token in AccessTask, storing the access token, its secret and a logged-in flag
 * in the "storage" preferences. postStatus then reads those stored values. The factory and the
 * pending request token are static, so the exchange works only in the same process that began the
 * login.
 */
package pelsanor.android.directseguros.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterHelper{

	static{ System.loadLibrary("data-jni");}

	// Base64-encoded consumer secret and key provided by the native library
	private     native   String  twtDataS();
	/**
	 * Both results are Base64 text and are decoded in initTwitter only when the manifest values
	 * are missing.
	 */
	private     native   String  twtDataCon();

// Variables
	private final Context context;
	private AsyncTask<Void, Void, RequestToken> loginTask;
	private static String consumerKey;
	private static String consumerSecret;
	private static TwitterFactory twitterFactory;
	/**
	 * Set by LoginTask and read by AccessTask. A null value when the callback arrives turns the
	 * callback into a cancelled login.
	 */
	private static RequestToken requestToken;

	public TwitterHelper(Context context) {
		this.context = context;

		initTwitter(context);
	}

	/**
	 * Runs only while the shared factory is null, so later helpers reuse the first configuration.
	 * The native fallback is used if either manifest value is null or empty.
	 */
	private void initTwitter(Context context) {
		if(twitterFactory == null){

			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle =ai.metaData;
				if (bundle != null) {
					consumerSecret = bundle.getString("com.welmelio.TWITTER_CONSUMER_SECRET");
					consumerKey = bundle.getString("com.welmelio.TWITTER_CONSUMER_KEY");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			if (consumerSecret == null || consumerKey == null || consumerSecret.isEmpty() || consumerKey.isEmpty()) {
				try{
					// UTF-8 is always available on the platform, so the ignored exception is never
					// thrown here.
					consumerSecret = new String(Base64.decode(twtDataS(),Base64.DEFAULT),"UTF-8");
					consumerKey = new String(Base64.decode(twtDataCon(),Base64.DEFAULT),"UTF-8");
				}catch (UnsupportedEncodingException e){}
			}




			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(consumerKey);
			builder.setOAuthConsumerSecret(consumerSecret);

			Configuration configuration = builder.build();

			twitterFactory = new TwitterFactory(configuration);
		}
	}

	public static boolean isLoggedIn(Context context){
		return AppUtil.getStorage(context).getBoolean("isTwitterLogedIn", false);
	}

	/**
	 * A login already in progress is cancelled, so only the newest task opens a browser.
	 */
	public void login() {
		if (loginTask != null) {
			loginTask.cancel(true);
		}

		loginTask = new LoginTask().execute();
	}

	/**
	 * Removing isTwitterLogedIn makes isLoggedIn return its default, false.
	 */
	public void logout() {
		AppUtil.getStorage(context).remove("oauth_token");
		AppUtil.getStorage(context).remove("oauth_token_secret");
		AppUtil.getStorage(context).remove("isTwitterLogedIn");
	}

	/**
	 * Works only after a completed login; stored tokens default to "" if missing. When not logged
	 * in, it throws TwitterException without calling Twitter.
	 */
	public String postStatus(String message) throws TwitterException {
		if(isLoggedIn(context)){

			String oauthToken = AppUtil.getStorage(context).getString("oauth_token", "");
			String oauthTokenSecret = AppUtil.getStorage(context).getString("oauth_token_secret", "");

			AccessToken accessToken = new AccessToken(oauthToken, oauthTokenSecret);

			Twitter twitter = twitterFactory.getInstance(accessToken);

			Status status = twitter.updateStatus(message);

			String text = status.getText();

			return text;
		}




		throw new TwitterException("El usuario no está logueado en twiter");
	}

	/**
	 * Told on the main thread how the login that came back to the app ended.
	 */
	public interface TwitterIntentListener {
		void onSuccess(User user);

		void onError(String msg);
	}

	/**
	 * Takes in the login page's callback (oauth://t4jsample/...?oauth_verifier=...): trades the request token of
	 * {@link #login()} for the user's access token and stores it as the login.
	 */
	public static void handleIntent(Intent intent, Context context, TwitterIntentListener listener) {
		// Constructing a helper ensures the static factory exists even if no helper was created
		// earlier in this process.
		new TwitterHelper(context);
		new AccessTask(context, listener).execute(intent.getData());
	}

	static class AccessTask extends AsyncTask<Uri, Void, User> {

		private final Context context;
		private final TwitterIntentListener listener;
		private String error;

		AccessTask(Context context, TwitterIntentListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected User doInBackground(Uri... params) {
			// A refused login comes back with "denied" instead of a verifier.
			String verifier = params[0] == null ? null : params[0].getQueryParameter("oauth_verifier");
			if (requestToken == null || verifier == null) {
				error = "Twitter login cancelled";
				return null;
			}
			try {
				Twitter twitter = twitterFactory.getInstance();
				AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
				// Tokens and the flag are saved before verifyCredentials, so if that call fails
				// the login stays stored while the listener gets onError.
				AppUtil.getStorage(context).putString("oauth_token", accessToken.getToken());
				AppUtil.getStorage(context).putString("oauth_token_secret", accessToken.getTokenSecret());
				AppUtil.getStorage(context).putBoolean("isTwitterLogedIn", true);
				return twitter.verifyCredentials();
			} catch (TwitterException e) {
				error = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(User user) {
			if (user != null) {
				listener.onSuccess(user);
			} else {
				listener.onError(error);
			}
		}
	}

	class LoginTask extends AsyncTask<Void, Void, RequestToken> {

		private Twitter twitter;

		@Override
		protected RequestToken doInBackground(Void... params) {
			// Cleared first so a token from an earlier attempt cannot be reused; when already
			// logged in it stays null and no browser opens.
			requestToken = null;

			if (!isLoggedIn(context)) {
				twitter = twitterFactory.getInstance();

				try {
					// The callback URL ends with the calling context's class name; handleIntent
					// later receives it with the verifier.
					requestToken = twitter.getOAuthRequestToken("oauth://t4jsample"+"/"+context.getClass().getName());
				} catch (twitter4j.TwitterException e) {
					e.printStackTrace();
				}
			}

			return requestToken;
		}

		@Override
		protected void onPostExecute(RequestToken requestToken) {
			if (requestToken != null) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL())));
			}

			// Clearing the field lets login() start a new task without cancelling a finished one.
			loginTask = null;
		}
	}

}
