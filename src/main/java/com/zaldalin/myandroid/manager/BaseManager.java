package com.zaldalin.myandroid.manager;

import exception.ApiException;
import com.zaldalin.myandroid.wsmodel.response.ErrorInfo;

/**
 * This class is used for any common functionality exist in this class.
 * 
 */
public class BaseManager {

	/**
	 * It is used to check the status from response info. If status is success
	 * then return normally otherwise throw the {@code ApiException}.
	 * 
	 * @param errorInfo It is {@code ErrorInfo} which contains response status.
	 * @throws ApiException It is throwed when status is failure.
	 */
	static void checkResponseStatus(final ErrorInfo errorInfo) throws ApiException{
		// A code of 0 means success, and a null ErrorInfo is also treated as success. Any other
		// code is rethrown with its code and message.
		if(errorInfo != null && errorInfo.getCode() != 0){
			ApiException apiException = new ApiException();
			apiException.setCode(errorInfo.getCode());
			apiException.setMessage(errorInfo.getMessage());
			throw apiException;
		}
	}

}
