/*
 * Supplies a view pager with one fragment per entry in AppConfig.pages, building a
 * ScreenshotSectionFragment from each page index; as a FragmentStatePagerAdapter it keeps only the
 * saved state of pages that leave memory.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.camerainfo.ScreenshotSectionFragment;
import app.config.AppConfig;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {

		// The page count follows the array length, so adding an entry there adds a page.
		return AppConfig.pages.length;
	}

	@Override
	public Fragment getItem(int position) {

		return ScreenshotSectionFragment.newInstance(position);
	}

	/**
	 * Only forwards to super.setPrimaryItem with the same arguments.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}
}
