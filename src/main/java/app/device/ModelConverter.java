package app.device;

import java.util.ArrayList;
import java.util.List;

import items.AppListItem;
import items.AppUsageInfo;
import utils.AppUtils;

public class ModelConverter {
	
	/**
	 * Returns null, not an empty list, when AppUtils.isNotEmpty rejects the input; items are added
	 * as the same objects, without conversion.
	 */
	public static List<AppListItem> convertToTipItems( List<AppUsageInfo> tipsList ) {
		List<AppListItem> appListItem = null;
		if(AppUtils.isNotEmpty(tipsList)) {
			appListItem = new ArrayList<AppListItem>();
			for (AppUsageInfo tipVO : tipsList) {
				appListItem.add(tipVO);
			}
		}
		return appListItem;
	}

}
