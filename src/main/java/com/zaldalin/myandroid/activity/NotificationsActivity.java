/*
 * Shows a list of tips fetched in the background, switching between a progress bar, the list and a
 * status panel. onCreate binds the views, reads whether the screen was opened from a notification,
 * loads a banner ad and starts loading tips. loadTips checks the network and either runs a
 * TipsLoadTask or shows the no-internet panel. The task fetches page 1 off the main thread and,
 * back on it, either fills the RecyclerView through showTips or shows the server-error panel. The
 * retry button, onRestart and onStop all act on the same loadTask and progress bar state, and up
 * and back go to MenuActivity when the screen came from a notification.
 */
package com.zaldalin.myandroid.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.wsmodel.response.TipList;
import com.zaldalin.myandroid.wsmodel.response.TipListResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import app.adapter.TipListAdapter;
import app.device.NetworkUtils;
import app.device.TipApi;
import app.exception.ServiceException;
import app.util.AppUtils;

/**
 * Lists tips from TipApi. The status layout takes the list's place to show one of three
 * messages: no internet, server error, or no tips.
 */
public class NotificationsActivity extends Activity implements View.OnClickListener {
	private ProgressBar progressBar;
	private RecyclerView recyclerView;
	/**
	 * The load in flight, or null before the first load; onStop cancels it, and each loadTips
	 * replaces it with a new task because an AsyncTask can run only once.
	 */
	private TipsLoadTask loadTask;

	private ImageView statusImage;
	private RelativeLayout internetStatusLayout;
	private TextView messageText;
	/**
	 * mobileNetworkText2 is hidden only in the no-tips case; the other status panels leave it as
	 * it was.
	 */
	private TextView retryButton,mobileNetworkText2;
	/**
	 * Taken at construction: the activity itself, handed to the list adapter.
	 */
	private Context context = NotificationsActivity.this;
	private AdView adView;
	/**
	 * True when the launching intent carried the notification extra; decides whether up and back
	 * open MenuActivity or simply finish.
	 */
	private boolean fromNotification=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifications);
		// Views must be bound before loadTips, which sets their visibility straight away.
		initViews();
		fromNotification=getIntent().getBooleanExtra("TIP_COMING_FROM_NOTIFICATION", false);
		loadAd();
		loadTips();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}

	}
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();

	}

	/**
	 * Binds the banner and starts its request; the lifecycle methods pause, resume and destroy the
	 * same adView, each checking for null in case the layout has no banner.
	 */
	public void loadAd() {


		// Building the AdRequest.
		AdRequest adRequest = AppUtils.getAdRequest();
		adView = (AdView) this.findViewById(R.id.adSmartBanner);
		if (adView != null) {
			adView.loadAd(adRequest);
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	/**
	 * Fetches the first page of tips on a worker thread and reports on the main thread; the
	 * progress bar is shown while it runs and hidden only in onPostExecute.
	 */
	private class TipsLoadTask extends AsyncTask<Void, Void, Void> {
		private Exception error;
		/**
		 * Written on the worker thread and read in onPostExecute, which AsyncTask runs after
		 * doInBackground returns.
		 */
		TipListResponse response;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Only UnsupportedEncodingException and ServiceException are caught. Either one sets error and
			// leaves response unset, and the screen then shows the server error with retry.
			try {
				// Page number 1: only the first page is requested here.
				response = TipApi.fetchTipList(1);

			} catch (UnsupportedEncodingException e) {
				error = e;
				e.printStackTrace();
			} catch (ServiceException e) {
				this.error = e;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// A null error means the fetch returned, and its data goes to showTips, which handles
			// a null or empty list itself.
			if (this.error == null) {
				deliverTips(response.getData());
			} else {
				showError();
			}
		}

		private void showError() {
			showServerError();
		}

		private void deliverTips(ArrayList<TipList> data) {
			showTips(data);


		}
	}

	/**
	 * Non-empty list: hide the status panel and install a new adapter over the data. Null or
	 * empty: the panel shows the no-tips message with its image, second line and retry button
	 * hidden, so there is no retry from this state.
	 */
	public void showTips(ArrayList<TipList> data) {
		if (data != null && data.size() > 0) {
			internetStatusLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			TipListAdapter adapter = new TipListAdapter(context, data);
			recyclerView.setAdapter(adapter);
		} else {
			recyclerView.setVisibility(View.GONE);
			internetStatusLayout.setVisibility(View.VISIBLE);
			messageText.setText(getString(R.string.message_no_tips_available));
			mobileNetworkText2.setVisibility(View.GONE);
			statusImage.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
		}


	}

	/**
	 * From Ice Cream Sandwich on, styles the action bar, sets the tips title and enables the up
	 * button handled in onOptionsItemSelected; on older versions it sets the window title view's
	 * text and paints its parent with the same drawable.
	 */
	private void setupActionBar() {

		int currentapiVersion = Build.VERSION.SDK_INT;
		Drawable d = getResources().getDrawable(R.drawable.blue_color_action_bar);
		if (currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			
			ActionBar actionbar = this.getActionBar();
			if(actionbar != null) {
				actionbar.setBackgroundDrawable(d);
				actionbar.setTitle(getString(R.string.tips_menu_name));
				// set auto go back button
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setDisplayShowHomeEnabled(true);
				actionbar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			}
		} else {
			TextView textview = (TextView) getWindow().findViewById(android.R.id.title);
			if(textview != null) {
				textview.setText(getString(R.string.tip_detail_screen_title));
				ViewParent parent = textview.getParent();
				if(parent != null && parent instanceof View) {
					((View) parent).setBackgroundResource(R.drawable.blue_color_action_bar);
				}
			}
		}



	}

	/**
	 * Checks connectivity before every load, including retries and restarts; with a connection it
	 * hides the status panel and starts a fresh task.
	 */
	private void loadTips() {
		if (NetworkUtils.isNetworkConnected()) {
			internetStatusLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			loadTask = new TipsLoadTask();
			loadTask.execute();
		} else {
			// Retry shows here too, so the tips can be loaded once the connection is back.
			showNoInternet();

		}
	}

	private void showNoInternet() {
		recyclerView.setVisibility(View.GONE);
		internetStatusLayout.setVisibility(View.VISIBLE);
		messageText.setText(getString(R.string.message_no_internet_connection));
		statusImage.setImageResource(R.drawable.no_internet);
		retryButton.setText(getString(R.string.button_label_retry));
		retryButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Shown for either caught fetch failure, with the connection-lost image and a retry button
	 * that calls loadTips again.
	 */
	private void showServerError() {
		recyclerView.setVisibility(View.GONE);
		internetStatusLayout.setVisibility(View.VISIBLE);
		messageText.setText(getString(R.string.message_server_connection_error));
		statusImage.setImageResource(R.drawable.connection_lost);
		retryButton.setText(getString(R.string.button_label_retry));
		retryButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the start state: list visible, progress bar and status panel hidden, and the retry
	 * button wired to onClick.
	 */
	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setVisibility(View.VISIBLE);


		setupActionBar();


		internetStatusLayout = (RelativeLayout) findViewById(R.id.relativeLayoutInternetStatus);
		statusImage = (ImageView) findViewById(R.id.imageViewInternetStatus);
		messageText = (TextView) findViewById(R.id.textViewMobileNetworkText);
		retryButton = (TextView) findViewById(R.id.textRetry);
		retryButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reload, 0, 0, 0);

		retryButton.setOnClickListener(this);
		mobileNetworkText2 = (TextView) findViewById(R.id.textViewMobileNetworkText2);
		internetStatusLayout.setVisibility(View.GONE);
	}
	@Override
	public void onStop() {
		if(loadTask != null){
			// cancel(true) may interrupt the worker thread, and a cancelled task runs onCancelled
			// instead of onPostExecute.
			loadTask.cancel(true);
		}
		super.onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// The progress bar still shows when onStop cancelled a load, so the tips load again.
		if (progressBar.getVisibility() == View.VISIBLE) {
			loadTips();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.textRetry:
				loadTips();
				break;
			default:
				break;
		}

	}
	/**
	 * Returns true for every item; only home has an effect.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == android.R.id.home) {
			if(fromNotification){
				Intent in = new Intent(this,MenuActivity.class);
				// REORDER_TO_FRONT brings an existing MenuActivity forward instead of stacking a
				// new one; this screen then finishes so it is not left behind it.
				in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(in);
				finish();
			}else{
				finish();
			}
				

		}
		return true;

	}
	/**
	 * Same routing as the up button: from a notification go to MenuActivity, otherwise default
	 * back handling.
	 */
	public void onBackPressed() {
		if(fromNotification){
			Intent in = new Intent(this,MenuActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(in);
			finish();
		}else{
			super.onBackPressed();
		}
			
	}
}
