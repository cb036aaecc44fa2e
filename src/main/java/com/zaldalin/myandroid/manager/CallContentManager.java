/*
 * Finds the contact that owns a phone number and decodes that contact's photo into a Bitmap. It
 * returns null when no contact matches, when the contact has no photo, or when any step throws.
 */
package com.zaldalin.myandroid.manager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.util.AppUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class CallContentManager {
	/**
	 * This method is used to get the contact photo image depending on the
	 * provided phone number.
	 * 
	 * @param phoneNumber
	 *            It is phone number.
	 * @return It is {@link Bitmap} object of contact photo, or null if none.
	 */
	public static Bitmap getContactPhotoImage(String phoneNumber) {
		Cursor cursor = null;
		BufferedInputStream bufferedInputStream = null;
		Bitmap contactPhotoBitmap = null;
		try {
			ContentResolver contentResolver = MyAndroidApplication.getAppContext().getContentResolver();
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			// Only the contact _ID is fetched, and if several contacts match the number, the first
			// row wins.
			cursor = contentResolver.query(uri, new String[] { ContactsContract.PhoneLookup._ID },	null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
				Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
				InputStream inputStream;
				// From Android 4.0 the three-argument overload is available and asks for the
				// high-resolution photo; older versions only offer the two-argument form.
				if (AppUtil.isCurrentVersionICSAndAbove()) {
					inputStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri, true);
				} else {
					inputStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri);
				}
				if(inputStream != null){
					bufferedInputStream = new BufferedInputStream(inputStream);
					contactPhotoBitmap = BitmapFactory.decodeStream(bufferedInputStream);
				}
			}
		} catch (Exception exception) {
			// The result is still null here unless decoding had already finished, and the finally
			// block still closes the stream and cursor.
			return contactPhotoBitmap;
		} finally {
			// This runs on every path, including the early return in the catch.
			AppUtil.closeInputStream(bufferedInputStream);
			AppUtil.closeCursor(cursor);
		}
		return contactPhotoBitmap;
	}
	
	
}
