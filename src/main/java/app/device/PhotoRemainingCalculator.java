/*
 * Estimates how many more photos the back and front cameras can take in the free space under the
 * DCIM directory. Camera details come from PrefsStore or, when they are not cached as usable, from
 * CameraScanner. They are matched against the photo categories from PhotoLibrary. For each camera,
 * the available bytes are divided by the chosen category's average file size. The back camera is
 * handled first because the front camera avoids reusing the back camera's category. Average sizes
 * are cached in PrefsStore once a category has at least 25 photos.
 */
package app.device;

import com.zaldalin.myandroid.model.CameraDetail;
import com.zaldalin.myandroid.model.CameraResolution;
import com.zaldalin.myandroid.model.DeviceCameras;
import com.zaldalin.myandroid.model.PhotoCategoryInfo;
import com.zaldalin.myandroid.model.PhotoRemaining;
import com.zaldalin.myandroid.model.PhotoRemainingContainer;

import java.util.ArrayList;
import java.util.Collections;

import app.exception.CameraException;

public class PhotoRemainingCalculator {

	/**
	 * Cached cameras are used only when both are flagged available and the cached object reports
	 * both usable. Otherwise the cameras are rescanned, and a non-null result is cached.
	 */
	public static DeviceCameras getDeviceCameras(){

		boolean bothCamerasAvailable = PrefsStore.areBothCamerasAvailable();
		DeviceCameras deviceCameras = null;
		if(bothCamerasAvailable){
			deviceCameras = PrefsStore.getDeviceCameras();
		}

		if(!bothCamerasAvailable || deviceCameras == null || !deviceCameras.areBothCamerasUsable()){
			deviceCameras = CameraScanner.detectCameras();
			if(deviceCameras != null)
				PrefsStore.saveDeviceCameras(deviceCameras);
		}
		return deviceCameras;
	}

	//returns the photo categories whose resolution matches one of the camera resolutions
	private static ArrayList<PhotoCategoryInfo> filterByResolutions(ArrayList<CameraResolution> cameraResolutions, ArrayList<PhotoCategoryInfo> photoCategories){
		ArrayList<PhotoCategoryInfo> filteredCategories = new ArrayList<>();
		for (PhotoCategoryInfo category : photoCategories) {
			// A null resolution list yields an empty result, so that camera gets no matching
			// category.
			if(cameraResolutions == null){
				continue; // cameras are unknown
			}
			if(matchesAnyResolution(category, cameraResolutions)){
				filteredCategories.add(category);
			}
		}
		return filteredCategories;
	}

	//returns the largest photo category, or null if there is none
	private static PhotoCategoryInfo getMaxPhoto(ArrayList<PhotoCategoryInfo> photoCategories){
		// Collections.max uses PhotoCategoryInfo's natural ordering, the same ordering pickLarger
		// and getSecondLargest rely on.
		if(photoCategories == null || photoCategories.size() <= 0)
			return null;
		return Collections.max(photoCategories);
	}

	/**
	 * Returns the largest category among all photos when its resolution exceeds the camera's
	 * largest listed one. This lets photos bigger than any reported size still drive the estimate.
	 * A missing max resolution counts as 0, so any category with a positive resolution is
	 * returned.
	 */
	private static PhotoCategoryInfo getLargerThanMaxCamera(CameraDetail cameraDetail, ArrayList<PhotoCategoryInfo> deviceCategories){
		if(deviceCategories != null && deviceCategories.size() > 0){
			PhotoCategoryInfo maxCategory = Collections.max(deviceCategories);
			float maxCategoryResolution = maxCategory.getResolutionInPixels();
			CameraResolution maxDeviceRes = cameraDetail.getMaxCameraResolution();

			float maxDeviceResolution = maxDeviceRes != null ? maxDeviceRes.getResolutionInPixels() : 0;
			if(maxCategoryResolution > maxDeviceResolution){
				return maxCategory;
			}

		}
		return null;
	}

	/**
	 * A nonzero cached value for this resolution and camera side wins. A cached 0 falls back to
	 * the category's own average, which is stored only when positive and based on at least 25
	 * photos. For example, an average from 10 photos is used now but recomputed on the next call.
	 */
	private static long getAveragePhotoSize(PhotoCategoryInfo category, boolean isFront){
		if(category == null)
			return 0;
		String resolutionKey = category.getResolutionInWidthAndHeight();
		long averageSize = PrefsStore.getAverageFileSize(resolutionKey, isFront);
		if(averageSize == 0){
			 averageSize = category.getAverageSizePhoto();
			 if(category.getCountOfPhotos() >= 25 && averageSize > 0){
			 	PrefsStore.setAverageFileSize(resolutionKey, isFront, averageSize);
			 }
		}
		return averageSize;
	}

	/**
	 * Free space is read even when deviceCameras is null, in which case an empty container is
	 * returned.
	 */
	public static PhotoRemainingContainer getPhotoRemaining(DeviceCameras deviceCameras) throws CameraException{

		long availableSpace = 0;
		String dcimPath = "";
		PhotoRemainingContainer photoRemainingContainer = new PhotoRemainingContainer();


		dcimPath = DeviceUtils.getDcimPath();
		availableSpace = PrefsStore.getAvailableBytes(dcimPath);

		if(deviceCameras != null) {
			ArrayList<PhotoCategoryInfo> photoCategories = PhotoLibrary.queryPhotoCategories(dcimPath);
			photoRemainingContainer = computeRemaining(deviceCameras, photoCategories, availableSpace);
		}
		return photoRemainingContainer;
	}


	private static PhotoRemainingContainer computeRemaining(DeviceCameras deviceCameras, ArrayList<PhotoCategoryInfo> photoCategories, long availableSpace) {

		PhotoRemainingContainer container = new PhotoRemainingContainer();

		PhotoCategoryInfo backCameraCategory = null;
		PhotoCategoryInfo overridenCameraCategory;

		boolean backCameraPrepared = false;
		// Only status 1 gets a back-camera estimate.
		if(deviceCameras.getBackCameraStatus() == 1){
			CameraDetail cameraDetail = deviceCameras.getBackCameraDetail();
			if(cameraDetail != null){
				ArrayList<CameraResolution> cameraResolutions = cameraDetail.getCameraResoutions();
				ArrayList<PhotoCategoryInfo> cameraCategories = filterByResolutions(cameraResolutions, photoCategories);
				PhotoCategoryInfo maxCategory = getMaxPhoto(cameraCategories);

				overridenCameraCategory = null;
				if(photoCategories != null && photoCategories.size() > 0)
					overridenCameraCategory = getLargerThanMaxCamera(cameraDetail, photoCategories);
				//pick the larger of the two categories
				backCameraCategory = pickLarger(maxCategory, overridenCameraCategory);
				if(backCameraCategory != null){
					long averageSize = getAveragePhotoSize(backCameraCategory, false);
					if(averageSize > 0){
						// Integer division rounds down. For example, 1,000,000,000 free bytes at a
						// 3,000,000-byte average gives 333 photos.
						int remainingCount = (int)(availableSpace/averageSize); // number of photos that fit in the available space
						PhotoRemaining photoRemaining = new PhotoRemaining();
						photoRemaining.setCountPhotoRemaining(remainingCount);
						photoRemaining.setCameraPixels(backCameraCategory.getResolutionInMegaPixels());
						// The override flag records that the photos exceed the camera's reported
						// maximum resolution.
						if(overridenCameraCategory != null){
							photoRemaining.setOverrideDeviceCameraResolution(true);
							photoRemaining.setOverridenCameraPixels(overridenCameraCategory.getResolutionInMegaPixels());
						}
						// This is set only when a back estimate was actually stored, which is what
						// the front-camera branch checks.
						backCameraPrepared = true;
						container.setBackCameraPhotoRemaining(photoRemaining);
					}
				}
			}
		}

		if(deviceCameras.getFrontCameraStatus() == 1){
			CameraDetail frontCameraDetail = deviceCameras.getFrontCameraDetail();
			if(frontCameraDetail != null){
				ArrayList<CameraResolution> frontCameraResolutions = frontCameraDetail.getCameraResoutions();

				ArrayList<PhotoCategoryInfo> frontCameraCategories = filterByResolutions(frontCameraResolutions, photoCategories);
				PhotoCategoryInfo frontCameraCategory = getMaxPhoto(frontCameraCategories);
				overridenCameraCategory = null;
				// When the back camera was estimated and the front's largest match is the same
				// category, the front takes the next-largest matching category instead. If only
				// one category matched, it takes none.
				if(backCameraPrepared){
					// back camera is first
					// if back camera is the same as the front camera, then just use the second largest
					// otherwise it is actually different
					if(frontCameraCategory != null && frontCameraCategory.equals(backCameraCategory))
						frontCameraCategory = getSecondLargest(frontCameraCategories);
				}
				else{
					// Without a back estimate, the override check runs for the front only when the
					// back status is 2.
					if (deviceCameras.getBackCameraStatus() == 2) {
						overridenCameraCategory = getLargerThanMaxCamera(frontCameraDetail, photoCategories);
						frontCameraCategory = pickLarger(frontCameraCategory, overridenCameraCategory);
					}
				}
				if(frontCameraCategory != null){
					long averageSize = getAveragePhotoSize(frontCameraCategory, true);
					if(averageSize > 0){
						int remainingCount = (int)(availableSpace/averageSize); // number of photos that fit in the available space
						PhotoRemaining photoRemaining = new PhotoRemaining();
						photoRemaining.setCountPhotoRemaining(remainingCount);
						photoRemaining.setCameraPixels(frontCameraCategory.getResolutionInMegaPixels());
						if(overridenCameraCategory != null){
							photoRemaining.setOverrideDeviceCameraResolution(true);
							photoRemaining.setOverridenCameraPixels(overridenCameraCategory.getResolutionInMegaPixels());
						}
						container.setFrontCameraPhotoRemaining(photoRemaining);
					}
				}
			}
		}
		return container;
	}

	private static PhotoCategoryInfo getSecondLargest(ArrayList<PhotoCategoryInfo> photoCategories){
		if(photoCategories != null && photoCategories.size() > 1){
			// Sorts the caller's list in place in ascending order, so the element before the last
			// is the second largest.
			Collections.sort(photoCategories);
			int length = photoCategories.size();
			return photoCategories.get(length - 2); // get the second to last element
		}
		else
			return null;
	}

	private static boolean matchesAnyResolution(PhotoCategoryInfo category, ArrayList<CameraResolution> cameraResolutions){
		boolean matchesAny = false;
		for (CameraResolution resolution : cameraResolutions) {
			if(resolution != null){
				// Either orientation counts, so a 3000x4000 category matches a 4000x3000
				// resolution.
				if((resolution.getResolutionWidth() == category.getPhotoWidth() && resolution.getResolutionHeight() == category.getPhotoHeight()) || (resolution.getResolutionWidth() == category.getPhotoHeight() && resolution.getResolutionHeight() == category.getPhotoWidth())){
					matchesAny = true;
					break;
				}
			}
		}
		return matchesAny;
	}

	private static PhotoCategoryInfo pickLarger(PhotoCategoryInfo first, PhotoCategoryInfo second){
		if(first == null || second == null){
			if(first == null){
				return second;
			}
			return  first;
		}

		// On a tie the second argument is returned.
		if(first.compareTo(second) <= 0){
			return second;
		}
		return first;
	}
}
