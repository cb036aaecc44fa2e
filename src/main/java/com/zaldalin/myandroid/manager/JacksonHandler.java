/*
 * Converts request objects to JSON text and JSON text to response objects through one shared
 * Jackson ObjectMapper. Every failure is passed to ExceptionManager.dispatchExceptionDetails,
 * which always throws an AppException, with a distinct error code for each kind of failure. As a
 * result, the default return values are reached only on success.
 */
package com.zaldalin.myandroid.manager;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zaldalin.myandroid.exception.AppException;
import com.zaldalin.myandroid.wsmodel.request.MasterRequest;
import com.zaldalin.myandroid.wsmodel.response.MasterResponse;

import java.io.IOException;

/**
 * @description This class converts between JSON and request / response objects using Jackson
 */
public class JacksonHandler {
	
	/**
	 * One mapper is reused across all calls, so configuration changes made on it persist for later
	 * calls.
	 */
	private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
	
	public static String createJson(MasterRequest value) throws AppException{
		
		String json = ""; 
		
		try {
			
		json = OBJECT_MAPPER.writeValueAsString(value);
		
		} catch (JsonProcessingException exception) {
			// dispatchExceptionDetails always throws, so the "" default never reaches the caller
			// on failure.
			ExceptionManager.dispatchExceptionDetails("ERROR_CODE_1001", exception.getMessage(), exception);
		} catch (Exception exception) {
			ExceptionManager.dispatchExceptionDetails("ERROR_CODE_1002", exception.getMessage(), exception);
		}
		return json;
	}
	
	public static MasterResponse createResponse(Class<? extends Object> classToBeUpdated, String jsonToBeParsed) throws AppException{
		MasterResponse apiResponse = null;
		
		try {
			
			// This is set on the shared mapper at each call, so unknown JSON fields are ignored
			// instead of causing a failure, and the setting stays on for all later reads.
			OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			
			// A target class that is not a MasterResponse subtype fails the cast and is reported
			// under ERROR_CODE_1006.
			apiResponse = (MasterResponse) OBJECT_MAPPER.readValue(jsonToBeParsed, classToBeUpdated);
		} catch (JsonParseException exception) {
			// JsonParseException and JsonMappingException extend IOException, so they must be
			// caught before the IOException branch to keep their own codes.
			ExceptionManager.dispatchExceptionDetails("ERROR_CODE_1003", exception.getMessage(), exception);
		}catch (JsonMappingException exception) {
			ExceptionManager.dispatchExceptionDetails("ERROR_CODE_1004", exception.getMessage(), exception);
		}catch (IOException exception) {
			ExceptionManager.dispatchExceptionDetails("ERROR_CODE_1005", exception.getMessage(), exception);
		}catch (Exception exception) {
			ExceptionManager.dispatchExceptionDetails("ERROR_CODE_1006", exception.getMessage(), exception);
		}
		return apiResponse;
	}
	
	
}
