/*
 * Queries the MediaStore for images whose file path starts with the given directory, newest first,
 * and groups them into PhotoCategoryInfo entries by width and height. Each category takes its date
 * from the first photo seen at that size, which with the descending order is the newest, and keeps
 * a running photo count and total byte size. Errors are printed and the categories built so far
 * are returned.
 */
package app.device;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.model.PhotoCategoryInfo;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils;

public class PhotoLibrary {


	public static ArrayList<PhotoCategoryInfo> queryPhotoCategories(String dcimPath){

		// groups the photos below the given path by resolution
		HashMap<PhotoCategoryInfo, PhotoCategoryInfo> categoriesMap = new HashMap<>();

		String[] projection;
		// The trailing % added to the argument below makes LIKE a prefix match on the file path.
		String SELECTION = MediaStore.Images.Media.DATA + " LIKE ? ";
		String ORDERBY = MediaStore.Images.Media.DATE_TAKEN + " DESC ";
		String[] selectionArgs = {
				dcimPath+"%",
		};



		ArrayList<PhotoCategoryInfo> photoCategories = new ArrayList<>();

		Context app = MyAndroidApplication.getAppContext();

		Cursor cursor = null;
		// A null projection asks for all columns.
		projection = null;
		try {
			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			cursor = app.getContentResolver().query(uri, projection, SELECTION, selectionArgs, ORDERBY);
			if (cursor != null) {
				if(cursor.moveToFirst()){
					int sizeIdx, dateIdx, widthIdx, heightIdx;
					sizeIdx = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
					dateIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
					widthIdx = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
					heightIdx = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
					do{

						int width = 0;
						int height = 0;
						int photoSize = 0;
						width = cursor.getInt(widthIdx);
						height = cursor.getInt(heightIdx);
						photoSize = cursor.getInt(sizeIdx);

						PhotoCategoryInfo category = new PhotoCategoryInfo(width, height);

						PhotoCategoryInfo existingCategory = categoriesMap.get(category);
						if(existingCategory == null){
							// category doesn't exist add to map and list
							category.setLastPhotoTakenOn(cursor.getLong(dateIdx));
							categoriesMap.put(category, category);
							photoCategories.add(category);
						}
						else{
							category = existingCategory;
						}
						category.incrementCountOfPhotos();
						category.addToTotalSize(photoSize);

					}while(cursor.moveToNext());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}finally {
			// Runs whether or not the query or a row read throws.
			AppUtils.closeCursor(cursor);
		}

		return photoCategories;
	}

}
