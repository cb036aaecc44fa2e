/*
 * Exchanges device screenshot settings with the backend. fetchScreenshotOptions sends the device
 * model, manufacturer and API level to GetDeviceScreenshot and stores the returned option code and
 * verified flag in PrefsStore. saveScreenshot sends the same device fields with a chosen option
 * code to SaveDeviceScreenshot. Both serialize through JsonMapper, post through ServiceClient and
 * raise any error carried in the response via throwIfError.
 */
package app.device;

import com.zaldalin.myandroid.model.DeviceInfo;
import com.zaldalin.myandroid.model.DeviceScreenshot;
import com.zaldalin.myandroid.model.Screenshot;
import com.zaldalin.myandroid.wsmodel.request.GetDeviceInfoRequest;
import com.zaldalin.myandroid.wsmodel.request.SaveDeviceInfoRequest;
import com.zaldalin.myandroid.wsmodel.response.GetDeviceInfoResponse;
import com.zaldalin.myandroid.wsmodel.response.SaveDeviceInfoResponse;

import app.exception.ServiceException;

import app.util.AppUtils;

public class ScreenshotService extends ApiHelper {

    public static void fetchScreenshotOptions(DeviceInfo deviceInfo) throws  ServiceException {
        GetDeviceInfoRequest infoRequest = buildDeviceInfoRequest(deviceInfo.getDeviceModel(),deviceInfo.getDeviceManufacturerName(),deviceInfo.getAndroidApiVersion());
        String jsonRequestString = JsonMapper.toJson(infoRequest);
        String jsonResponseString = ServiceClient.request("GetDeviceScreenshot", jsonRequestString, "POST", "");
        GetDeviceInfoResponse response = (GetDeviceInfoResponse) JsonMapper.fromJson(GetDeviceInfoResponse.class, jsonResponseString);
        // A null response is ignored; otherwise an error in it throws before anything is stored.
        if (response != null) {
            throwIfError(response.getError());
            String screenShotOption=response.getScreenshotOptionCode();
            boolean isScreenshotVerified=response.isScreenshotVerified();
            // Prefs change only when AppUtils.containsData accepts the option, so a rejected
            // option keeps the previously saved option and flag.
            if(AppUtils.containsData(screenShotOption)){
                PrefsStore.saveScreenShotOptionAndVerified(screenShotOption,isScreenshotVerified);
            }
        }
    }
    /**
     * Any failure while filling the request is reported as ERROR_CODE_1013, which throws, so a
     * null request is never returned.
     */
    private static GetDeviceInfoRequest buildDeviceInfoRequest(String deviceModel, String deviceManufacturerName, int androidApiVersion) throws ServiceException {
        GetDeviceInfoRequest infoRequest = null;
        try{
            infoRequest=new GetDeviceInfoRequest();
            infoRequest.setAndroidApiVersion(androidApiVersion);
            infoRequest.setDeviceModel(deviceModel);
            infoRequest.setDeviceManufacturerName(deviceManufacturerName);
        }
        catch (Exception e){
            ErrorHandler.reportError("ERROR_CODE_1013", e.getMessage(), e);
        }
        return infoRequest;
    }

    /**
     * Requires a holder whose device info and screenshot are both non-null.
     */
    private static SaveDeviceInfoRequest buildSaveRequest(DeviceScreenshot deviceScreenshot) {
        SaveDeviceInfoRequest request = new SaveDeviceInfoRequest();
        DeviceInfo deviceInfo = deviceScreenshot.getDeviceInfo();
        Screenshot screenshot=deviceScreenshot.getScreenshot();
        request.setDeviceManufacturerName(deviceInfo.getDeviceManufacturerName());
        request.setDeviceModel(deviceInfo.getDeviceModel());
        request.setAndroidApiVersion(deviceInfo.getAndroidApiVersion());
        request.setScreenshotOptionCode(screenshot.getScreenshotOptionCode());
        return request;
    }
        public static void saveScreenshot(DeviceScreenshot deviceScreenshot) throws ServiceException {
            SaveDeviceInfoRequest deviceInfoRequest = buildSaveRequest(deviceScreenshot);
            String jsonRequestString = JsonMapper.toJson(deviceInfoRequest);
            String jsonResponseString = ServiceClient.request("SaveDeviceScreenshot", jsonRequestString, "POST", "");
            SaveDeviceInfoResponse response = (SaveDeviceInfoResponse) JsonMapper.fromJson(SaveDeviceInfoResponse.class, jsonResponseString);
            // Only the error is read from the response; nothing else in it is used here.
            if (response != null) {
                throwIfError(response.getError());
            }
    }


}
