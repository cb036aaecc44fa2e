package com.zaldalin.myandroid.model;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Status 2 is the default, so a newly built detail counts as usable before any resolutions are
 * known.
 */
public class CameraDetail 
{
	// ---------- Private Members ----------
	private String					cameraPosition			=	null;
	private ArrayList<CameraResolution>	cameraResoutions		=	null;
	private int						cameraStatus			=	2;

	// ---------- Public Methods ----------
	public boolean isUsable()
	{
		// Status 1 is usable only with at least one resolution. Status 2 is usable regardless, and
		// any other status is not.
		if (cameraStatus == 1						&& 
			cameraResoutions != null && cameraResoutions.size() > 0)				
		{
			return true;
		}
		else if (cameraStatus == 2)	
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Method returns the max resolution.
	 * @return	CameraResolution		The resolution with maximum Width x Height <br/>
	 * 			OR <br/>
	 * 			null					If Camera contains no Resolution <br/>
	 */
	public CameraResolution getMaxCameraResolution()
	{
		if (cameraResoutions != null && cameraResoutions.size() > 0)
		{
			// Relies on CameraResolution.compareTo, so the pick is by pixel area, not by width or
			// height alone.
			return Collections.max(cameraResoutions);
		}
		
		return null;
	}
	
	/**
	 * @return	float In Mega Pixels
	 */
	public float getMaxCameraResolutionInMegaPixels()
	{
		CameraResolution cameraResolution = getMaxCameraResolution();
		
		float mpx = 0;
		
		if (cameraResolution != null)
		{
			// The cast makes this a float multiply. Example: 4000 x 3000 gives 12.0 megapixels.
			// With no resolution the result stays 0.
			float totalPixels = (float) cameraResolution.getResolutionWidth()  *
								cameraResolution.getResolutionHeight();
			
			mpx  = totalPixels/1000000;
		}
		
		return mpx;
	}
	
	/**
	 * Method returns the second max resolution.
	 * @return	CameraResolution		The resolution with Second maximum Width x Height <br/>
	 * 			OR <br/>
	 * 			the only resolution		If Camera contains a single Resolution <br/>
	 * 			OR <br/>
	 * 			null					If Camera contains no Resolution <br/>
	 */
	public CameraResolution getSecondMaxCameraResolution()
	{
		if (cameraResoutions == null || cameraResoutions.isEmpty())
		{
			return null;
		}
		
		// Sorts the shared list in place by area, so anyone holding it from getCameraResoutions
		// sees the new order.
		Collections.sort(cameraResoutions);
		
		int arraySize = cameraResoutions.size();
		int index = 0;
		
		// With two or more entries, the one before last is the second largest. A single entry is
		// returned itself.
		if (arraySize >= 2)
		{
			index = arraySize - 2;
		}
		else
		{
			index = arraySize - 1;
		}
		
		return cameraResoutions.get(index);
	}

	@Override
	public String toString() 
	{
		StringBuilder camDetails = new StringBuilder();
		
		String temp = "########## CameraDetail Begin ########## "  + "\n";
		camDetails.append(temp);
		
		temp = "Camera Position: " + cameraPosition + "\n";
		camDetails.append(temp);
		
		if (cameraResoutions != null)
		{
			for (CameraResolution resolution : cameraResoutions) 
			{
				if (resolution != null)
				{
					temp = resolution + "\n";
					camDetails.append(temp);
				}
			}
		}
		
		temp = "########## CameraDetail End ##########" ;
		camDetails.append(temp);
		
		return camDetails.toString();
	}
	
	// ---------- Getter Methods ----------
	public String getCameraPosition() {
		return cameraPosition;
	}
	public ArrayList<CameraResolution> getCameraResoutions() {
		return cameraResoutions;
	}
	public int getCameraStatus() {
		return cameraStatus;
	}

	// ---------- Setters Methods ----------
	public void setCameraPosition(String cameraPosition) {
		this.cameraPosition = cameraPosition;
	}
	public void setCameraResoutions(ArrayList<CameraResolution> cameraResoutions) {
		this.cameraResoutions = cameraResoutions;
	}
	public void setCameraStatus(int cameraStatus) {
		this.cameraStatus = cameraStatus;
	}


}
