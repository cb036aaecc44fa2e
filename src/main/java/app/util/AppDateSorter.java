package app.util;

import app.model.AppUsageInfo;

import java.util.Comparator;

/**
 * This class provides logic for the sorting of installed applications' list
 * on basis of its installation date.
 */
public class AppDateSorter implements Comparator<AppUsageInfo> {

	/** The direction in which sort logic to be applied*/
	private SortDirection sortDirectionEnum = null;
	
	/** The current installation date time in milliseconds*/
	private long currentInstallationDateInMillis = 0;
	
	/** The date time in milliseconds of other installed application*/
	private long otherInstallationDateInMillis = 0;
	
	public AppDateSorter(SortDirection sortDirectionEnum) {
		this.sortDirectionEnum = sortDirectionEnum;
	}
	
	@Override
	public int compare(AppUsageInfo applicationInfoLhs, AppUsageInfo applicationInfoRhs) {
		
		int compareResult = 0;
		
		// Descending swaps the operands instead of negating the result, so equal dates still give
		// 0 in either direction.
		if(sortDirectionEnum == SortDirection.ASCENDING) {
			currentInstallationDateInMillis = applicationInfoLhs.getInstallationDate();
			otherInstallationDateInMillis = applicationInfoRhs.getInstallationDate();
		} else {
			currentInstallationDateInMillis = applicationInfoRhs.getInstallationDate();
			otherInstallationDateInMillis = applicationInfoLhs.getInstallationDate();
		}
		
		// Compared explicitly rather than by subtracting the longs, because a large gap cast to
		// int could flip the sign.
		if (currentInstallationDateInMillis < otherInstallationDateInMillis) {
			compareResult = -1;
		} else  if (currentInstallationDateInMillis > otherInstallationDateInMillis) {
			compareResult = 1;
		}
		
		return compareResult;
	}
}
