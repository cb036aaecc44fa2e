package com.zaldalin.myandroid.manager;

import com.zaldalin.myandroid.exception.AppException;
import com.zaldalin.myandroid.model.ErrorCaseInfo;

import java.util.ArrayList;

/**
 * 
 *         <p>
 *         This class is used to manage the exception details of the application.
 * 
 *         </p>
 */

public class ExceptionManager {

	/**
	 * Wraps the given error details into an AppException and throws it.
	 * 
	 * @param errorCaseInformationList
	 * @param errorCode
	 * @param userMessage
	 * @param exception
	 * @throws AppException
	 */
	public static void handleException(ArrayList<ErrorCaseInfo> errorCaseInformationList, String errorCode, String userMessage, Exception exception) throws AppException {

		// This always throws. Only the error code and user message go into the AppException.
		throw new AppException(errorCode, userMessage);
	}

	/**
	 * Rethrows an AppException as it is; any other exception is logged and wrapped into an AppException.
	 * 
	 * @param errorCode
	 * @param message
	 * @param throwable
	 * @throws AppException
	 */
	public static void dispatchExceptionDetails(String errorCode, String message, Exception throwable) throws AppException {

		// An AppException is rethrown unchanged and not logged again, so when calls nest the
		// innermost error code survives. Anything else is logged and wrapped. This method never
		// returns normally.
		if (throwable instanceof AppException) {

			throw (AppException) throwable;
		} else {

			logException(errorCode, message, throwable);

			throw new AppException(errorCode, message);
		}
	}

	/**
	 * This method will log the exception into the exception logger.
	 * 
	 * @param errorCode
	 * @param message
	 * @param throwable
	 */
	private static void logException(String errorCode, String message, Exception throwable) {
		LogManager logger = LogManager.getInstance();
		logger.addLog(errorCode, message, throwable);
	}

}
