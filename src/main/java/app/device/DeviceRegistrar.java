/*
 * Registers the device with the backend. registerDevice takes the push token and the stored unique
 * id from PrefsStore and adds a time-zone label and the system language. It sends the JSON
 * URL-encoded as a POST to RegisterDevice and parses a SaveKeysResponse.
 */
package app.device;

import android.content.res.Resources;
import android.util.Log;

import com.zaldalin.myandroid.wsmodel.request.FcmTokenRequest;
import com.zaldalin.myandroid.wsmodel.response.SaveKeysResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;

import app.exception.ServiceException;

public class DeviceRegistrar extends ApiHelper {

    private static final String tag = "DeviceRegistrar";

    public static void registerDevice()  throws   UnsupportedEncodingException,ServiceException {
        String fcmToken = PrefsStore.getFcmToken();
        Log.d(tag,"> saveKeys called " );
        FcmTokenRequest request = buildRegisterRequest( fcmToken);
        String jsonRequestString = JsonMapper.toJson(request);
        Log.d(tag,"> saveKeys jsonRequestString:" + jsonRequestString );
        String encodedRequestString=URLEncoder.encode(jsonRequestString,"UTF-8");
        String jsonResponseString = ServiceClient.request("RegisterDevice", encodedRequestString, "POST", "");
        Log.d(tag,"> saveKeys jsonResponseString:" + jsonResponseString );
        SaveKeysResponse response = (SaveKeysResponse) JsonMapper.fromJson(SaveKeysResponse.class, jsonResponseString);

        // A unique id from the server is kept only when none is stored yet. This happens before
        // throwIfError, so an id that arrives in an error response is still saved.
        if (PrefsStore.getUniqueId() == null) {
            PrefsStore.setUniqueId(response.getUniqueId());

        }
        Log.d(tag,"UniqueId --> " + PrefsStore.getUniqueId());
        throwIfError(response.getError());
    }

    public static String getGmtOffset() {
        int offsetInMillis = TimeZone.getDefault().getRawOffset();
        Log.d("offsetInMillis > ","offsetInMillis" + offsetInMillis);
        // Uses the raw offset, without daylight saving. For +19800000 ms the hours are 5 and the
        // minutes are 330 % 60 = 30, giving GMT+05:30. For -12600000 ms the remainders are
        // negative, so Math.abs yields 03:30 and the sign comes from the check below, giving
        // GMT-03:30. The en locale keeps the digits ASCII.
        String offset = String.format(new Locale("en"), "%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
        offset = "GMT" + (offsetInMillis >= 0 ? "+" : "-") + offset;
        return offset;
    }

    private static FcmTokenRequest buildRegisterRequest( String fcmToken) {

        FcmTokenRequest request = new FcmTokenRequest();
        request.setPushServerToken(fcmToken);
        String uniqueId=PrefsStore.getUniqueId();
        request.setUniqueId(uniqueId);
        TimeZone oTimeZone = TimeZone.getDefault();
        // Forms a label such as (GMT+05:30) followed by the zone ID.
        String timeZone = "(" + getGmtOffset() + ") " + oTimeZone.getID();
        Log.d(">> timeZone","timeZone >>" + timeZone);
        request.setTimeZone(timeZone);
        Locale locale = Resources.getSystem().getConfiguration().locale;
        String language = locale.getLanguage();
        request.setDeviceLocale(language);
        Log.d(">>",">> " +  uniqueId+timeZone+language);
        return request;
    }


}
