/*
 * Copies AppUsageInfo entries into a new List<AppListItem>, which compiles because each
 * AppUsageInfo is an AppListItem; when AppUtils.isNotEmpty rejects the input, the result is null
 * rather than an empty list.
 */
package app.device;

import java.util.ArrayList;
import java.util.List;

import app.model.AppListItem;
import app.model.AppUsageInfo;
import app.util.AppUtils;

public class ModelConverter {
	
	public static List<AppListItem> convertToListItems( List<AppUsageInfo> usageList ) {
		List<AppListItem> listItems = null;
		if(AppUtils.isNotEmpty(usageList)) {
			listItems = new ArrayList<AppListItem>();
			for (AppUsageInfo usageInfo : usageList) {
				listItems.add(usageInfo);
			}
		}
		return listItems;
	}

}
