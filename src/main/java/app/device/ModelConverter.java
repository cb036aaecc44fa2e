package app.device;

import java.util.ArrayList;
import java.util.List;

import app.model.AppListItem;
import app.model.AppUsageInfo;
import app.util.AppUtils;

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
