/*
 * Robolectric tests of the camera info screen, which HomeActivity shows when started with
 * KEY_POSITION 5. Each test registers fake cameras through ShadowCamera, grants the camera
 * permission or not, opens the screen and reads its views. removeCameras clears the cameras after
 * every test so they don't carry into the next one. One test walks the menu's permission requests
 * before the screen opens. The last test feeds a fake photo library and fake DCIM free space to
 * PhotoRemainingCalculator and checks the remaining-photo count.
 */
package app.camerainfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldalin.myandroid.AppTest;
import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.activity.HomeActivity;
import com.zaldalin.myandroid.activity.MenuActivity;
import com.zaldalin.myandroid.model.PhotoRemainingContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

import app.device.DeviceUtils;
import app.device.PhotoRemainingCalculator;

@RunWith(RobolectricTestRunner.class)
public class CameraInfoTest extends AppTest {

	/**
	 * Registers a camera with the given facing under id, so Camera.open(id) and the app's camera
	 * lookups see it.
	 */
	static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	/**
	 * Computes the expected label from the largest supported picture size in megapixels, rounded
	 * to one decimal with a trailing .0 cut: 4000x3000 gives 12.0, shown as "12", and 1920x1080
	 * gives 2.0736, shown as "2.1".
	 */
	static String megapixels(int cameraId) {
		Camera camera = Camera.open(cameraId);
		float max = 0;
		for (Camera.Size size : camera.getParameters().getSupportedPictureSizes()) {
			max = Math.max(max, size.width * (float) size.height / 1000000);
		}
		// The camera is released so the screen, or the next call, can open it again.
		camera.release();
		return String.valueOf(Math.round(max * 10) / 10f).replaceAll("\\.0$", "");
	}

	static HomeActivity open() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("KEY_POSITION", 5)).setup().get();
		waitFor(() -> true);
		return home;
	}

	static String text(View section, int id) {
		return ((TextView) section.findViewById(id)).getText().toString();
	}

	@After
	public void removeCameras() {
		ShadowCamera.clearCameraInfo();
	}

	@Test
	public void withCameraPermissionEachCameraShowsItsMegapixels() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		// Granted before the activity starts, so the screen's first permission check passes and
		// the prompt stays hidden.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		HomeActivity home = open();
		View back = home.findViewById(R.id.relLayoutCameraResBack);
		View front = home.findViewById(R.id.relLayoutCameraResFront);
		assertEquals(megapixels(0), text(back, R.id.textViewCameraResolution));
		assertEquals("megapixels", text(back, R.id.textViewCameraResDenominator));
		assertEquals("Front camera", text(front, R.id.textViewCameraPosition));
		assertEquals(megapixels(1), text(front, R.id.textViewCameraResolution));
		assertEquals(View.GONE, home.findViewById(R.id.linearLayoutPermissionSection).getVisibility());
	}

	@Test
	public void aMissingFrontCameraIsNotAvailable() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		HomeActivity home = open();
		View front = home.findViewById(R.id.relLayoutCameraResFront);
		// Only a back camera is registered, so the front slot shows its not-available label while
		// the back still shows its megapixels.
		assertEquals(View.VISIBLE, front.findViewById(R.id.textViewCameraNotAvailable).getVisibility());
		assertEquals("Not available", text(front, R.id.textViewCameraNotAvailable));
		assertEquals(megapixels(0), text(home.findViewById(R.id.relLayoutCameraResBack), R.id.textViewCameraResolution));
	}

	@Test
	public void withoutCameraPermissionThePromptOpensTheAppsSettings() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		// No camera permission is granted here, so the screen swaps its camera list for the
		// prompt.
		HomeActivity home = open();
		View prompt = home.findViewById(R.id.linearLayoutPermissionSection);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.scrollview).getVisibility());
		assertEquals("Allow the camera permission to see your cameras.", text(prompt, R.id.textViewPermissionRequiredMessage));
		// The button should open this app's details page in system settings, addressed by a
		// package: URI.
		prompt.findViewById(R.id.buttonPermissionSettings).performClick();
		Intent settings = shadowOf(home).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + home.getPackageName(), settings.getDataString());
	}
	@Test
	public void theMenuAsksForStorageThenMediaBeforeOpeningCameraInfo() {
		// Row 5 of the menu leads to camera info, and clicking it must first request a permission
		// under request code 1003.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		ListView rows = menu.findViewById(R.id.listViewMenu);
		rows.performItemClick(rows.getAdapter().getView(5, null, rows), 5, 5);
		assertEquals(1003, shadowOf(menu).getLastRequestedPermission().requestCode);

		// The permission is granted in the shadow as well as reported in the callback, so any
		// later check agrees with the result.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		menu.onRequestPermissionsResult(1003, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		// Media is asked for next unless granting storage already gave it.
		if (shadowOf(menu).getLastRequestedPermission().requestCode == 1004) {
			// Media is denied, yet the screen is still expected to open afterwards.
			menu.onRequestPermissionsResult(1004, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
		}
		// Only intents naming a component count as the screen opening. The loop drains every
		// started activity and fails if two such intents appear.
		Intent opened = null;
		for (Intent started; (started = shadowOf(menu).getNextStartedActivity()) != null; ) {
			if (started.getComponent() != null) {
				assertEquals(null, opened);
				opened = started;
			}
		}
		// The screen opened must be HomeActivity at position 5, the same position as the menu row.
		assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(5, opened.getIntExtra("KEY_POSITION", 0));
	}
	/** The device's photo library: three photos of one size in DCIM. */
	public static class PhotoLibraryProvider extends ContentProvider {
		/**
		 * Set by the test before the provider is built, so the photo rows match the camera's
		 * largest picture size. They are static because Robolectric creates the provider instance
		 * itself.
		 */
		static int width;
		static int height;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor photos = new MatrixCursor(new String[]{MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_TAKEN,
					MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT});
			// Three rows of 2,000,000 bytes each, taken a millisecond apart, so the average photo
			// is 2,000,000 bytes.
			for (int i = 0; i < 3; i++) {
				photos.addRow(new Object[]{2_000_000, System.currentTimeMillis() - i, width, height});
			}
			return photos;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void theRemainingPhotosAreTheFreeSpaceOverTheAveragePhotoOfTheCamerasSize() throws Exception {
		// Finds the camera's largest picture size by pixel count, which the fake photos are then
		// given.
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		Camera camera = Camera.open(0);
		Camera.Size largest = camera.getParameters().getSupportedPictureSizes().get(0);
		for (Camera.Size size : camera.getParameters().getSupportedPictureSizes()) {
			largest = size.width * size.height > largest.width * largest.height ? size : largest;
		}
		camera.release();
		PhotoLibraryProvider.width = largest.width;
		PhotoLibraryProvider.height = largest.height;
		// Registering under MediaStore.AUTHORITY routes the app's media queries to
		// PhotoLibraryProvider.
		Robolectric.buildContentProvider(PhotoLibraryProvider.class).create(MediaStore.AUTHORITY);
		// The DCIM path reports 100,000 blocks with 50,000 free and available. At ShadowStatFs's
		// 4096-byte blocks, that is 204,800,000 bytes available.
		ShadowStatFs.registerStats(DeviceUtils.getDcimPath(), 100_000, 50_000, 50_000);

		PhotoRemainingContainer remaining = PhotoRemainingCalculator.getPhotoRemaining(PhotoRemainingCalculator.getDeviceCameras());
		// 204,800,000 bytes over the 2,000,000-byte average photo gives 102 photos, with integer
		// division dropping any remainder.
		assertEquals(50_000L * 4096 / 2_000_000, remaining.getBackCameraPhotoRemaining().getCountPhotoRemaining());
		// No front camera is registered, so there is no front count at all.
		assertEquals(null, remaining.getFrontCameraPhotoRemaining());
	}
}
