/*
 * Estimates how many more photos each camera can take by dividing the free bytes at the camera
 * photo directory by an average photo size for a chosen photo category. getDeviceCamerasInfo
 * supplies the camera data, preferring the PrefsStore cache and falling back to a hardware probe
 * whose result it then saves. The public getRemainingPhotos gathers the free bytes and the
 * aggregated photo categories. The private overload then settles the back camera first and the
 * front camera second, because the front camera's choice depends on what was picked for the back.
 * Average sizes are cached in PrefsStore, keyed by resolution text and a front/back flag.
 */
package com.zaldalin.myandroid.manager;

import com.zaldalin.myandroid.exception.CameraDirectoryNotAvailableException;
import com.zaldalin.myandroid.model.CameraDetail;
import com.zaldalin.myandroid.model.CameraResolution;
import com.zaldalin.myandroid.model.DeviceCameras;
import com.zaldalin.myandroid.model.PhotoCategoryInfo;
import com.zaldalin.myandroid.model.PhotoRemaining;
import com.zaldalin.myandroid.model.PhotoRemainingContainer;

import java.util.ArrayList;
import java.util.Collections;

import app.device.PrefsStore;

public class CameraTaskManager {

	public static DeviceCameras getDeviceCamerasInfo() {
		DeviceCameras deviceCameras = null;
		
		boolean cameraInfoAvailableFromPersistentCache = PrefsStore.areBothCamerasAvailable();
		if(cameraInfoAvailableFromPersistentCache) {
			deviceCameras = PrefsStore.getDeviceCameras();
		}

		// The hardware is probed again whenever the cache flag is false, the cache yields null, or
		// the cached object reports that the two cameras are not both usable. A cached entry with
		// an unusable camera is therefore probed again on every call.
		if(!cameraInfoAvailableFromPersistentCache || deviceCameras == null || !deviceCameras.areBothCamerasUsable()) {
			deviceCameras = DeviceCameraManager.getDeviceCamerasInfo();
			if(deviceCameras != null) {
				// Persist complete Camera information
				PrefsStore.saveDeviceCameras(deviceCameras);
			}
		}
		return deviceCameras;
	}

	public static PhotoRemainingContainer getRemainingPhotos(DeviceCameras deviceCameras) throws CameraDirectoryNotAvailableException {
		/*
		 * Get Available Memory Size of the Camera Photo Location
		 * Get Average Photo Size for the matching Photo resolution of each Camera
		 * Calculate Photo count remaining = available memory size / Average Photo size
		 */
		
		String cameraPhotoLocationDirectory = DeviceManager.getCameraPhotoLocation();
		// Free space is read before the null check, so it is fetched even when deviceCameras is
		// null. In that case the result is an empty container with neither camera set.
		long availableMemorySizeBytes = PrefsStore.getAvailableBytes(cameraPhotoLocationDirectory);
		PhotoRemainingContainer photoRemainingContainer = new PhotoRemainingContainer();
		if(deviceCameras != null) {
			ArrayList<PhotoCategoryInfo> listAggregatedPhotoCategoryInfo = CameraContentManager.getAggregatedPhotoInfo(cameraPhotoLocationDirectory);
			photoRemainingContainer = getRemainingPhotos(deviceCameras, listAggregatedPhotoCategoryInfo, availableMemorySizeBytes);
		}
		return photoRemainingContainer;
	}

	/**
	 * Each camera gets a result only when its status is 1, it has a detail, a category is chosen
	 * and that category's average size is positive. Otherwise that camera's slot in the container
	 * stays unset.
	 */
	private static PhotoRemainingContainer getRemainingPhotos(DeviceCameras deviceCameras, ArrayList<PhotoCategoryInfo> listPhotoCategoryInfo, 
			long availableMemorySizeBytes) {
	    int remainingPhotos;
	    long averagePhotoFileSize;
	    PhotoCategoryInfo photoCategoryInfoBack = null;
	    PhotoCategoryInfo photoCategoryInfoFront = null;
	    PhotoCategoryInfo missingPhotoCategoryInfoBack = null;
	    PhotoCategoryInfo missingPhotoCategoryInfoFront = null;
	    
	    PhotoRemainingContainer photoRemainingContainer = new PhotoRemainingContainer();
	    
	    boolean isBackCameraDataReady = false;
	    CameraDetail cameraDetail;
	    ArrayList<CameraResolution> listResolutions;
	    if(deviceCameras.getBackCameraStatus() == 1) {
	    	cameraDetail = deviceCameras.getBackCameraDetail();
	    	if(cameraDetail != null) {
		    	// get the Back Camera Photo Info
		    	listResolutions = cameraDetail.getCameraResoutions();
		    	// This keeps only the categories whose photo size matches one of the back camera's
		    	// resolutions, in either orientation. It then takes the largest of them by
		    	// PhotoCategoryInfo's natural ordering, or null if none match.
		    	photoCategoryInfoBack = getMaxPhotoCategoryInfo(getMatchingPhotoCategoryInfo(listResolutions, listPhotoCategoryInfo));
		
		        // find Photo Category info - which are greater than Camera Resolution and pick the Max.
		        if(listPhotoCategoryInfo != null && listPhotoCategoryInfo.size() >0){
		        	// This finds the largest category overall, which is kept only if its pixel
		        	// count exceeds the back camera's largest resolution.
		        	missingPhotoCategoryInfoBack = getMissingPhotoCategoryInfo(cameraDetail, listPhotoCategoryInfo);
		        }
		        
		        // If both candidates are non-null, the one that compares higher wins. On a tie the
		        // larger-than-camera category is chosen.
		        photoCategoryInfoBack = getPhotoCategoryInfoWithHighestPhotoCount(photoCategoryInfoBack, missingPhotoCategoryInfoBack);
		        if(photoCategoryInfoBack != null) {
			    	averagePhotoFileSize = getPhotoAverageFileSize(photoCategoryInfoBack, false);
			    	if(averagePhotoFileSize > 0) {
			            // The integer division drops the remainder. For example, 1,000,000,000
			            // free bytes / 3,000,000 bytes per photo gives 333. The int cast truncates
			            // any quotient beyond int range.
			            remainingPhotos = (int) (availableMemorySizeBytes/averagePhotoFileSize);
			            PhotoRemaining photoRemaining = new PhotoRemaining();
			            photoRemaining.setCountPhotoRemaining(remainingPhotos);
			            photoRemaining.setCameraPixels(photoCategoryInfoBack.getResolutionInMegaPixels());
			            // The override flag is set whenever a larger-than-camera category exists,
			            // even if the matching category won the selection above.
			            if(missingPhotoCategoryInfoBack != null) {
			            	photoRemaining.setOverrideDeviceCameraResolution(true);
			            	photoRemaining.setOverridenCameraPixels(missingPhotoCategoryInfoBack.getResolutionInMegaPixels());
			            }
			            photoRemainingContainer.setBackCameraPhotoRemaining(photoRemaining);
			            // This is set only after a back result has been stored, and it decides
			            // which branch the front camera takes below.
			            isBackCameraDataReady = true;
			    	}
		        }
	    	}
	    }
	
	    if(deviceCameras.getFrontCameraStatus() == 1) {
	    	cameraDetail = deviceCameras.getFrontCameraDetail();
	    	if(cameraDetail != null) {
		    	// get the front Camera Photo Info
		    	listResolutions = cameraDetail.getCameraResoutions();
		    	ArrayList<PhotoCategoryInfo> listMatchingPhotoCategoryInfo = getMatchingPhotoCategoryInfo(listResolutions, listPhotoCategoryInfo);
		    	photoCategoryInfoFront = getMaxPhotoCategoryInfo(listMatchingPhotoCategoryInfo);
		
		        /*
		         * if Photo info for Back Camera is available and Max of Front Camera is same as Back camera then get next Max.
		         * if Photo info for Back Camera is not available and Back Camera Status is 2 then find Photo Info
		         * which are greater than Camera Resolution and pick the Max.
		         */
		        
		        if(isBackCameraDataReady){
		        	// When the front camera's best match is equal to the back camera's chosen
		        	// category, the next category down is used so that the two cameras do not
		        	// report the same one. If there is only one match, the second-largest is null
		        	// and the front camera gets no result.
		        	if(photoCategoryInfoFront != null && photoCategoryInfoFront.equals(photoCategoryInfoBack)) {
		        		photoCategoryInfoFront = getSecondMaxPhotoCategoryInfo(listMatchingPhotoCategoryInfo);
		        	}
		        }
		        else {
		            // The larger-than-camera lookup for the front camera happens only when no back
		            // result was produced and the back status is 2. getMissingPhotoCategoryInfo
		            // itself returns null for a null or empty list.
		            if (deviceCameras.getBackCameraStatus() == 2) {
		            	missingPhotoCategoryInfoFront = getMissingPhotoCategoryInfo(cameraDetail, listPhotoCategoryInfo);
				        photoCategoryInfoFront = getPhotoCategoryInfoWithHighestPhotoCount(photoCategoryInfoFront, missingPhotoCategoryInfoFront);
		            }
		        }
		        
		        if(photoCategoryInfoFront != null) {
			    	// The true flag gives front-camera sizes cache keys separate from back-camera
			    	// sizes of the same resolution.
			    	averagePhotoFileSize = getPhotoAverageFileSize(photoCategoryInfoFront, true);
			    	if(averagePhotoFileSize > 0) {
			            remainingPhotos = (int) (availableMemorySizeBytes/averagePhotoFileSize);
			            PhotoRemaining photoRemaining = new PhotoRemaining();
			            photoRemaining.setCountPhotoRemaining(remainingPhotos);
			            photoRemaining.setCameraPixels(photoCategoryInfoFront.getResolutionInMegaPixels());
			            if(missingPhotoCategoryInfoFront != null) {
			            	photoRemaining.setOverrideDeviceCameraResolution(true);
			            	photoRemaining.setOverridenCameraPixels(missingPhotoCategoryInfoFront.getResolutionInMegaPixels());
			            }
			            
			            photoRemainingContainer.setFrontCameraPhotoRemaining(photoRemaining);
			    	}
		        }
	    	}
	    }
	    
	    return photoRemainingContainer;
	}

	/**
	 * Return the PhotoInfo with higher count of photos, given 2 PhotoInfo objects for comparison.
	 * If one of the PhotoInfo objects is null, return the other one.
	 * @param photoCategoryInfo
	 * @param photoCategoryInfoAnother
	 * @return return PhotoInfo object with Max. count of photos.
	 */
	private static PhotoCategoryInfo getPhotoCategoryInfoWithHighestPhotoCount(PhotoCategoryInfo photoCategoryInfo, PhotoCategoryInfo photoCategoryInfoAnother) {

		PhotoCategoryInfo photoCategoryInfoWithHighestPhotoCount;
		if(photoCategoryInfo != null && photoCategoryInfoAnother != null) {
			// compareTo must be strictly positive for the first argument to win, so equal objects
			// return the second argument.
			if(photoCategoryInfo.compareTo(photoCategoryInfoAnother) > 0) {
				photoCategoryInfoWithHighestPhotoCount = photoCategoryInfo;
			}
			else {
				photoCategoryInfoWithHighestPhotoCount = photoCategoryInfoAnother;
			}
		}
		else if(photoCategoryInfo != null) {
			photoCategoryInfoWithHighestPhotoCount = photoCategoryInfo;
		}
		else {
			photoCategoryInfoWithHighestPhotoCount = photoCategoryInfoAnother;
		}
		return photoCategoryInfoWithHighestPhotoCount;
	}

	/**
	 * A cached size of 0 counts as absent, and the category's own average is used instead. That
	 * average is cached only if it is positive and comes from at least 25 photos, so smaller
	 * samples are used but not stored. A null category yields 0, which callers treat as no result.
	 */
	private static long getPhotoAverageFileSize(PhotoCategoryInfo photoCategoryInfo, boolean isFrontCamera) {
		long averagePhotoFileSize = 0;
		if(photoCategoryInfo != null) {
        	/* get Photo size from persistent cache */
        	String resolutionInWidthAndHeight = photoCategoryInfo.getResolutionInWidthAndHeight();
        	averagePhotoFileSize = PrefsStore.getAverageFileSize(resolutionInWidthAndHeight, isFrontCamera);
        	
        	if(averagePhotoFileSize == 0) {
	        	averagePhotoFileSize = photoCategoryInfo.getAverageSizePhoto();
	        	if(photoCategoryInfo.getCountOfPhotos() >= 25 && averagePhotoFileSize > 0){
	        		PrefsStore.setAverageFileSize(resolutionInWidthAndHeight, isFrontCamera, averagePhotoFileSize);
	        	}
        	}
		}
    	return averagePhotoFileSize;
	}
	
	/**
	 * The category list must be non-null because it is iterated directly. A null resolution list
	 * yields an empty result. Input order is kept.
	 */
	private static ArrayList<PhotoCategoryInfo> getMatchingPhotoCategoryInfo(ArrayList<CameraResolution> listResolutions, ArrayList<PhotoCategoryInfo> listFilteredPhotoCategoryInfo) {
		
		ArrayList<PhotoCategoryInfo> listFilteredPhotoInfo  = new ArrayList<PhotoCategoryInfo>();
	    for (PhotoCategoryInfo photoInfo : listFilteredPhotoCategoryInfo) {
	    	if(listResolutions != null && isPhotoResolutionOnCamera(photoInfo, listResolutions)) {
				listFilteredPhotoInfo.add(photoInfo);
			}
	    }
	    return listFilteredPhotoInfo;
	}
	
	/**
	 * This returns null for a null or empty list, so callers can pass the result straight to
	 * getPhotoCategoryInfoWithHighestPhotoCount.
	 */
	private static PhotoCategoryInfo getMaxPhotoCategoryInfo(ArrayList<PhotoCategoryInfo> listFilteredPhotoCategoryInfo) {
		PhotoCategoryInfo maxPhotoCategoryInfo = null;
		if(listFilteredPhotoCategoryInfo != null && listFilteredPhotoCategoryInfo.size() > 0){
			maxPhotoCategoryInfo = Collections.max(listFilteredPhotoCategoryInfo);
		}
		return maxPhotoCategoryInfo;
	}
	
	private static PhotoCategoryInfo getSecondMaxPhotoCategoryInfo(ArrayList<PhotoCategoryInfo> listFilteredPhotoCategoryInfo) {
		PhotoCategoryInfo secondMaxPhotoCategoryInfo = null;
		if(listFilteredPhotoCategoryInfo != null && listFilteredPhotoCategoryInfo.size() > 1){
			// This sorts the caller's list in place in ascending natural order, so the element at
			// size - 2 is the second largest. If two elements tie for largest, the returned
			// element compares equal to the maximum.
			Collections.sort(listFilteredPhotoCategoryInfo);
			secondMaxPhotoCategoryInfo= listFilteredPhotoCategoryInfo.get(listFilteredPhotoCategoryInfo.size() - 2);
		}
		return secondMaxPhotoCategoryInfo;
	}
	
	private static boolean isPhotoResolutionOnCamera(PhotoCategoryInfo photoInfo, ArrayList<CameraResolution> listResolutions){
		 boolean isPhotoResolutionOnCamera = false;
	     for (CameraResolution res : listResolutions) {
	             if(res != null){
	                 // Orientation is ignored. For example, a 3000×4000 photo matches a 4000×3000
	                 // camera resolution. Null resolution entries are skipped.
	                 if( (res.getResolutionWidth() == photoInfo.getPhotoWidth() && res.getResolutionHeight() == photoInfo.getPhotoHeight())
	                     || (res.getResolutionWidth() == photoInfo.getPhotoHeight() && res.getResolutionHeight() == photoInfo.getPhotoWidth())){
	                	 isPhotoResolutionOnCamera = true;
	                     break;
	                 }
	             }
	     }
	     return isPhotoResolutionOnCamera;
	}

    //TO DO - implement Calculation
	private static long calculateAverageCameraPictureSize(float cameraMegaPixel) {
		return 0;
	}

	/**
	 * This compares the pixel count of the overall largest category with the camera's largest
	 * resolution. With no camera maximum the limit is 0, so any positive pixel count counts. For
	 * example, a 12,000,000-pixel category against an 8,000,000-pixel camera is returned.
	 */
	private static PhotoCategoryInfo getMissingPhotoCategoryInfo(CameraDetail cameraDetail, ArrayList<PhotoCategoryInfo> listPhotoCategoryInfo) {
		PhotoCategoryInfo missingPhotoCategoryInfo = null;
        if(listPhotoCategoryInfo != null && listPhotoCategoryInfo.size() > 0){
        	PhotoCategoryInfo photoCategoryInfoMax = Collections.max(listPhotoCategoryInfo);
        	float photoMaxResolution = photoCategoryInfoMax.getResolutionInPixels();
        	CameraResolution cameraResolution = cameraDetail.getMaxCameraResolution();
			float cameraMaxResolution = 0; 
			if(cameraResolution != null){
        		cameraMaxResolution = cameraResolution.getResolutionInPixels();
        	}
	        if(photoMaxResolution > cameraMaxResolution) {
	        	missingPhotoCategoryInfo =  photoCategoryInfoMax;
	        }
        }
        return missingPhotoCategoryInfo;
	}
}
