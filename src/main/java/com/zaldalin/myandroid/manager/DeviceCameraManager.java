/*
 * Probes every hardware camera through the android.hardware.Camera API and builds a CameraDetail
 * for each, holding its position, a status code and its supported picture sizes. Each detail is
 * placed in the back or front slot of a DeviceCameras. getCameraDetail reads the facing, then
 * calls getCameraResolution, which opens the camera, lists its picture sizes and releases it in a
 * finally block. The status starts at 3 and becomes 1 only when at least one non-zero picture size
 * was read.
 */
package com.zaldalin.myandroid.manager;

import android.hardware.Camera;

import app.exception.CameraException;
import com.zaldalin.myandroid.model.CameraDetail;
import com.zaldalin.myandroid.model.CameraResolution;
import com.zaldalin.myandroid.model.DeviceCameras;

import java.util.ArrayList;
import java.util.List;

public class DeviceCameraManager {

	public static DeviceCameras getDeviceCamerasInfo() {

    	DeviceCameras deviceCameras = new DeviceCameras();
		try {
	    	int totalNumberOfCameras = Camera.getNumberOfCameras();
	    	int currentCameraNumber;
			// If several cameras report the same position, the later one overwrites the earlier in
			// its slot.
			for (currentCameraNumber = 0; currentCameraNumber < totalNumberOfCameras; currentCameraNumber++) {
	    		CameraDetail cameraDetail = getCameraDetail(currentCameraNumber);
	    		if(cameraDetail != null) {
		    		String cameraPosition = cameraDetail.getCameraPosition();
		    		// A camera that faces neither front nor back gets no position and is skipped
		    		// here.
		    		if(cameraPosition != null) {
		        		if(cameraPosition.equals("CAMERA_POSITION_BACK")) {
		        			deviceCameras.setBackCameraDetail(cameraDetail);
		        			deviceCameras.setBackCameraStatus(cameraDetail.getCameraStatus());
		        		}
		        		else if(cameraPosition.equals("CAMERA_POSITION_FRONT")) {
		        			deviceCameras.setFrontCameraDetail(cameraDetail);
		        			deviceCameras.setFrontCameraStatus(cameraDetail.getCameraStatus());
		        		}
		    		}
	    		}
			}
		}
        catch (Exception e) {
        	// Any exception during enumeration sets both statuses to 3. This also overwrites
        	// statuses already set by cameras processed earlier.
        	deviceCameras.setFrontCameraStatus(3);
        	deviceCameras.setBackCameraStatus(3);
        }
		return deviceCameras;
    }

	/**
	 * Returns null only if getCameraInfo throws before the CameraDetail is created. Otherwise a
	 * detail is returned, possibly without resolutions.
	 */
	private static CameraDetail getCameraDetail(int cameraNumber) {
		android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
		CameraDetail cameraDetail = null;
        
        try {
            Camera.getCameraInfo(cameraNumber, cameraInfo);
            cameraDetail = new CameraDetail();
            
            if(cameraInfo != null) {
                // status stays 3 until the camera resolutions have been read
                if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                	cameraDetail.setCameraPosition("CAMERA_POSITION_FRONT");
                	cameraDetail.setCameraStatus(3);
                }
                else if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                	cameraDetail.setCameraPosition("CAMERA_POSITION_BACK");
                	cameraDetail.setCameraStatus(3);
                }
                
                try {
	                ArrayList<CameraResolution> cameraResolutions = getCameraResolution(cameraDetail, cameraNumber);
	                cameraDetail.setCameraResoutions(cameraResolutions);
                }
                catch(CameraException cnae) {
                	cameraDetail.setCameraStatus(3);
                }
            }
        }
        catch (Exception e) {
        	if(cameraDetail != null) {
        		cameraDetail.setCameraStatus(3);
        	}
        }
        
        return cameraDetail;
	}

	private static ArrayList<CameraResolution> getCameraResolution(CameraDetail cameraDetail, int cameraNumber) throws CameraException {
		Camera camera = null;
        boolean isCameraResolutionAvailable = false;
        ArrayList<CameraResolution> listCamResolutions = null;
		try {
	        // The camera is held exclusively while it is open, which is why the finally block must
	        // release it on every path.
	        camera = Camera.open(cameraNumber);

            if(camera == null){
            	throw new CameraException();
            }
			
            Camera.Parameters params = camera.getParameters();
            if(params != null){
                List<Camera.Size> camResolutions = params.getSupportedPictureSizes();
                int camResolutionSize = 0;
                
                // Resolution available on camera
                if(camResolutions != null){
                    camResolutionSize = camResolutions.size();
                }
                
                listCamResolutions = new ArrayList<CameraResolution>();
                for(int i=0; i<camResolutionSize; i++){
                    Camera.Size cameraSize = camResolutions.get(i);
                    
                    if(cameraSize != null) {
                        CameraResolution cameraResolution = new CameraResolution();
                        // Sizes with a zero width or height are skipped, so a camera whose sizes
                        // are all zero keeps status 3 even though an empty list is returned.
                        if(cameraSize.height != 0 && cameraSize.width != 0){
                            cameraResolution.setResolutionHeight(cameraSize.height);
                            cameraResolution.setResolutionWidth(cameraSize.width);
                            listCamResolutions.add(cameraResolution);
                            isCameraResolutionAvailable = true;
                        }
                    }
                }
            }
        }
		catch (Exception e) {
			// Every failure leaves as CameraException. One that is already of that
			// type is rethrown unwrapped.
			if(e instanceof CameraException) {
				throw (CameraException) e;
			}
			else {
				throw new CameraException(e);
			}
		}
        finally {
            closeCamera(camera);
        }
        
        // Set Camera Status
        if(isCameraResolutionAvailable) {
        	// The status is set only after the finally block has released the camera, and only
        	// when at least one valid size was added.
        	cameraDetail.setCameraStatus(1);
        }
        
        return listCamResolutions;
    }

	/**
	 * Errors from release are swallowed so that they cannot replace the result or exception of the
	 * caller.
	 */
	private static void closeCamera(Camera camera){
        try{
            if(camera != null){
            	camera.release();
            }
        }
        catch(Exception e){
        }
    }
}
