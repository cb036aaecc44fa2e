/*
 * Reads the call log for a chosen time window and splits the entries into calls with no cached
 * contact name and calls from named contacts. analyzeCallLogs takes the window bounds from
 * getCallWindowStartTime and getCallWindowEndTime and queries rows newest first. For each row it
 * builds a CallDetailsInfo and, for named calls, uses isDuplicateCall to find an existing group by
 * full number or by last ten digits. Both bound helpers start from the Calendar returned by
 * AppUtil.getCurrentDayBeginTime, called D below.
 */
package com.zaldalin.myandroid.manager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.model.CallContactDetailsData;
import com.zaldalin.myandroid.model.CallDetailsData;
import com.zaldalin.myandroid.model.CallDetailsInfo;
import com.zaldalin.myandroid.util.AppUtil;
import com.zaldalin.myandroid.util.CallTimeWindow;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class CallTaskManager {
	/**
	 * This method is used to retrieve the items list of all call logs.
	 * 
	 * @param callAnalyzeWindow
	 *            It is the time window of calls to analyze.
	 * @return It is {@link CallDetailsData} object which contains all call list item
	 *         like Unknown number calls and known contact calls.
	 */
	public static CallDetailsData analyzeCallLogs(CallTimeWindow callAnalyzeWindow) {
		CallDetailsData callDetailsData = new CallDetailsData();
		ArrayList<CallContactDetailsData> knownContactCallList = new ArrayList<CallContactDetailsData>();
		ArrayList<CallContactDetailsData> unknownContactCallList = new ArrayList<CallContactDetailsData>();
		Cursor cursor = null;
		try {
			long callWindowStartTime = getCallWindowStartTime(callAnalyzeWindow);
			long callWindowEndTime = getCallWindowEndTime(callAnalyzeWindow);
			// The bounds fill the two placeholders in order. BETWEEN includes both ends, so a call
			// exactly at the end bound is counted.
			String[] selection = new String[] { String.valueOf(callWindowStartTime), String.valueOf(callWindowEndTime) };
			String where = CallLog.Calls.DATE+ " BETWEEN ? AND ?";
			String orderBy = CallLog.Calls.DATE+ " DESC";
			ContentResolver contentResolver = MyAndroidApplication.getAppContext().getContentResolver();
			// A null projection returns every column, which covers the five columns read below.
			cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, null,where, selection, orderBy);
			if (cursor != null) {
				int nameIndex = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
				int numberIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER);
				int dateIndex = cursor.getColumnIndex(CallLog.Calls.DATE);
				int callTypeIndex = cursor.getColumnIndex(CallLog.Calls.TYPE);
				int durationIndex = cursor.getColumnIndex(CallLog.Calls.DURATION);
				while (cursor.moveToNext()) {
					String name = cursor.getString(nameIndex);
					String number = cursor.getString(numberIndex);
					long date = cursor.getLong(dateIndex);
					int callType = cursor.getInt(callTypeIndex);
					long duration = cursor.getLong(durationIndex);
					CallDetailsInfo callDetailsInfo = prepareCallDetailsInfoObject(callType, date, duration);
					// Calls with no cached name are never grouped: each row becomes its own entry.
					if (name == null) {
						CallContactDetailsData callContactDetails = prepareCallContactDetailsObject(name, number, callDetailsInfo);
						unknownContactCallList.add(callContactDetails);
					} else {
						// Named calls are grouped: a match adds this call to the existing entry,
						// and no match starts a new one. Because rows arrive newest first, the
						// first call in each group is its latest.
						int isDuplicateCall = isDuplicateCall(knownContactCallList, number);
						if (isDuplicateCall != -1) {
							CallContactDetailsData callDetailsInfoObj = knownContactCallList.get(isDuplicateCall);
							callDetailsInfoObj.getCallsMultipleDatas().add(callDetailsInfo);
						} else {
							CallContactDetailsData callContactDetails = prepareCallContactDetailsObject(name, number, callDetailsInfo);
							knownContactCallList.add(callContactDetails);
						}
					}
				}
			}
			callDetailsData.setKnownContactCallList(knownContactCallList);
			callDetailsData.setUnknownContactCallList(unknownContactCallList);
		}catch(Exception e){
			// Nothing is rethrown. If the failure comes before the two setters run, the returned
			// object has neither list set by this method.
			return callDetailsData;
		} finally {
			AppUtil.closeCursor(cursor);
		}
		return callDetailsData;
	}
	
	private static CallContactDetailsData prepareCallContactDetailsObject(String name, String number, CallDetailsInfo callLogInfo) {
		CallContactDetailsData callContactDetails = new CallContactDetailsData();
		String numberLast10Digits = null;
		
		// Numbers shorter than ten characters keep a null suffix; for example, "+911234567890"
		// gives "1234567890".
		if(number != null && number.length() >= 10)
			numberLast10Digits = number.substring(number.length()-10, number.length());
		
		callContactDetails.setName(name);
		callContactDetails.setNumber(number);
		callContactDetails.setNumberLast10Digits(numberLast10Digits);
		callContactDetails.getCallsMultipleDatas().add(callLogInfo);
		return callContactDetails;
	}

	private static CallDetailsInfo prepareCallDetailsInfoObject(int callType, long date, long duration) {
		CallDetailsInfo callDetailsInfo = new CallDetailsInfo();
		callDetailsInfo.setCallType(callType);
		callDetailsInfo.setCallDate(date);
		callDetailsInfo.setCallDuration(duration);
		return callDetailsInfo;
	}

	/**
	 * This method is used to check or verify duplicate number calls depending
	 * on the specified list and number.
	 * 
	 * @param callDetailsInfoList
	 *            It is collection of {@link CallContactDetailsData} object.
	 * @param number
	 *            It is phone number of the call log.
	 * @return It is index of the call item within list if contains number
	 *         otherwise -1.
	 */
	private static int isDuplicateCall(ArrayList<CallContactDetailsData> callDetailsInfoList, String number) {
		// Returns the index of the first entry whose number equals the given one or whose stored
		// ten-digit suffix equals this number's suffix, and -1 when there is no match or the
		// number is null.
		int count = -1;
		boolean hasFound = false;
		String numberLast10Digits = "";
		if(number != null){
			if(number.length() >= 10)
				numberLast10Digits = number.substring(number.length() - 10, number.length());
			for (CallContactDetailsData callDetailsInfo : callDetailsInfoList) {
				// For numbers under ten characters the suffix stays "", so a match can come only
				// from the full number unless a stored suffix is also "".
				if (number.equals(callDetailsInfo.getNumber()) || numberLast10Digits.equals(callDetailsInfo.getNumberLast10Digits())) {
					hasFound = true;
				}
				// count rises after each check, so a match on the third entry breaks with count 2.
				// A full pass without a match leaves count at size-1, which is then reset to -1.
				count++;
				if(hasFound)
					break;
			}
		}
		if(!hasFound)
			count = -1;
		return count;
	}
	
	/**
	 * This method is used to get the contact photo image URI depending
	 * on the provided phone number.
	 * @param phoneNumber It is phone number.
	 * @return It is {@link Uri} object of contact photo.
	 */
	private static Uri getContactPhotoUri(String phoneNumber, ContentResolver contentResolver) {
		Cursor cursor = null;
		Uri foundPhotoUri = null;
		try {
			// Returns the photo sub-directory URI of the first contact matching the number, or
			// null when no contact matches, no photo stream opens, or anything throws.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			cursor = contentResolver.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
		        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		        foundPhotoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		        InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
		        if(inputStream == null)
		        	foundPhotoUri = null;
			}
		} catch (Exception exception) {
		} finally {
			AppUtil.closeCursor(cursor);
		}
		return foundPhotoUri;
	}

	private static long getCallWindowStartTime(CallTimeWindow callAnalyzeWindow) {
		Calendar calendar = AppUtil.getCurrentDayBeginTime();
		switch (callAnalyzeWindow) {
		case YESTERDAY:
			// YESTERDAY spans D minus one day through D.
			calendar.add(Calendar.DATE, -1);
			break;
		case LAST_WEEK:
			// LAST_WEEK starts six days before D; since it ends at D plus one day, it covers seven
			// calendar days including today.
			calendar.add(Calendar.DATE, -6);
			break;
		// TODAY and any other value start at D.
		default:
			break;
		}
		return calendar.getTimeInMillis();
	}
	
	private static long getCallWindowEndTime(CallTimeWindow callAnalyzeWindow) {
		Calendar calendar = AppUtil.getCurrentDayBeginTime();
		switch (callAnalyzeWindow) {
		case LAST_WEEK:
		case TODAY:
			// TODAY and LAST_WEEK end one day after D. YESTERDAY and any other value end at D, so
			// another value gives a window that is the single instant D.
			calendar.add(Calendar.DATE, 1);
			break;
		default:
			break;
		}
		return calendar.getTimeInMillis();
	}
}
