/*
 * Shows three app lists (all apps, recently used, less used) as ViewPager pages driven by a
 * TabLayout. currentPage records the selected tab; onSaveInstanceState saves it, onCreateView
 * restores it, and it preselects the tab when the views are built. Selecting a tab moves the
 * pager, resets the action bar title and notifies AppUtils.onTabChanged.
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

import java.util.ArrayList;

import app.adapter.FragmentListPagerAdapter;
import app.model.AppUsageInfo;
import app.util.AppUtils;

public class MyAppsFragment extends BaseAdFragment implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    public int currentPage;
    /**
     * Handed to the recently used and less used pages when they are first created; this class
     * never fills them.
     */
    private ArrayList<AppUsageInfo> recentlyUsedApps = new ArrayList<>();
    private ArrayList<AppUsageInfo> lessUsedApps = new ArrayList<>();
    /**
     * Kept across view rebuilds of this retained fragment, so the same page instances are reused,
     * while the all-apps page is created anew each time.
     */
    private RecentlyUsedFragment recentlyUsedFragment;
    private LessUsedAppsFragment lessUsedFragment;

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        viewPager.setCurrentItem(currentPage);
        setActionBarTitle(getString(R.string.search));
        configureActionBar();
        setupTabs();
        setupViewPager();
    }

    /**
     * Assumes an AppCompatActivity host with a support action bar, since there is no null check
     * here.
     */
    private void configureActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.reload_blue)));
        actionBar.setElevation(0);
    }

    private void setActionBarTitle(String title) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
    }

    private void setupTabs() {
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText(R.string.all_apps));
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.recently_used_apps));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.less_used_apps));

        // The tab is selected before the listener is added, so restoring the page does not run
        // onTabSelected or AppUtils.onTabChanged.
        if (tabLayout.getTabAt(currentPage) != null)
            tabLayout.getTabAt(currentPage).select();

        tabLayout.addOnTabSelectedListener(this);
    }

    private void setupViewPager() {
        // getChildFragmentManager needs the fragment to be attached, so nothing is built when it
        // is not.
        if (!isAdded()) {
            return;
        }
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager());
        pagerAdapter.clearFragments();
        pagerAdapter.notifyDataSetChanged();
        pagerAdapter.addFragment(DeviceAppsFragment.newInstance());

        if (recentlyUsedFragment == null) {
            recentlyUsedFragment = RecentlyUsedFragment.newInstance(recentlyUsedApps);
        }
        pagerAdapter.addFragment(recentlyUsedFragment);
        if (lessUsedFragment == null) {
            lessUsedFragment = LessUsedAppsFragment.newInstance(lessUsedApps);
        }
        pagerAdapter.addFragment(lessUsedFragment);
        viewPager.setAdapter(pagerAdapter);
        // Swipes select the matching tab; onTabSelected handles the other direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root view.
        View rootView = inflater.inflate(R.layout.my_apps_layout, null);

        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("CURRENT_PAGE");
        }

        initViews(rootView);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onCreateView reads this back into currentPage when the view is rebuilt from saved state.
        outState.putInt("CURRENT_PAGE", currentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        setActionBarTitle(getString(R.string.search));
        // The tab position doubles as the page index, which matches the order in which
        // setupViewPager adds the pages.
        currentPage = tab.getPosition();
        viewPager.setCurrentItem(currentPage);
        AppUtils.onTabChanged((AppCompatActivity) getActivity());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public static MyAppsFragment newInstance() {
        return new MyAppsFragment();
    }
}
