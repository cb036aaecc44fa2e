/*
 * Exchanges device identity with a remote web service through a JSON round trip. Each call builds
 * a request object, serializes it with ParseManager, sends it with WebserviceManager under an
 * endpoint name, parses the reply into a response class and passes the reply's error to
 * checkResponseStatus. saveDeviceInfo uploads the device together with its screenshot option code.
 * getDeviceInfo asks for the option for this model, manufacturer and API level and persists what
 * comes back.
 */
package com.zaldalin.myandroid.manager;

import com.zaldalin.myandroid.exception.AppException;
import com.zaldalin.myandroid.exception.MyAndroidServiceException;
import com.zaldalin.myandroid.model.DeviceInfo;
import com.zaldalin.myandroid.model.DeviceScreenshot;
import com.zaldalin.myandroid.model.Screenshot;
import com.zaldalin.myandroid.util.AppUtil;
import com.zaldalin.myandroid.wsmodel.request.GetDeviceInfoRequest;
import com.zaldalin.myandroid.wsmodel.request.SaveDeviceInfoRequest;
import com.zaldalin.myandroid.wsmodel.response.GetDeviceInfoResponse;
import com.zaldalin.myandroid.wsmodel.response.SaveDeviceInfoResponse;

public class DeviceInfoManager extends BaseManager {
	
	public static void saveDeviceInfo(DeviceScreenshot deviceScreenshot) throws AppException, MyAndroidServiceException {
		String url = "SaveDeviceScreenshot";
		Class<SaveDeviceInfoResponse> responseObject = SaveDeviceInfoResponse.class;
		SaveDeviceInfoRequest saveDeviceInfoRequest = prepareSaveDeviceInfoRequest(deviceScreenshot);
		String jsonRequestString = ParseManager.prepareJsonFromObject(saveDeviceInfoRequest);
		String jsonResponseString = WebserviceManager.callWebService(url, jsonRequestString);
		SaveDeviceInfoResponse saveDeviceInfoResponse = (SaveDeviceInfoResponse) ParseManager.prepareObjectFromJson(responseObject, jsonResponseString);
		// Nothing from the save response is kept; only its error field is checked.
		checkResponseStatus(saveDeviceInfoResponse.getError());
	}

	public static void getDeviceInfo(DeviceInfo deviceInfo) throws AppException, MyAndroidServiceException {
		String url = "GetDeviceScreenshot";
		Class<GetDeviceInfoResponse> responseObject = GetDeviceInfoResponse.class;
		GetDeviceInfoRequest getDeviceInfoRequest = prepareGetDeviceInfoRequest(deviceInfo.getDeviceModel(), deviceInfo.getDeviceManufacturerName(), deviceInfo.getAndroidApiVersion());
		String jsonRequestString = ParseManager.prepareJsonFromObject(getDeviceInfoRequest);
		String jsonResponseString = WebserviceManager.callWebService(url, jsonRequestString);
		GetDeviceInfoResponse getDeviceInfoResponse = (GetDeviceInfoResponse) ParseManager.prepareObjectFromJson(responseObject, jsonResponseString);
		// A null parsed response skips both the error check and persistence, so the method returns
		// with nothing stored.
		if(getDeviceInfoResponse != null) {
			checkResponseStatus(getDeviceInfoResponse.getError());
			String screenshotOptionCode = getDeviceInfoResponse.getScreenshotOptionCode();
			boolean isScreenshotVerified = getDeviceInfoResponse.isScreenshotVerified();
			// The option and its verified flag are persisted only when AppUtil.containsData
			// accepts the code. Otherwise any previously persisted option stays as it was.
			if(AppUtil.containsData(screenshotOptionCode)) {
				PersistenceManager.persistDeviceScreenshotOption(screenshotOptionCode, isScreenshotVerified);
			}
		}
	}

	/**
	 * The DeviceScreenshot must carry both a DeviceInfo and a Screenshot, since both are
	 * dereferenced.
	 */
	private static SaveDeviceInfoRequest prepareSaveDeviceInfoRequest(DeviceScreenshot deviceScreenshot) {
		SaveDeviceInfoRequest saveDeviceInfoRequest = new SaveDeviceInfoRequest();
		
		DeviceInfo deviceInfo = deviceScreenshot.getDeviceInfo();
		Screenshot screenshot = deviceScreenshot.getScreenshot();
		
		saveDeviceInfoRequest.setDeviceManufacturerName(deviceInfo.getDeviceManufacturerName());
		saveDeviceInfoRequest.setDeviceModel(deviceInfo.getDeviceModel());
		saveDeviceInfoRequest.setAndroidApiVersion(deviceInfo.getAndroidApiVersion());

		saveDeviceInfoRequest.setScreenshotOptionCode(screenshot.getScreenshotOptionCode());
		return saveDeviceInfoRequest;
	}

	private static GetDeviceInfoRequest prepareGetDeviceInfoRequest(String deviceModel, String manufacturername, int androidApiVersion) throws AppException {
		GetDeviceInfoRequest getDeviceInfoRequest = null;
		try {
			getDeviceInfoRequest = new GetDeviceInfoRequest();
			getDeviceInfoRequest.setAndroidApiVersion(androidApiVersion);
			getDeviceInfoRequest.setDeviceModel(deviceModel);
			getDeviceInfoRequest.setDeviceManufacturerName(manufacturername);
		} catch (Exception e) {
			// The failure is handed to ExceptionManager under code ERROR_CODE_1013. If that call
			// returns, the request built so far is returned, which may be null.
			ExceptionManager.dispatchExceptionDetails("ERROR_CODE_1013", e.getMessage(), e);
		}
		return getDeviceInfoRequest;
	}
}
