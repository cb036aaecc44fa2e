/*
 * Holds a camera resolution as a width and a height, both 0 until set. Resolutions are ordered by
 * pixel count, so sorting them or taking a maximum ranks them by area. Two shapes with equal area,
 * such as 1600 x 1200 and 1200 x 1600, compare as equal.
 */
package com.zaldalin.myandroid.model;

public class CameraResolution implements Comparable<CameraResolution>
{
	// ---------- Private Members ----------
	private int resolutionWidth 	=	0; 
	private int resolutionHeight	=	0;
	
	@Override
	public int compareTo(CameraResolution resolution)
	{
		int thisPixels = this.resolutionHeight * this.resolutionWidth;
		int thatPixels = resolution.resolutionHeight * resolution.resolutionWidth;
		
		// The signed difference is positive when this resolution has more pixels; for example,
		// 4000 x 3000 against 1920 x 1080 gives 12000000 - 2073600.
		return (thisPixels - thatPixels);
	}
	
	// ---------- Getter Methods ----------
	
	public int getResolutionWidth() {
		return resolutionWidth;
	}
	public int getResolutionHeight() {
		return resolutionHeight;
	}
	public float getResolutionInMegaPixels()
	{
		float totalPixels = (float) resolutionWidth * resolutionHeight;
		
		// Divides by one million, so 4000 x 3000 gives 12.0 megapixels.
		return totalPixels/1000000;
	}
	public float getResolutionInPixels()
	{
		return (float) resolutionWidth * resolutionHeight;
	}

	// ---------- Setters Methods ----------
	public void setResolutionHeight(int resolutionHeight) {
		this.resolutionHeight = resolutionHeight;
	}
	public void setResolutionWidth(int resolutionWidth) {
		this.resolutionWidth = resolutionWidth;
	}
	

	@Override
	public String toString() 
	{
		return "CameraResolution: " +
				"Width x Height = " + resolutionWidth + " x "  + resolutionHeight;
	}
	
}
