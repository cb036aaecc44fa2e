package app.util;

import app.model.AppUsageInfo;

import java.text.Collator;
import java.util.Comparator;

/**
 * This class provides logic for the sorting of installed applications' list
 * on basis of its application name.
 */
public class AppNameSorter implements Comparator<AppUsageInfo> {

	/** direction in which sort logic to be applied*/
	private SortDirection sortDirectionEnum = null;
	
	/** application name of current installed application */
	private String textCurrentObject = null;
	
	/** application name of other installed application */
	private String textOtherObject = null;
	
	public AppNameSorter(SortDirection sortDirectionEnum) {
		this.sortDirectionEnum = sortDirectionEnum;
	}
	
	@Override
	public int compare(AppUsageInfo applicationInfoLhs, AppUsageInfo applicationInfoRhs) {
		
		int compareResult = 0;
		
		// Descending swaps the operands, as in the date comparator, so ties stay 0 in both
		// directions.
		if(sortDirectionEnum == SortDirection.ASCENDING) {
			textCurrentObject = applicationInfoLhs.getApplicationName();
			textOtherObject = applicationInfoRhs.getApplicationName();
		} else {
			textCurrentObject = applicationInfoRhs.getApplicationName();
			textOtherObject = applicationInfoLhs.getApplicationName();
		}
		
		// If either name is null the pair counts as equal (0) and keeps its relative order under a
		// stable sort.
		if(textCurrentObject != null && textOtherObject != null) {
			// Ordering follows the app locale's collation rules, and leading or trailing
			// whitespace is ignored through trim().
			Collator collator = Collator.getInstance(AppUtils.getApplicationLocale());
			compareResult = collator.compare(textCurrentObject.trim(), textOtherObject.trim());
		}
		
		return compareResult;
	}
}
