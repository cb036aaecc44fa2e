/*
 * Hosts three DataUsageSummaryFragment pages for today, last week and this month in a ViewPager
 * kept in step with a TabLayout. A tapped tab moves the pager and a swipe selects the tab. Each
 * page gets its TAB_POSITION, 0 to 2, which it uses as the period to load.
 */
package app.camerainfo;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaldalin.myandroid.R;

import app.adapter.FragmentStateListAdapter;

public class DataUsageTabsFragment extends BaseAdFragment implements TabLayout.OnTabSelectedListener {

	private ViewPager viewPager = null;
	/**
	 * createTabFragment overwrites this for each page, so after setupViews it points at the month
	 * page, the last one created.
	 */
	DataUsageSummaryFragment summaryFragment;

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

	private void setupTabs(TabLayout tabLayout) {
		// Clearing first keeps a rebuilt view from adding the three tabs twice; their order must
		// match the adapter order, because onTabSelected uses the tab position as the page index.
		tabLayout.removeAllTabs();
		tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.today)));
		tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.last_week)));
		tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.this_month)));
		tabLayout.addOnTabSelectedListener(this);
	}

	private void setupActionBar(ActionBar actionBar) {
		actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.reload_blue)));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setElevation(0);
		actionBar.setHomeAsUpIndicator(R.drawable.menu_icon);
		actionBar.setTitle(getString(R.string.data_usage_title));
	}

	private void setupViews(View rootView) {
		TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
		setupTabs(tabLayout);

		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			setupActionBar(actionBar);
			// Keeps the tab strip at least as tall as the action bar; this is done only when an
			// action bar exists.
			tabLayout.setMinimumHeight(actionBar.getHeight());
		}

		FragmentStateListAdapter adapter = new FragmentStateListAdapter(getChildFragmentManager());

		adapter.clearFragments();
		adapter.addFragment(createTodayFragment());
		adapter.addFragment(createWeekFragment());
		adapter.addFragment(createMonthFragment());
		viewPager = rootView.findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		// A limit of 2 keeps all three pages alive, so each keeps its loaded figures while the
		// user switches tabs.
		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_data_usage, container, false);
		setupViews(rootView);
		return rootView;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results reach only the page held in summaryFragment.
		summaryFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	private DataUsageSummaryFragment createWeekFragment() {
		return createTabFragment("WEEK", 1);
	}

	private DataUsageSummaryFragment createMonthFragment() {
		return createTabFragment("MONTH", 2);
	}

	private DataUsageSummaryFragment createTodayFragment() {
		return createTabFragment("TODAY", 0);
	}

	/**
	 * The page reads TAB_POSITION from this bundle in setUserVisibleHint, so the position here
	 * must equal the page's index in the adapter.
	 */
	private DataUsageSummaryFragment createTabFragment(String type, int position) {
		Bundle args = new Bundle();
		args.putString("TYPE_FRAGMENT", type);
		args.putInt("TAB_POSITION", position);
		DataUsageSummaryFragment fragment = new DataUsageSummaryFragment();
		fragment.setArguments(args);
		summaryFragment = fragment;
		return fragment;
	}

	public static DataUsageTabsFragment newInstance() {
		return new DataUsageTabsFragment();
	}
}
