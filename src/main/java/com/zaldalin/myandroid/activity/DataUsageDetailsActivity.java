package com.zaldalin.myandroid.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaldalin.myandroid.R;

import app.adapter.FragmentStateListAdapter;
import app.camerainfo.BarChartUsageFragment;
import app.camerainfo.TodayUsageFragment;
import base.BaseActivity;

/**
 * Mobile or Wi-Fi usage (extra DATA) in detail: today, and daily bars for the last week and
 * weekly bars for this month. It opens on the tab of the summary page it came from
 * (TAB_POSITION); the amount tapped there is the subtitle.
 */
public class DataUsageDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_data_usage);
		String data = getIntent().getStringExtra("DATA");
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.data_usage_title);
			actionBar.setSubtitle(getIntent().getStringExtra("Data Usage") + " " + getIntent().getStringExtra("DATA_USAGE_UNIT"));
		}
		FragmentStateListAdapter adapter = new FragmentStateListAdapter(getSupportFragmentManager());
		adapter.addFragment(withArguments(new TodayUsageFragment(), data, null));
		adapter.addFragment(withArguments(new BarChartUsageFragment(), data, "DATA_SAUMMARY_LAST_WEEK"));
		adapter.addFragment(withArguments(new BarChartUsageFragment(), data, "DATA_SAUMMARY_MONTH"));
		ViewPager viewPager = findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setOffscreenPageLimit(2);
		TabLayout tabLayout = findViewById(R.id.tabLayout);
		tabLayout.addTab(tabLayout.newTab().setText(R.string.today));
		tabLayout.addTab(tabLayout.newTab().setText(R.string.last_week));
		tabLayout.addTab(tabLayout.newTab().setText(R.string.this_month));
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
		viewPager.setCurrentItem(getIntent().getIntExtra("TAB_POSITION", 0));
	}

	/** The today page loads period 0 (TAB_POSITION); the bar pages read which period in DATA_FOR. */
	private static Fragment withArguments(Fragment page, String data, String dataFor) {
		Bundle args = new Bundle();
		args.putString("DATA", data);
		args.putString("DATA_FOR", dataFor);
		args.putInt("TAB_POSITION", 0);
		page.setArguments(args);
		return page;
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
}
