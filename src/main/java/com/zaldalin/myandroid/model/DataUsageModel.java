package com.zaldalin.myandroid.model;

/**
 * Plain record of one usage sample. Times stay as strings and are not parsed here, so their format
 * is whatever the writer set. The data counters default to 0.
 */
public class DataUsageModel
{
	String timeStamp, startTime, endTime ;
	long mobileData,totalData ;

	/**
	 * @return the endTime
	 */
	public String getEndTime()
	{
		return endTime;
	}

	/**
	 * @return the mobileData
	 */
	public long getMobileData()
	{
		return mobileData;
	}


	/**
	 * @return the startTime
	 */
	public String getStartTime()
	{
		return startTime;
	}


	/**
	 * @return the timeStamp
	 */
	public String getTimeStamp()
	{
		return timeStamp;
	}


	/**
	 * @return the totalData
	 */
	public long getTotalData()
	{
		return totalData;
	}


	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}


	/**
	 * @param mobileData the mobileData to set
	 */
	public void setMobileData(long mobileData)
	{
		this.mobileData = mobileData;
	}


	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}


	/**
	 * @param timeStamp the timeStamp to set
	 */
	public void setTimeStamp(String timeStamp)
	{
		this.timeStamp = timeStamp;
	}


	/**
	 * @param totalData the totalData to set
	 */
	public void setTotalData(long totalData)
	{
		this.totalData = totalData;
	}





}
