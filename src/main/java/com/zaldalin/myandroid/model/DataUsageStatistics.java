package com.zaldalin.myandroid.model;

/**
 * Pairs the mobile and total usage counts. The no-argument constructor leaves both at 0.
 */
public class DataUsageStatistics 
{
	// ----------- Private Data Members -----------
	private long mobileInternetUsage	= 0l;
	private long totalInternetUsage		= 0l;
	
	// ----------- Constructor -----------
	public DataUsageStatistics(){}
	/**
	 * Stores both values as given. No relation between them is enforced here.
	 */
	public DataUsageStatistics(long mobileInternetUsage, long totalInternetUsage)
	{
		this.mobileInternetUsage = mobileInternetUsage;
		this.totalInternetUsage  = totalInternetUsage;
	}
	
	// ----------- Getters Methods -----------
	/**
	 * @return mobileInternetUsage
	 */
	public long getMobileInternetUsage() {
		return mobileInternetUsage;
	}

	/**
	 * @return totalInternetUsage
	 */
	public long getTotalInternetUsage() {
		return totalInternetUsage;
	}

	
	// ----------- Setter Methods -----------
	/**
	 * @param mobileInternetUsage the mobileInternetUsage to set
	 */
	public void setMobileInternetUsage(long mobileInternetUsage) {
		this.mobileInternetUsage = mobileInternetUsage;
	}

	/**
	 * @param totalInternetUsage the totalInternetUsage to set
	 */
	public void setTotalInternetUsage(long totalInternetUsage) {
		this.totalInternetUsage = totalInternetUsage;
	}


}
