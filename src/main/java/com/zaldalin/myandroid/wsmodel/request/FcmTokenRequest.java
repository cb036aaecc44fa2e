/*
 * Request body that registers the device for push messages: the push token together with the
 * device's unique id, time zone and locale. The fields are plain strings set one by one, and any
 * left unset stays null.
 */
package com.zaldalin.myandroid.wsmodel.request;

public class FcmTokenRequest extends MasterRequest {
	private String pushServerToken;
	private String uniqueId;
	private String timeZone;
	private String deviceLocale;

	public String getPushServerToken() {
		return pushServerToken;
	}

	public void setPushServerToken(String pushServerToken) {
		this.pushServerToken = pushServerToken;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getDeviceLocale() {
		return deviceLocale;
	}

	public void setDeviceLocale(String deviceLocale) {
		this.deviceLocale = deviceLocale;
	}
}
