package com.zaldalin.myandroid.manager;

import com.zaldalin.myandroid.exception.AppException;
import com.zaldalin.myandroid.wsmodel.request.MasterRequest;
import com.zaldalin.myandroid.wsmodel.response.MasterResponse;

/**
 * @description This class provide the manager layer method for converting JSON Object to Java Object and
 * Vice Versa
 */
public class ParseManager {
	
	/**
	 * @param requestObject
	 * @return
	 */
	public static String prepareJsonFromObject(MasterRequest requestObject) throws AppException {
		
		// An AppException from JacksonHandler passes through unchanged.
		String jsonRequestString;
		jsonRequestString = JacksonHandler.createJson(requestObject);
		
		return jsonRequestString;
	};
	
	/**
	 * This method parse the json object form server and cast it to mapped class object in android and sets values in the object 
	 * @param classToBeUpdated
	 * @param jsonToBeParsed
	 * @return
	 * @throws AppException 
	 */
	public static MasterResponse prepareObjectFromJson(Class<? extends Object> classToBeUpdated, String jsonToBeParsed) throws AppException {
		
		// The class must be a MasterResponse subtype. Otherwise the cast fails and surfaces as an
		// AppException with ERROR_CODE_1006.
		return JacksonHandler.createResponse(classToBeUpdated, jsonToBeParsed);
	}
}
