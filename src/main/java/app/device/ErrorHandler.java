/*
 * Turns exceptions into ServiceException: reportError always throws, either rethrowing a
 * ServiceException unchanged and unlogged, or logging any other exception through ErrorLogger
 * before throwing a new one with the given code and message.
 */
package app.device;

import app.exception.ServiceException;

public class ErrorHandler {

    public static void reportError(String errorCode, String errorMessage, Exception e) throws ServiceException {
        if (e instanceof ServiceException) {
            throw (ServiceException) e;
        }
        logError(errorCode, errorMessage,e);
        throw new ServiceException(errorCode, errorMessage);
    }

    public static void logError(String errorCode, String errorMessage, Exception e) {
        ErrorLogger.getInstance().log(errorCode, errorMessage,e);
    }
}
