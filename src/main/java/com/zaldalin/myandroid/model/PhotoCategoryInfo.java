package com.zaldalin.myandroid.model;

import java.util.Date;

/**
 * It will contain the photo resolution (width x height)
 * It will also contain the average size of the photos which
 * 		have this resolution in the device.
 * It will contain time or date of last updated photo with this
 * 		resolution
 * This class implements the Comparable method.
 * Need to use Collection.Sort method to sort List of this objects.
 *
 */
public class PhotoCategoryInfo implements Comparable<PhotoCategoryInfo>{
	// ---------- Private Members ----------
	private int photoWidth 					= 0;
	/**
	 * Width and height identify the category. The count and total size grow as photos are added.
	 */
	private int photoHeight 				= 0;
	private long lastPhotoTakenOn 			= 0L;	 // Date	
	private long avgCameraPictureSize 		= 0L;		// bytes
	private int countOfPhotos 				= 0;
	private float totalSizeOfPhotos 		= 0; 		// Use to track the total sum
	
	public PhotoCategoryInfo(){}
	
	public PhotoCategoryInfo(int width, int height)
	{
		this.photoWidth  = width;
		this.photoHeight = height;
	}
	
	/**
	 * Divides the running total by the count and truncates. Example: 5,000,000 bytes over 3 photos
	 * gives 1,666,666. With no photos it returns 0 rather than dividing by zero.
	 */
	public long getAverageSizePhoto()
	{
		if(countOfPhotos > 0)
		{
			return (long)(totalSizeOfPhotos/countOfPhotos);
		}
		
		return 0L;
	}

	/**
	 * Called to update the count of photos
	 * of this category
	 */
	public void incrementCountOfPhotos() 
	{
		countOfPhotos++;
	}

	/**
	 * Called to update the total size of photos
	 * belonging to this category
	 * @param value in Bytes
	 */
	public void addToTotalSize(int value) 
	{
		// The total is a float, so very large sums lose byte-level precision.
		totalSizeOfPhotos+=value;		
	}

	// ---------- Getters Methods ----------
	public long getAvgCameraPictureSize() 
	{
		// Returns the value stored through the setter. It is separate from the average computed by
		// getAverageSizePhoto.
		return avgCameraPictureSize;
	}
	
	public int getCountOfPhotos() {
		return countOfPhotos;
	}
	
	public long getLastPhotoTakenOn() {
		return lastPhotoTakenOn;
	}
	
	public int getPhotoHeight() {
		return photoHeight;
	}
	
	public int getPhotoWidth() {
		return photoWidth;
	}
	
	public float getResolutionInMegaPixels()
	{
		// Float multiply. Example: 4000 x 3000 gives 12.0 megapixels.
		float totalPixels = (float) photoWidth * photoHeight;
		
		return totalPixels/1000000;
	}
	
	public float getResolutionInPixels()
	{
		return (float) photoWidth * photoHeight;
	}

	public String getResolutionInWidthAndHeight() 
	{
		return photoWidth + "x" + photoHeight;
	}
	
	@Override
	public int hashCode() 
	{
		// The sum of the sides stays the same when width and height swap, which equals relies on.
		// Example: 4000x3000 and 3000x4000 both hash to 7000.
		return photoHeight + photoWidth;
	}

	// ---------- Setters Methods ----------
	public void setAvgCameraPictureSize(long avgCameraPictureSize) {
		this.avgCameraPictureSize = avgCameraPictureSize;
	}
	
	public void setCountOfPhotos(int countOfPhotos) {
		this.countOfPhotos = countOfPhotos;
	}
	
	public void setLastPhotoTakenOn(long lastPhotoTakenOn) {
		this.lastPhotoTakenOn = lastPhotoTakenOn;
	}
	
	public void setPhotoHeight(int photoHeight) {
		this.photoHeight = photoHeight;
	}
	
	public void setPhotoWidth(int photoWidth) {
		this.photoWidth = photoWidth;
	}
	
	// ----- overridden methods ------
	@Override
	public int compareTo(PhotoCategoryInfo info)    
	{
		// Orders by count of photos, lowest to highest
		int infoCount = 0;
		// A null argument counts as zero photos.
		if(info!=null)
		{
			infoCount = info.getCountOfPhotos();
		}
		int thisCount = countOfPhotos;
		
		int difference = 0;
		if(thisCount > infoCount)
		{
			difference = 1;
		}
		else if( thisCount < infoCount)
		{
			difference = -1;
		}
		else
		{
			difference = 0;
		}

		return difference;
	}	
	
	@Override
	public boolean equals(Object input)  
    {
		if (!(input instanceof PhotoCategoryInfo))
		{
			return false;
		}
		PhotoCategoryInfo photoInfo = (PhotoCategoryInfo)input;
		// Rotated dimensions match, so 4000x3000 equals 3000x4000.
		if ((photoWidth == photoInfo.getPhotoWidth()  &&
			photoHeight == photoInfo.getPhotoHeight() ) ||
			(photoWidth == photoInfo.getPhotoHeight() &&
			photoHeight == photoInfo.getPhotoWidth()  ))
		{
			return true;
		}
		
		return false;
	}  
	
	@Override
	public String toString() 
	{
		StringBuilder info = new StringBuilder();
		
		// Date reads lastPhotoTakenOn as milliseconds since the epoch.
		String temp = "#### PhotoInfo - " + photoWidth + " x " + photoHeight + " | " +
						new Date(lastPhotoTakenOn) + " | " + 
						totalSizeOfPhotos + " | " + countOfPhotos + " | \n";
		info.append(temp);
		
		return info.toString();
	}
}
