/*
 * Converts request objects to JSON and JSON text to response objects with one shared Jackson
 * ObjectMapper. Each failure becomes a ServiceException with its own error code through
 * ErrorHandler.
 */
package app.device;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zaldalin.myandroid.wsmodel.request.MasterRequest;
import com.zaldalin.myandroid.wsmodel.response.MasterResponse;

import java.io.IOException;

import app.exception.ServiceException;

public class JsonHelper {


    private static final ObjectMapper objectMapper = new ObjectMapper();

    public static String toJson(MasterRequest masterRequest) throws ServiceException {
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(masterRequest);
        } catch (JsonProcessingException e) {
            // reportError always throws, so the empty default is never returned on failure.
            ErrorHandler.reportError("ERROR_CODE_1001", e.getMessage(), e);
        } catch (Exception e) {
            ErrorHandler.reportError("ERROR_CODE_1002", e.getMessage(), e);
        }
        return jsonString;
    }

    public static MasterResponse fromJson(Class<? extends Object> clazz, String jsonResponseString) throws ServiceException {
        MasterResponse resp = null;
        try {
            // Reconfigures the shared mapper on every call so that JSON fields unknown to the
            // target class are ignored rather than failing.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // clazz must be a MasterResponse subtype; otherwise the cast fails and is reported as
            // ERROR_CODE_1006.
            resp = (MasterResponse) objectMapper.readValue(jsonResponseString, clazz);
        } catch (JsonParseException e) {
            ErrorHandler.reportError("ERROR_CODE_1003", e.getMessage(), e);
        } catch (JsonMappingException e) {
            ErrorHandler.reportError("ERROR_CODE_1004", e.getMessage(), e);
        } catch (IOException e) {
            ErrorHandler.reportError("ERROR_CODE_1005", e.getMessage(), e);
        } catch (Exception e) {
            ErrorHandler.reportError("ERROR_CODE_1006", e.getMessage(), e);
        }
        return resp;
    }


}
