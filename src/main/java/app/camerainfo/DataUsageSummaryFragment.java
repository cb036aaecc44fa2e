/*
 * Shows network data usage for one period as total, Wi-Fi and mobile figures plus a two-slice pie
 * chart, with a panel asking for usage access when it is missing. onResume gets the
 * NetworkStatsManager and, once usage access is granted, loadStats starts a StatsLoadTask. That
 * task reads the statistics off the main thread and, back on it, fills the texts and chart or
 * switches to the no-data layout. The period is the TAB_POSITION argument, stored in selectedTab
 * when the page becomes visible. The mobile row stays disabled until the runtime permission in
 * AppConfig.PERMISSIONS[0] is granted.
 */
package app.camerainfo;

import android.app.AlertDialog;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.activity.DataUsageDetailsActivity;
import com.zaldalin.myandroid.activity.HomeActivity;
import com.zaldalin.myandroid.model.DataUsageStatistics;
import com.zaldalin.myandroid.service.DataUsagePermissionService;

import java.util.ArrayList;

import app.config.AppConfig;
import app.device.AppUsageCollector;
import app.device.DataUsageReader;
import app.device.PermissionUtils;
import app.device.PrefsStore;
import app.util.AppUtils;

public class DataUsageSummaryFragment extends BaseAdFragment implements
		View.OnClickListener
{

	/**
	 * Obtained in onResume through initNetworkStats, so it is set before any load that
	 * checkPermissionAndLoad starts; StatsLoadTask hands it to DataUsageReader.
	 */
	private NetworkStatsManager networkStatsManager;
	private TextView totalDataText;
	private TextView totalDataUnitText;
	private TextView wifiDataText;
	private TextView wifiDataUnitText;
	private RelativeLayout wifiDataLayout;
	private TextView mobileDataText;
	private TextView mobileDataUnitText;
	private RelativeLayout mobileDataLayout;
	private PieChart pieChart;
	/**
	 * Period index 0, 1 or 2 read from the TAB_POSITION argument in setUserVisibleHint; it stays 0
	 * until this page has been the visible one, and onResume and a granted permission reload with
	 * it.
	 */
	private int selectedTab;
	private View divider0;
	private View divider1;
	private View divider2;
	private LinearLayout instructionLayout;
	private LinearLayout noDataLayout;
	private LinearLayout graphLayout;
	private LinearLayout permissionLayout;
	private ProgressBar progressBar;
	/**
	 * Set in onAttach; the task, both dialogs and the permission checks use it instead of
	 * getActivity().
	 */
	private Context context;
	/**
	 * Holds only the most recently created dialog of either kind, so onStop can dismiss that one.
	 */
	AlertDialog dialog;
	private Button openSettingsButton;
	private Button permissionButton;
	private LinearLayout mobileViewLayout;
	/**
	 * The running or last load; loadStats cancels it before starting another.
	 */
	private StatsLoadTask loadTask;
	/**
	 * INVISIBLE keeps the rows' space in the layout while nothing is loaded yet, unlike
	 * showNoData, which collapses them with GONE.
	 */
	private void hideAllViews() {
		mobileDataLayout.setVisibility(View.INVISIBLE);
		divider2.setVisibility(View.INVISIBLE);
		instructionLayout.setVisibility(View.INVISIBLE);
		divider1.setVisibility(View.INVISIBLE);
		wifiDataLayout.setVisibility(View.INVISIBLE);
		divider0.setVisibility(View.INVISIBLE);
		graphLayout.setVisibility(View.INVISIBLE);
		noDataLayout.setVisibility(View.GONE);
	}

	/**
	 * Collapses every data row, divider and the chart and shows only the no-data layout; reached
	 * on a load error, a null result or a total whose number part is "0".
	 */
	private void showNoData() {
		mobileDataLayout.setVisibility(View.GONE);
		divider2.setVisibility(View.GONE);
		instructionLayout.setVisibility(View.GONE);
		divider1.setVisibility(View.GONE);
		wifiDataLayout.setVisibility(View.GONE);
		divider0.setVisibility(View.GONE);
		graphLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Percentages, description and entry labels are turned off, and updateChart turns off drawn
	 * values, so the chart shows only two colored slices around a hole, rotatable by touch.
	 */
	private void configureChart() {
		pieChart.setUsePercentValues(false);
		Description description = pieChart.getDescription();
		description.setEnabled(false);
		pieChart.setDragDecelerationFrictionCoef(0.95f);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setHoleColor(Color.WHITE);

		pieChart.setTransparentCircleColor(Color.WHITE);
		pieChart.setTransparentCircleAlpha(110);

		pieChart.setHoleRadius(28f);
		pieChart.setTransparentCircleRadius(31f);
		pieChart.setDrawCenterText(false);

		pieChart.setRotationAngle(0);
		pieChart.setRotationEnabled(true);
		pieChart.setHighlightPerTapEnabled(true);
		pieChart.setDrawEntryLabels(false);
		pieChart.setUsePercentValues(false);
	}

	private void bindViews(View rootView) {
		progressBar = rootView.findViewById(R.id.progressBar);
		pieChart = rootView.findViewById(R.id.chart1);
		graphLayout = rootView.findViewById(R.id.layoutGraph);
		totalDataText = rootView.findViewById(R.id.totalData);
		totalDataUnitText = rootView.findViewById(R.id.totalDataUnit);
		wifiDataText = rootView.findViewById(R.id.wifiData);
		wifiDataUnitText = rootView.findViewById(R.id.wifiDataUnit);
		wifiDataLayout = rootView.findViewById(R.id.wifiDataLayout);
		wifiDataLayout.setOnClickListener(this);
		mobileDataText = rootView.findViewById(R.id.mobileData);
		mobileDataUnitText = rootView.findViewById(R.id.mobileDataUnit);
		mobileDataLayout = rootView.findViewById(R.id.mobileDataLayout);
		mobileDataLayout.setOnClickListener(this);
		// Mobile details stay unclickable until showMobileView enables them after the runtime
		// permission is granted.
		mobileDataLayout.setEnabled(false);
		divider2 = rootView.findViewById(R.id.line2);
		divider1 = rootView.findViewById(R.id.line1);
		divider0 = rootView.findViewById(R.id.line0);
		instructionLayout = rootView.findViewById(R.id.instructionLoayout);
		noDataLayout = rootView.findViewById(R.id.noDataLayout);
		permissionLayout = rootView.findViewById(R.id.linearLayoutPermission);
		openSettingsButton = rootView.findViewById(R.id.buttonOpenSettings);
		permissionButton = rootView.findViewById(R.id.buttonPermission);
		mobileViewLayout = rootView.findViewById(R.id.linearLayoutMobileView);
		permissionButton.setOnClickListener(this);

		// The rows start hidden and the chart styled, so nothing stale shows before the first load
		// finishes.
		hideAllViews();
		configureChart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance, and with it loadTask and selectedTab, survives configuration changes; only
		// the views are rebuilt through onCreateView and bindViews.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_data_usage_summary, container, false);
		bindViews(rootView);
		return rootView;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An interrupted request can deliver empty arrays; after this only the first permission
		// and its result are used.
		if (permissions.length == 0 || grantResults.length == 0)
			return;
		int permissionResult = grantResults[0];
		String permission = permissions[0];
		// 1005 is the request code used in requestUsagePermission()
		if (requestCode == 1005) {
			this.onPermissionResult(permissionResult, permission);
		}
	}

	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.zaldalin.myandroid"));
		startActivity(intent);
	}

	/**
	 * An AsyncTask instance runs once, so loadStats makes a new one per load; period is the tab
	 * index passed through to DataUsageReader.
	 */
	private class StatsLoadTask extends AsyncTask<Void, Void, DataUsageStatistics>
	{
		private int period;
		/**
		 * Set by doInBackground when reading fails and checked in onPostExecute on the main
		 * thread.
		 */
		private Exception error;

		StatsLoadTask(int period)
		{
			this.period = period;
		}

		private void showEmptyState() {
			DataUsageSummaryFragment.this.showNoData();
		}

		private void onStatsLoaded(DataUsageStatistics statistics)
		{
			// Content is made visible before it is filled, because updateUsageTexts may still
			// switch to the no-data layout when the total's number part is "0".
			showContent();
			if (statistics != null)
			{
				updateUsageTexts(statistics);
				updateChart(statistics);
			}
			else
			{
				showEmptyState();
			}
		}


		@Override
		protected DataUsageStatistics doInBackground(Void... voids)
		{
			DataUsageStatistics dataUseSummary = null;
			// Any exception from the permission check or the reader is kept in error and becomes a
			// null result instead of ending the worker thread.
			try {
			    boolean hasPermission =   PermissionUtils.isPermissionGranted(AppConfig.PERMISSIONS[0],context);
				dataUseSummary = DataUsageReader.getDataUsage(period,
						networkStatsManager, context,  hasPermission);
			}
			catch (Exception e)
			{
				this.error = e;
				return null;
			}
			return dataUseSummary;
		}
		@Override
		protected void onPostExecute(DataUsageStatistics statistics) {
			super.onPostExecute(statistics);
			// The fragment may have been detached while the task ran; its views and resources are
			// then not touched and the result is dropped.
			if(getActivity() == null || !isAdded()) {
				return;
			}
			progressBar.setVisibility(View.GONE);
			if(error != null){
				showEmptyState();
				return;
			}
			onStatsLoaded(statistics);

			// The mobile view is revealed only when the runtime permission in
			// AppConfig.PERMISSIONS[0] is held, which is checked apart from the usage access
			// required before loading.
			if(PermissionUtils.isPermissionGranted(AppConfig.PERMISSIONS[0], context)){
				showMobileView();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// setUserVisibleHint can start a load before onCreateView has bound the views, so the
			// bar may still be null here.
			if(progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Wi-Fi is derived as the absolute difference between total and mobile: total 1200 and mobile
	 * 200 give 1000, while total 500 and mobile 800 give 300.
	 */
	private void updateUsageTexts(DataUsageStatistics statistics) {

		long mobile = 0;
		long total = 0;

		if (statistics != null)
		{
			mobile = statistics.getMobileInternetUsage();
			total = statistics.getTotalInternetUsage();
		}

		long wifi = total - mobile;
		if (wifi < 0)
			wifi *= -1;

		// Each formatted size is split on a space into number and unit; setUsageTexts reads both
		// halves, so formatDataSize must return a space-separated pair.
		String[] mobileSplit = AppUtils.formatDataSize(mobile).split(" ");
		String[] totalSplit = AppUtils.formatDataSize(total).split(" ");
		String[] wifiSpilt = AppUtils.formatDataSize(wifi).split(" ");

		// Only a number part of exactly "0" counts as no data; the chart that onStatsLoaded builds
		// afterwards then stays inside the collapsed graph layout.
		if (totalSplit[0].equalsIgnoreCase("0")) {
			showNoData();
		} else {
			setUsageTexts(mobileSplit, totalSplit, wifiSpilt);

		}
	}

	private void setUsageTexts(String[] mobileSplit, String[] totalSplit, String[] wifiSpilt) {
		totalDataText.setText(totalSplit[0]);
		totalDataUnitText.setText(totalSplit[1]);

		wifiDataText.setText(wifiSpilt[0]);
		wifiDataUnitText.setText(wifiSpilt[1]);

		mobileDataText.setText(mobileSplit[0]);
		mobileDataUnitText.setText(mobileSplit[1]);
	}

	/**
	 * Used when the permission is permanently denied and the system request would no longer
	 * appear; the positive button opens this app's details page in system settings, and the dialog
	 * cannot be dismissed by tapping outside.
	 */
	private void showGoToSettingsDialog() {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(getString(R.string.permission_alert_title));
		dialogBuilder.setMessage(getString(R.string.data_usages_phone_permission_allow_instruction)).setCancelable(false)
				.setPositiveButton(getString(R.string.button_level_go_to_setting),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								openAppSettings();
							}
						})
				.setNegativeButton(getString(R.string.button_level_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
								dialog.cancel();
							}
						});
		dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * Exact reverse of showNoData; every row, divider and the chart become visible again.
	 */
	private void showContent() {
		mobileDataLayout.setVisibility(View.VISIBLE);
		divider2.setVisibility(View.VISIBLE);
		instructionLayout.setVisibility(View.VISIBLE);
		divider1.setVisibility(View.VISIBLE);
		wifiDataLayout.setVisibility(View.VISIBLE);
		divider0.setVisibility(View.VISIBLE);
		graphLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
	}




	/**
	 * DataUsageDetailsActivity receives the displayed number and unit as strings, DATA_MOBILE or
	 * DATA_WIFI as the type, and the current tab index.
	 */
	private void openDetails(String dataUnit, String data, String type) {
		Intent intent = new Intent(getActivity(), DataUsageDetailsActivity.class);
		intent.putExtra("Data Usage", data);
		intent.putExtra("DATA_USAGE_UNIT", dataUnit);
		intent.putExtra("DATA", type);
		intent.putExtra("TAB_POSITION", selectedTab);
		startActivity(intent);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	private void onMobileDataClicked()
	{
		// The figures are read back from the text views, so the details screen shows exactly what
		// this page last displayed.
		String data = mobileDataText.getText() + "";
		String dataUnit = mobileDataUnitText.getText() + "";
		openDetails(dataUnit, data, "DATA_MOBILE");
	}

	private void onWifiDataClicked() {
		String data = wifiDataText.getText() + "";
		String dataUnit = wifiDataUnitText.getText() + "";
		openDetails(dataUnit, data, "DATA_WIFI");
	}

	/**
	 * Explains why the permission is needed; only its OK button issues the system request, through
	 * requestUsagePermission.
	 */
	private void showPermissionDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(getString(R.string.permission_alert_title));
		dialogBuilder.setMessage(getString(R.string.data_usages_phone_permission_required_message)).setCancelable(false)
				.setPositiveButton(getString(R.string.button_level_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								requestUsagePermission();

							}
						})
				.setNegativeButton(getString(R.string.button_level_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
								dialog.cancel();
							}
						});
		dialog = dialogBuilder.create();
		dialog.show();
	}

	private void startUsageService() {
		Intent usagePermisiionIntent = new Intent(context, DataUsagePermissionService.class);
		JobIntentService.enqueueWork(context, DataUsagePermissionService.class,
				3, usagePermisiionIntent);

	}

	/**
	 * ViewPager calls this when the page becomes or stops being the current one, possibly before
	 * the view exists. getArguments() must carry TAB_POSITION, as DataUsageTabsFragment sets it. A
	 * load starts only when the page turns visible and usage access is already granted.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		int position = getArguments().getInt("TAB_POSITION");
		if (getActivity() != null) {
			if (isVisibleToUser) {
				selectedTab = position;
				boolean enabled = AppUsageCollector.hasUsageStatsPermission();
				if (enabled)
					loadStats(position);
			}
		}
	}

	/**
	 * A denial is recorded in PrefsStore and nothing reloads; a grant reloads the current period,
	 * and onPostExecute can then reveal the mobile view.
	 */
	private void onPermissionResult(int permissionResult, String id) {
		if (permissionResult == PackageManager.PERMISSION_DENIED) {
			PrefsStore.setDenyPermission(true);
		} else {
			loadStats(this.selectedTab);
		}
	}

	/**
	 * Mobile is the first slice with the first color and Wi-Fi the second; Wi-Fi uses the same
	 * absolute difference as updateUsageTexts. The defaults of 0 and 1 apply only to a null
	 * result, which onStatsLoaded never passes.
	 */
	private void updateChart(DataUsageStatistics statistics) {
		long mobileUsage = 0, wifiUsage = 1;
		if (statistics != null) {
			long total = 0;

			mobileUsage = statistics.getMobileInternetUsage();
			total = statistics.getTotalInternetUsage();

			wifiUsage = total - mobileUsage;
			if (wifiUsage < 0)
				wifiUsage *= -1;
		}
		ArrayList<PieEntry> values = new ArrayList<PieEntry>();
		values.add(new PieEntry(mobileUsage));
		values.add(new PieEntry(wifiUsage));
		PieDataSet dataSet = new PieDataSet(values, "");
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(ContextCompat.getColor(getActivity(),
				R.color.sim1_green));
		colors.add(ContextCompat.getColor(getActivity(),
				R.color.sim2_orange));
		dataSet.setColors(colors);
		dataSet.setDrawValues(false);
		PieData data = new PieData(dataSet);
		pieChart.setData(data);
		// Clears any slice tapped during a previous load, and invalidate redraws with the new
		// data.
		pieChart.highlightValues(null);
		pieChart.invalidate();
	}

	private void loadStats(int position) {
		// A task still in flight is cancelled with interruption, so AsyncTask skips its
		// onPostExecute and cannot post over the new result.
		if(loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		loadTask = new StatsLoadTask(position);
		loadTask.execute();
	}

	private void initNetworkStats() {
		networkStatsManager = (NetworkStatsManager) getContext()
				.getSystemService(
						Context.NETWORK_STATS_SERVICE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The manager must be fetched before checkPermissionAndLoad, because the load it may start
		// reads networkStatsManager on the worker thread.
		initNetworkStats();
		checkPermissionAndLoad();
	}

	/**
	 * Runs on every resume, so returning from the usage access screen either hides the permission
	 * panel and reloads, or keeps the panel showing.
	 */
	private void checkPermissionAndLoad() {
		boolean hasPermission = AppUsageCollector.hasUsageStatsPermission();

		if (hasPermission) {
				hidePermissionView();
				loadStats(selectedTab);
		} else {
			showPermissionView();
			openSettingsButton.setOnClickListener(this);
		}
	}



	private void requestUsagePermission()
	{
		requestPermissions(AppConfig.PERMISSIONS, 1005);
	}
	@Override
	public void onStop() {
		super.onStop();
		// Dismisses the last dialog so that it does not outlive the visible fragment.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void openUsageAccessSettings() {
		Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		// NO_HISTORY drops the settings screen from the back stack once the user leaves it, and
		// the second flag keeps it out of the recents list.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mobileDataLayout:
				onMobileDataClicked();
				break;
			case R.id.wifiDataLayout:
				onWifiDataClicked();
				break;
			case R.id.buttonPermission:
				onPermissionButtonClicked();
				break;
			case R.id.buttonOpenSettings:
				// The service is queued, with its job id 3, before the settings screen opens.
				startUsageService();
				openUsageAccessSettings();
				break;
		}
	}

	private void onPermissionButtonClicked() {

		// Requires the hosting activity to be HomeActivity; the result picks between the
		// go-to-settings dialog and the explanation dialog that leads to the system request.
		boolean permissionDenied = PermissionUtils.isPermissionPermanentlyDenied((HomeActivity) context, AppConfig.PERMISSIONS[0], "Data Usage");
		if(permissionDenied) {
			showGoToSettingsDialog();
		}
		else{
			showPermissionDialog();
		}
	}


	private void hidePermissionView() {
		permissionLayout.setVisibility(View.GONE);
	}

	private void showPermissionView() {
		permissionLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Called only from onPostExecute, once the runtime permission is held.
	 */
	private void showMobileView() {
		permissionButton.setVisibility(View.GONE);
		mobileViewLayout.setVisibility(View.VISIBLE);
		mobileDataLayout.setEnabled(true);
	}
}
