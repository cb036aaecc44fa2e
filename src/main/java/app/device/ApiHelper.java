/*
 * Helpers for web-service calls: throwIfError turns an error payload with a nonzero code into a
 * thrown ApiException, and appendParams builds a query string onto a URL.
 */
package app.device;

import com.zaldalin.myandroid.wsmodel.response.ErrorInfo;

import java.util.HashMap;
import java.util.Map;

import exception.ApiException;

public class ApiHelper {

	static void throwIfError(ErrorInfo errorInfo) throws ApiException {

		// A null payload or a code of 0 counts as success, so nothing is thrown.
		if(errorInfo != null && errorInfo.getCode() != 0){
			ApiException apiException = new ApiException();
			apiException.setCode(errorInfo.getCode());
			apiException.setMessage(errorInfo.getMessage());
			throw apiException;
		}

	}

	public static String appendParams(String serviceUrl, HashMap<String, String> parameters){
		String appendedUrl = serviceUrl;

		appendedUrl = appendedUrl.concat("?");
		boolean isFirstParam = true;
		// Pairs follow HashMap iteration order, and an empty map leaves the URL ending in "?".
		for(Map.Entry<String, String> entry : parameters.entrySet()){
			if(!isFirstParam)
				appendedUrl = appendedUrl.concat("&");
			appendedUrl = appendedUrl + entry.getKey()+"="+entry.getValue();
			isFirstParam = false;
		}

		return appendedUrl;
	}
}
