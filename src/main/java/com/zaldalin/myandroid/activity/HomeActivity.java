/*
 * Picks the screen from the KEY_POSITION extra of the launching intent and places it in the
 * container as a fragment. For the tips position 14 it instead hands the whole intent to
 * NotificationsActivity and closes itself. The fragment is added only on first creation; after a
 * configuration change the fragment manager brings back the earlier one. The action bar's Up arrow
 * closes the activity, and the options menu either shares the app's store link, built from the
 * package name, or opens it.
 */
package com.zaldalin.myandroid.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.zaldalin.myandroid.R;

import app.camerainfo.AndroidVersionFragment;
import app.camerainfo.CameraInfoFragment;
import app.camerainfo.DataUsageTabsFragment;
import app.camerainfo.DeviceMemoryFragment;
import app.camerainfo.DeviceRamFragment;
import app.camerainfo.InternetSpeedFragment;
import app.camerainfo.InternetStatusFragment;
import app.camerainfo.ManufacturerFragment;
import app.camerainfo.MoreOptionsFragment;
import app.camerainfo.MyAppsFragment;
import app.camerainfo.ScreenDensityFragment;
import app.camerainfo.ScreenSizeFragment;
import app.camerainfo.ScreenshotOptionsFragment;
import app.device.PrefsStore;
import base.BaseActivity;

/**
 * Hosts the screen of one menu item in R.id.container. KEY_POSITION is the item type that
 * MenuActivity.buildMenuItems gives each row.
 */
public class HomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		if (getIntent().getIntExtra("KEY_POSITION", 0) == 14) {
			// The tips list is an activity of its own; a tip opened from a notification hands on
			// TIP_COMING_FROM_NOTIFICATION.
			startActivity(new Intent(this, NotificationsActivity.class).putExtras(getIntent()));
			// Closing here keeps this empty host off the back stack behind the tips list.
			finish();
		} else if (savedInstanceState == null) {
			Fragment screen = createScreen(getIntent().getIntExtra("KEY_POSITION", 0));
			if (screen != null) {
				getSupportFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
			}
		}
	}

	/**
	 * Maps an item type to a new fragment. Positions 0 and 4, and any other unlisted value, give
	 * null and leave the container empty; 14 is handled before this is called.
	 */
	private Fragment createScreen(int position) {
		switch (position) {
			case 1:
				return MyAppsFragment.newInstance();
			case 2:
				return DeviceMemoryFragment.newInstance();
			case 3:
				// A stored screenshot option leads to the further options; without one, the user
				// first picks an option.
				return PrefsStore.getScreenShotOption() != null ? MoreOptionsFragment.newInstance() : ScreenshotOptionsFragment.newInstance();
			case 5:
				return CameraInfoFragment.newInstance();
			case 6:
				return InternetStatusFragment.newInstance();
			case 7:
				return ScreenSizeFragment.newInstance();
			case 8:
				return ScreenDensityFragment.newInstance();
			case 9:
				return DeviceRamFragment.newInstance();
			case 10:
				return AndroidVersionFragment.newInstance();
			case 11:
				return ManufacturerFragment.newInstance();
			case 13:
				return DataUsageTabsFragment.newInstance();
			case 15:
				return InternetSpeedFragment.newInstance();
			default:
				return null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		} else if (id == R.id.menu_item_share) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			// The store_link string is formatted with the package name; the rate item opens the
			// same link.
			share.putExtra(Intent.EXTRA_TEXT, getString(R.string.store_link, getPackageName()));
			startActivity(Intent.createChooser(share, getString(R.string.menu_share)));
			return true;
		} else if (id == R.id.menu_item_rate) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.store_link, getPackageName()))));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
