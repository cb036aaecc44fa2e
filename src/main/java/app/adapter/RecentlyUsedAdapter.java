/*
 * Shows recently used apps in a RecyclerView and filters them by name. The full list lives in
 * recentApps; AppFilter narrows it by the query, sorts it by SortField.RECENTLY_USED, converts it
 * to list items and stores them in usageEntries, which the bind methods read, then tells
 * RecentlyUsedFragment whether to show the list or an empty message and how many apps matched.
 * Each row shows the app's name, icon, foreground time and a relative last-used date, and is
 * clickable only for apps AppUtils.isManageable accepts.
 */
package app.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camerainfo.RecentlyUsedFragment;
import app.device.InstalledAppsFinder;
import app.device.ModelConverter;
import app.model.AppListItem;
import app.model.AppUsageInfo;
import app.util.AppUtils;
import app.util.SortField;

import com.zaldalin.myandroid.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecentlyUsedAdapter extends RecyclerView.Adapter<RecentlyUsedAdapter.AppViewHolder> implements Filterable {

	/**
	 * Items currently shown; null until a filter run or setUsageEntries fills it, which
	 * getItemCount treats as zero rows.
	 */
	private List<AppListItem> usageEntries;

	/**
	 * Unfiltered source read by every filter run; replacing it through setRecentApps only affects
	 * the display after the next filter run.
	 */
	private List<AppUsageInfo> recentApps = new ArrayList<AppUsageInfo>();

	private Context context;

	/**
	 * Same pattern is used to print the last-used time and, in formatLastUsed, to read it back.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	private final int viewTypeApp = 0;

	private final int viewTypeOther = 1;

	private RecentlyUsedFragment listener = null;

	public RecentlyUsedAdapter(Context context, RecentlyUsedFragment listener) {

		usageEntries = null;
		this.context = context;
		this.listener = listener;
		// Package name and manager are captured once; binding uses them for app names, icons and
		// the manageable check.
		this.packageName = context.getPackageName();
		this.packageManager = context.getPackageManager();
	}

	private String packageName = null;

	private PackageManager packageManager = null;

	private class AppFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = new FilterResults();
			if (recentApps != null) {

				List<AppUsageInfo> values = null;
				// Filter by name only when a query is given
				if (constraint != null && !constraint.toString().equals("")) {
					values = InstalledAppsFinder.filterByName(recentApps, constraint.toString());
				} else {
					// With no query, values is recentApps itself rather than a copy.
					values = recentApps;
				}

				InstalledAppsFinder.sortUsageEntries(SortField.RECENTLY_USED, values);

				results.values = values;
				results.count = values.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			if (results != null) {
				if (results.values != null && results.values instanceof List) {

					List<AppUsageInfo> filterAppInfo = (List<AppUsageInfo>) results.values;
					usageEntries = ModelConverter.convertToListItems(filterAppInfo);

					if (usageEntries != null && usageEntries.size() != 0) {
						listener.showList();
					} else {
						listener.showEmptyMessage();
					}
					notifyDataSetChanged();
				}

				listener.showAppCount(results.count);
			}
		}
	}

	/**
	 * Holds a row's views, looked up once per inflated row so binding avoids repeated findViewById
	 * calls.
	 */
	public static class AppViewHolder extends RecyclerView.ViewHolder {

		private final TextView lastUsedText;

		private final TextView foregroundTimeLabel;

		private final ImageView appIcon;

		private final TextView foregroundTimeValue;

		private final TextView appName;

		private final RelativeLayout rowLayout;

		public AppViewHolder(View view) {

			super(view);
			lastUsedText = (TextView) view.findViewById(R.id.textViewLastUsedDate);
			foregroundTimeLabel = (TextView) view.findViewById(R.id.textViewForegroundTimeText);
			appIcon = (ImageView) view.findViewById(R.id.imageViewAppIcon);
			foregroundTimeValue = (TextView) view.findViewById(R.id.textViewForegroundTimeValue);
			appName = (TextView) view.findViewById(R.id.textViewAppName);
			rowLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutRecentlyUsed);
		}
	}

	/**
	 * Turns a date string written in newPattern into a relative phrase: the today or yesterday
	 * text, or the before text, a day count from AppUtils.toDays of now minus that time, and the
	 * days text. An empty input is returned unchanged, and so is a string that fails to parse.
	 */
	private String formatLastUsed(String oldPattern, String newPattern) {

		String dateString = oldPattern;
		Date date = null;
		if (!TextUtils.isEmpty(oldPattern)) {

			try {
				date = new SimpleDateFormat(newPattern).parse(oldPattern);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				if (AppUtils.isToday(cal)) {
					dateString = context.getString(R.string.today);
				} else if (AppUtils.isYesterday(cal)) {
					dateString = context.getString(R.string.yesterday);
				} else {
					int days = AppUtils.toDays(Calendar.getInstance().getTimeInMillis() - date.getTime());
					dateString = context.getString(R.string.before) + " " + AppUtils.numberFormatting(days) + " "
							+ context.getString(R.string.days);
				}
			} else {
				dateString = oldPattern;
			}
		}
		return dateString;
	}

	@Override
	public void onBindViewHolder(AppViewHolder holder, final int position) {

		// The cast requires the entry at this position to be an AppUsageInfo.
		AppUsageInfo info = (AppUsageInfo) usageEntries.get(position);

		String appName = AppUtils.getAppName(info.getResolveInfo(), this.packageManager);
		holder.appName.setText(appName);
		String timer = formatElapsed(info.getTotalTimeInForeground());
		holder.foregroundTimeValue.setText(timer);
		long time = info.getLastTimeUsed();
		String lastUsed = dateFormat.format(new Date(time));
		// The time is printed and then passed back with the same pattern, so it parses back to the
		// minute and becomes a relative phrase.
		lastUsed = formatLastUsed(lastUsed, "dd/MM/yyyy HH:mm");
		holder.lastUsedText.setText(context.getString(R.string.last_used) + ": " + lastUsed);


		Drawable drawable = info.getResolveInfo().loadIcon(this.packageManager);
		if (drawable != null) {
			// A BitmapDrawable is unwrapped to its bitmap; any other drawable type is set
			// directly.
			if (drawable instanceof BitmapDrawable) {
				Bitmap icon = ((BitmapDrawable) drawable).getBitmap();
				holder.appIcon.setImageBitmap(icon);
			} else {
				holder.appIcon.setImageDrawable(drawable);
			}
		}

		boolean isOpenable = AppUtils.isManageable(this.packageName, info.getAppPackageName());

		if (isOpenable) {

			holder.rowLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					AppUtils.launchApp(info);
				}
			});
		} else {
			// Clearing matters because holders are recycled: a row reused for an app that cannot
			// be opened would otherwise keep the previous app's launcher.
			holder.rowLayout.setOnClickListener(null);
		}
	}

	/**
	 * Picks the largest unit with a non-zero whole count: days, then hours, then minutes, with
	 * anything under a minute as unit 4. Example: 5,400,000 ms is 0 days and 1 hour, so unit 2
	 * with time 1 gives the number 1 and the singular hour text.
	 */
	private String formatElapsed(long timeSpent) {

		String formattedTime = "";
		long time;
		int unit = 0;

		time = TimeUnit.MILLISECONDS.toDays(timeSpent);

		if (time != 0) {
			unit = 1; // days/week
		} else {

			time = TimeUnit.MILLISECONDS.toHours(timeSpent);

			if (time != 0) {
				unit = 2; // hours
			} else {

				time = TimeUnit.MILLISECONDS.toMinutes(timeSpent);

				if (time == 0) {
					unit = 4; // under a minute
					// The seconds value is not shown, because unit 4 sets time to 1 in
					// formatDurationUnit, so anything under a minute reads as one minute.
					time = TimeUnit.MILLISECONDS.toSeconds(timeSpent);

				} else {
					unit = 3; // minutes
				}
			}
		}

		formattedTime = formatDurationUnit(time, unit);

		return formattedTime;
	}

	/**
	 * Maps a count and unit code to the formatted number plus a singular or plural unit string.
	 * Seven days or more become one week, so 10 days shows 1 and the week text. An unknown unit
	 * code returns null, though formatElapsed only passes 1 to 4.
	 */
	private String formatDurationUnit(long time, int unit) {

		int unitResId = 0;

		switch (unit) {

			case 1:
				if (time < 7) {

					unitResId = R.string.days;

					if (time == 1) {
						unitResId = R.string.day;
					}
				} else {
					unitResId = R.string.week;
					time = 1;
				}
				break;

			case 2:

				unitResId = R.string.hours;
				if (time == 1) {
					unitResId = R.string.hour;
				}
				break;

			case 3:
				unitResId = R.string.mins;
				if (time == 1) {
					unitResId = R.string.min;
				}
				break;

			case 4:
				unitResId = R.string.min;
				time = 1;
				break;

			default:
				break;
		}

		String value = null;

		if (unitResId != 0) {
			value = AppUtils.numberFormatting((int) time) + " " + context.getString(unitResId);
		}

		return value;
	}

	@Override
	public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recently_used_fragment_list_row,
				parent, false);

		return new AppViewHolder(view);
	}

	@Override
	public int getItemCount() {

		return usageEntries != null ? usageEntries.size() : 0;
	}

	public void setRecentApps(List<AppUsageInfo> recentApps) {

		this.recentApps = recentApps;
	}

	public void setUsageEntries(List<AppListItem> usageEntries) {

		this.usageEntries = usageEntries;
	}

	@Override
	public int getItemViewType(int position) {

		// AppUsageInfo entries get viewTypeApp and anything else viewTypeOther; onCreateViewHolder
		// inflates the same row layout for both.
		if (usageEntries.get(position) instanceof AppUsageInfo) {
			return viewTypeApp;
		} else {
			return viewTypeOther;
		}
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public Filter getFilter() {

		// A new AppFilter is made on each call, and every one of them reads and writes this
		// adapter's shared lists.
		return new AppFilter();
	}
}
