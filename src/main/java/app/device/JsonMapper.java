/*
 * Thin static front for JSON conversion that hands request serialization and typed response
 * parsing straight to JsonHelper, leaving any ServiceException to the caller.
 */
package app.device;

import com.zaldalin.myandroid.wsmodel.request.MasterRequest;
import com.zaldalin.myandroid.wsmodel.response.MasterResponse;

import app.exception.ServiceException;

public class JsonMapper {

	public static String toJson(MasterRequest request) throws ServiceException {
		return JsonHelper.toJson(request);
	}

	public static MasterResponse fromJson(Class<? extends Object> clazz, String jsonResposne) throws ServiceException {
		return JsonHelper.fromJson(clazz, jsonResposne);
	}
	
}
