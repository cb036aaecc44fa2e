/*
 * Groups the images in MediaStore whose file path starts with a given prefix into categories by
 * width and height, counting the photos in each and summing their sizes. Rows are read newest
 * first, so the date stored when a category is first seen is that of its latest photo. A HashMap
 * finds the existing category for a pair of dimensions. An ArrayList keeps the categories in the
 * order they were first seen, and that list is what gets returned.
 */
package com.zaldalin.myandroid.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.model.PhotoCategoryInfo;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CameraContentManager {

	/**
	 * This method is used to get the photo informations of a particular
	 * location, grouped by photo size.
	 * 
	 * @param pictureFolderLocation
	 *            It is picture folder location.
	 * @return It is list of {@link PhotoCategoryInfo} object
	 * which contains the photos information based on size and photo location.
	 */
	public static ArrayList<PhotoCategoryInfo> getAggregatedPhotoInfo(String pictureFolderLocation) {
		Cursor cursor = null;
		HashMap<PhotoCategoryInfo, PhotoCategoryInfo> hashMapPhotos = new HashMap<PhotoCategoryInfo, PhotoCategoryInfo>();
		String columnSize = MediaStore.Images.Media.SIZE;
		String columDateTaken = MediaStore.Images.Media.DATE_TAKEN;
		String columnNameData = MediaStore.Images.Media.DATA;
		String columnNameWidth = MediaStore.Images.Media.WIDTH;
		String columnNameHeight = MediaStore.Images.Media.HEIGHT;
		String where = columnNameData + " LIKE ? " ;
		String orderBy = columDateTaken + " DESC ";
		// "%" makes this a prefix match with no separator required, so "/x/Camera" also matches
		// paths under "/x/Camera2". Any "_" or "%" inside the location also acts as a LIKE
		// wildcard.
		String [] selection = new String[]{pictureFolderLocation + "%"};
		ArrayList<PhotoCategoryInfo> listPhotoInfo = new ArrayList<PhotoCategoryInfo>();
		
		int width;
		int height;
		Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		try {
			Context context = MyAndroidApplication.getAppContext();
			ContentResolver contentResolver = context.getContentResolver();
			cursor = contentResolver.query(queryUri, null, where, selection, orderBy);
			if (cursor != null && cursor.moveToFirst()) {
				int indexSize = cursor.getColumnIndex(columnSize);
				int indexDateTaken = cursor.getColumnIndex(columDateTaken);
				int indexWidth = cursor.getColumnIndex(columnNameWidth);
				int indexHeight = cursor.getColumnIndex(columnNameHeight);
				do {
					width = cursor.getInt(indexWidth);
					height = cursor.getInt(indexHeight);
					int photoSize = cursor.getInt(indexSize);
					PhotoCategoryInfo tempPhotoCategoryInfo = new PhotoCategoryInfo(width, height);
					// A throwaway key is used for the lookup, so finding an existing category
					// depends on how PhotoCategoryInfo defines equals and hashCode.
					PhotoCategoryInfo photoCategoryInfo = hashMapPhotos.get(tempPhotoCategoryInfo);
					boolean isNewCategory = false;
					if (photoCategoryInfo == null) {
						photoCategoryInfo = tempPhotoCategoryInfo;
						isNewCategory = true;
						long dataTakenOn = cursor.getLong(indexDateTaken);
						tempPhotoCategoryInfo.setLastPhotoTakenOn(dataTakenOn);

					}
					// Counts and sizes are added before the new-category check, so a category's
					// first photo is counted too.
					photoCategoryInfo.incrementCountOfPhotos();
					photoCategoryInfo.addToTotalSize(photoSize);
					// A category is stored only the first time it is seen. Later rows update the
					// same object in place, so the map and the list both see the totals.
					if (isNewCategory == true) {
						hashMapPhotos.put(tempPhotoCategoryInfo,photoCategoryInfo);
						listPhotoInfo.add(tempPhotoCategoryInfo);
					}

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// After a failure, the categories gathered so far are still returned.
			e.printStackTrace();
		} finally {
			AppUtils.closeCursor(cursor);
		}
		return listPhotoInfo;
	}
}
