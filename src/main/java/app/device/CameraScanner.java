/*
 * Builds a DeviceCameras summary of the front and back cameras through the legacy
 * android.hardware.Camera API. detectCameras walks every camera index, and buildCameraDetail reads
 * each camera's facing, sets its position text and gives it status 3. readResolutions then opens
 * that camera, collects its non-zero picture sizes and raises the status to 1 only when at least
 * one size was read. Each camera is opened and released inside readResolutions alone, and failures
 * never escape detectCameras; they show up as status 3 on the detail or on the summary.
 */
package app.device;

import android.hardware.Camera;

import com.zaldalin.myandroid.model.CameraDetail;
import com.zaldalin.myandroid.model.CameraResolution;
import com.zaldalin.myandroid.model.DeviceCameras;

import java.util.ArrayList;

import app.exception.CameraException;

public class CameraScanner {

    /**
     * The position text set by buildCameraDetail picks the slot, so when several cameras face the
     * same way the one with the highest index overwrites the earlier ones. Details whose facing
     * was neither front nor back get no position and are dropped.
     */
    public static DeviceCameras detectCameras() {
        DeviceCameras deviceCameras = new DeviceCameras();
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int cameraIndex = 0; cameraIndex < numberOfCameras; cameraIndex++) {
                CameraDetail cameraDetail = buildCameraDetail(cameraIndex);
                if (cameraDetail != null) {
                    String position = cameraDetail.getCameraPosition();
                    if (position != null) {
                        if (position.equals("CAMERA_POSITION_BACK")) {
                            deviceCameras.setBackCameraDetail(cameraDetail);
                            deviceCameras.setBackCameraStatus(cameraDetail.getCameraStatus());
                        } else if (position.equals("CAMERA_POSITION_FRONT")) {
                            deviceCameras.setFrontCameraDetail(cameraDetail);
                            deviceCameras.setFrontCameraStatus(cameraDetail.getCameraStatus());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception aborts the scan and marks both sides with status 3, while details
            // already stored for earlier cameras stay in place.
            deviceCameras.setFrontCameraStatus(3);
            deviceCameras.setBackCameraStatus(3);

        }
        return deviceCameras;
    }

    /**
     * Returns null when getCameraInfo fails, because the detail is created only after it succeeds;
     * otherwise the detail keeps status 3 unless readResolutions raised it to 1.
     */
    private static CameraDetail buildCameraDetail(int cameraIndex) {
        CameraDetail detail = null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraIndex, info);
            detail = new CameraDetail();
            switch (info.facing) {
                case Camera.CameraInfo.CAMERA_FACING_FRONT:
                    detail.setCameraPosition("CAMERA_POSITION_FRONT");
                    detail.setCameraStatus(3);
                    break;
                case Camera.CameraInfo.CAMERA_FACING_BACK:
                    detail.setCameraPosition("CAMERA_POSITION_BACK");
                    detail.setCameraStatus(3);
                    break;
            }
            // A failed open or read keeps the detail but forces status 3 and leaves its resolution
            // list unset.
            try {
                ArrayList<CameraResolution> resolutionList = readResolutions(detail, cameraIndex);
                detail.setCameraResoutions(resolutionList);
            } catch (CameraException e) {
                detail.setCameraStatus(3);
            }
        } catch (Exception e) {
            if (detail != null) {
                detail.setCameraStatus(3);
            }
        }
        return detail;
    }

    /**
     * Camera.open throws when the camera is in use or unavailable, and every failure other than a
     * CameraException is wrapped into one, so callers handle a single exception type. Returns null
     * without an error when getParameters yields null.
     */
    private static ArrayList<CameraResolution> readResolutions(CameraDetail detail, int cameraIndex) throws CameraException {
        ArrayList<CameraResolution> resolutionList = null;
        Camera camera = null;
        boolean resolutionReadSuccess = false;
        try {
            camera = Camera.open(cameraIndex);
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                if (params != null) {
                    ArrayList<Camera.Size> sizeList = (ArrayList<Camera.Size>) params.getSupportedPictureSizes();
                    resolutionList = new ArrayList<CameraResolution>();
                    int totalSize = (sizeList != null ? sizeList.size() : 0);
                    for (int counter = 0; counter < totalSize; counter++) {
                        // this will avoid null pointer exception
                        Camera.Size size = sizeList.get(counter);
                        if (size != null) {
                            CameraResolution resolution = new CameraResolution();
                            // Sizes with a zero side are skipped: sizes 1920x1080, 0x0 and 640x480
                            // yield two entries and status 1, while a list holding only 0x0 yields
                            // an empty list and leaves the status unchanged.
                            if (size.height != 0 && size.width != 0) {
                                resolution.setResolutionHeight(size.height);
                                resolution.setResolutionWidth(size.width);
                                resolutionList.add(resolution);
                                resolutionReadSuccess = true;
                            }

                        }

                    }
                }
            } else {
                throw new CameraException();
            }
        } catch (Exception e) {
            if (e instanceof CameraException) {
                throw (CameraException) e;
            } else {
                throw new CameraException(e);
            }
        } finally {
            // Releasing in finally frees the camera whether the read succeeded or threw.
            releaseCamera(camera);
        }
        if (resolutionReadSuccess) {
            detail.setCameraStatus(1);
        }
        return resolutionList;
    }

    /**
     * Swallows release errors so they cannot replace the exception already propagating from
     * readResolutions.
     */
    private static void releaseCamera(Camera camera) {
        try {
            if (camera != null) {
                camera.release();
            }
        } catch (Exception e) {
        }
    }
}
