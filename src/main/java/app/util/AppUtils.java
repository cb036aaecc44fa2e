package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;
import app.config.AppConfig;
import app.model.AppUsageInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This class is the utility class, contains methods for different purposes.
 */
public class AppUtils {

	
	/**
	 * True on API level 14 (Ice Cream Sandwich) or higher. Returns false if the check throws.
	 */
	public static boolean isCurrentVersionICSAndAbove() {
		boolean isAPILevelICSAndAbove = false;
		try {
			isAPILevelICSAndAbove = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
		} catch (Exception e) {
		}
		return isAPILevelICSAndAbove;
	}
	
	/**
	 * This method returns a new AdRequest object.
	 * @return
	 */
	public static AdRequest getAdRequest() {
		// A plain request with nothing added to the builder.
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		
		return adRequestBuilder.build();
	}
	
	/**
	 * This method checks whether a secondary external storage is available. 
	 * Returns true if the secondary path differs from the primary external storage 
	 * path and its contents differ from those of the primary external storage.
	 * 
	 * @param secondaryExternalStoragePath
	 * @return
	 */
	public static boolean areTwoExternalMemoryCardsAvailable(String secondaryExternalStoragePath) {
		// True only when the paths differ (ignoring case) and compareArrays finds the listings
		// different. A null listing counts as different. Any exception, such as a null path, gives
		// false.
		boolean isTwoExternalMemCardAvailable = false;
		try {
			
			String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
			File fileExternalStoragePath = new File(externalStoragePath);
			String[] fileExternalStoragePathFiles  = fileExternalStoragePath.list();
			
			File secondaryExternalStoragePathFile = new File(secondaryExternalStoragePath);
			String[] secondaryExternalStoragePathFiles = secondaryExternalStoragePathFile.list();
			
			if (!externalStoragePath.equalsIgnoreCase(secondaryExternalStoragePath) && 
				(!AppUtils.compareArrays(fileExternalStoragePathFiles, secondaryExternalStoragePathFiles))) {
				isTwoExternalMemCardAvailable = true;
			}
		} catch(Exception e) {
			isTwoExternalMemCardAvailable = false;
		}
		
		return isTwoExternalMemCardAvailable;
	}
	
	
	/**
	 * This method converts the first character of each word of inputString to upper case.
	 * 
	 * @param inputString
	 * @return
	 */
	public static String convertFirstCharOfWordsToUpperCase(String inputString) {
		// Splits on single whitespace characters and rejoins with one space, so "my\tapp" becomes
		// "My App". An empty word, from a double space or empty input, makes charAt(0) throw, and
		// the input is then returned unchanged. Null input is also returned as is.
		try {
			
			StringBuilder result = new StringBuilder(inputString.length());
			String[] words = inputString.split("\\s");
			int l = words.length;
			for(int i=0;i<l;i++) {
				if(i>0) 
					result.append(" ");
				result.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
			}
			
			inputString = result.toString();
		} catch(Exception e) {
		}
		
		return inputString;
	}
	
	/**
	 * This method removes the end zeros from input of form 
	 * <prefix part> <abbrevation unit>.
	 * for e.g.
	 * input: 1.00 GB, output: 1 GB
	 * 
	 * input: 1.30 GB, output: 1.30 GB
	 * 
	 * @param inputString
	 * @return
	 */
	public static String removeEndZerosFromSize(String inputString) {
		
		try {
			
			StringBuilder result = new StringBuilder();
			// Example: "1.00 GB" splits into "1" and "00", which parses to 0, giving "1 GB". "1.30
			// GB" is rebuilt unchanged. Input without "." or without a second word is returned as
			// given.
			String[] words = inputString.split("\\s");
			
			// will contain the first word.
			String numericValue = words[0];
			if(numericValue.contains(".")) {
				String[] decimalArray =  numericValue.split("\\.");
				result.append(decimalArray[0]);
				int decimalDigit = Integer.parseInt(decimalArray[1]);
				if(decimalDigit != 0) {
					result.append(".");
					result.append(decimalArray[1]);
				}
				result.append(" ");
				result.append(words[1]);
				inputString = result.toString();
			}
			
		} catch(Exception e) {
			
		}
		
		return inputString;
	}
	
	
	/**
	 * This method inserts space between number and alphabet.
	 * For e.g. input: 1.00GB, output: 1.00 GB
	 * 
	 * @param inputString
	 * @return
	 */
	public static String seperateValueBySpace(String inputString) {
		try {
			// Only the first letter gets a space before it. Example: "1.00GB" becomes "1.00 GB",
			// and removeEndZerosFromSize then turns that into "1 GB".
			boolean isSpaceAppended = false;
			StringBuilder builder = new StringBuilder();
			char[] charArray = inputString.toCharArray();
			for(int i = 0; i < charArray.length; i++) {
				if(Character.isLetter(charArray[i]) == true) {
					if(isSpaceAppended == false) {
						// Append space before the first occurrence of the letter.
						isSpaceAppended = true;
						builder.append(" ");
					}
				} 
				builder.append(charArray[i]);
			}
			inputString = AppUtils.removeEndZerosFromSize(builder.toString());
		} catch(Exception e) {
			
		}
		return inputString;
	}
	
	
	/**
	 * This method compares the contents of both arrays upto first five values 
	 * and returns the boolean depending upon if both arrays have same values or 
	 * not upto first five values.
	 * 
	 * @param array1
	 * @param array2
	 * @return
	 */
	public static boolean compareArrays(String[] array1, String[] array2) {
		// False if either array is null. Otherwise the lengths must match, and then only the first
		// min(5, length) entries are compared in order. Two 8-entry arrays equal in their first
		// five entries count as the same.
		boolean areArraysSame = false;
		int numberOfFilesToCheck = 5;
		
		if(array1 != null && array2 != null) {
			
			if(array1.length == array2.length) {
				areArraysSame = true;
			}
			
			int lengthOfArray = array1.length;
			if(lengthOfArray <= numberOfFilesToCheck) {
				numberOfFilesToCheck = lengthOfArray;
			}
			
			for(int i=0; areArraysSame && i<numberOfFilesToCheck; i++) {
				if(array1[i].equals(array2[i]) == false) {
					areArraysSame = false;
					break;
				}
			}
		}
		return areArraysSame;
	}
	
	/**
	 * This method safely closes the cursor.
	 * 
	 * @param cursor
	 */
	public static void closeCursor(Cursor cursor) {
		// Null is ignored and any close failure is swallowed. The stream, writer and connection
		// helpers below follow the same rule.
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * This method safely closes the InputStream.
	 * 
	 * @param inputStream
	 */
	public static void closeInputStream(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * This method safely closes the OutputStream.
	 * 
	 * @param outputStream
	 */
	public static void closeOutputStream(OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * This method safely closes the Writer.
	 * 
	 * @param writer
	 */
	public static void closeWriter(Writer writer) {
		if (writer != null) {
			try {
				writer.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * This method safely disconnects the HttpURLConnection.
	 * 
	 * @param httpURLConnection
	 */
	public static void disconnectHttpURLConnection(HttpURLConnection httpURLConnection) {
		if (httpURLConnection != null) {
			try {
				httpURLConnection.disconnect();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * This method returns the current day begin time. In other words, it returns the current date time
	 * with time begin from 00:00 in 24 Hours format.
	 * 
	 * @return the current day begin time.
	 */
	public static Calendar getCurrentDayBeginTime() {
		// Uses the default time zone and locale. The result is midnight at the start of today.
		Calendar todayCal = Calendar.getInstance();
		todayCal.set(Calendar.HOUR_OF_DAY , 0);
		todayCal.set(Calendar.MINUTE , 0);
		todayCal.set(Calendar.SECOND, 0);
		todayCal.set(Calendar.MILLISECOND, 0);
		return todayCal;
	}
	
	public static String getCallDuration(long callDuration) {
		Context context = MyAndroidApplication.getAppContext();
		
		String callDurationText = null;
		// Duration is given in seconds; convert to milliseconds.
		callDuration = callDuration*1000L;
		
		// Example: 3725 s becomes 3,725,000 ms, which gives hours 1, minutes 2 and seconds 5.
		int diffSeconds = (int) (callDuration / (1000) % 60);
		int diffMinutes = (int) (callDuration / (60 * 1000) % 60);
		int diffHours = (int) (callDuration / (60 * 60 * 1000));
		
		String secondsText = context.getString(R.string.call_in_seconds);
		String minutesText = context.getString(R.string.call_in_minutes);
		String hoursText = context.getString(R.string.call_in_hours);
		
		// Under 1 min shows seconds. From 1 to under 5 min shows minutes and seconds. From 5 to
		// under 60 min shows minutes only. From 1 h it shows hours and minutes and drops seconds,
		// so 3725 s gives "1 <hours> 2 <minutes>". Negative input falls into the first branch.
		if(callDuration < 60000L) {
			callDurationText = numberFormatting(diffSeconds) + " " + secondsText;
		} else if(callDuration >= 60000L && 
				  callDuration < 300000L) {
			callDurationText = numberFormatting(diffMinutes) + " " + minutesText + " " +
							   numberFormatting(diffSeconds) + " " + secondsText;
		} else if (callDuration >= 300000L &&
				   callDuration < 3600000L) {
			callDurationText = numberFormatting(diffMinutes) + " " + minutesText;
		} else if (callDuration >= 3600000L) {
			callDurationText = numberFormatting(diffHours) + " " + hoursText + " " +
					           numberFormatting(diffMinutes) + " " + minutesText;
		}
		
		return callDurationText;
	}
	
	public static String getCallDurationForArabic(long callDuration) {
		Context context = MyAndroidApplication.getAppContext();
		
		String callDurationText = null;
		// Duration is given in seconds; convert to milliseconds.
		callDuration = callDuration*1000L;
		
		int diffSeconds = (int) (callDuration / (1000) % 60);
		int diffMinutes = (int) (callDuration / (60 * 1000) % 60);
		int diffHours = (int) (callDuration / (60 * 60 * 1000));
		
		String secondsText = context.getString(R.string.call_in_seconds);
		String minutesText = context.getString(R.string.call_in_minutes);
		String hoursText = context.getString(R.string.call_in_hours);
		
		// Same ranges as getCallDuration, but each label comes before its number and the smaller
		// unit is written first.
		if(callDuration < 60000L) {
			callDurationText = secondsText + " " + numberFormatting(diffSeconds);
		} else if(callDuration >= 60000L && 
				  callDuration < 300000L) {
			callDurationText = secondsText + " " + numberFormatting(diffSeconds) + " " + minutesText +
							   " " + numberFormatting(diffMinutes);
		} else if (callDuration >= 300000L &&
				   callDuration < 3600000L) {
			callDurationText = minutesText + " " + numberFormatting(diffMinutes);
		} else if (callDuration >= 3600000L) {
			callDurationText = minutesText + " " + numberFormatting(diffMinutes) + " " +
					           hoursText + " " + numberFormatting(diffHours);
		}
		
		return callDurationText;
	}
	
	public static String getCallTime(long callTime) {
		// "h:mm a" is a 12-hour clock with an AM/PM marker in the app locale. Gives null if
		// formatting fails.
		return getFormattedDate(callTime, "h:mm a");
	}
	
	public static String numberFormatting(int number){
		String formattedNumber;
		try {
	        // Grouping is off, so 1234 prints without a separator. Digits follow the app locale.
	        NumberFormat formatter = NumberFormat.getInstance(getApplicationLocale());
	        formatter.setGroupingUsed(false); 
	        formattedNumber = formatter.format(number);
		} catch(Exception e) {
			formattedNumber = String.valueOf(number);
		}
        return formattedNumber;
    }
	
	public static String toLocaleBasedDecimalFormat(float decimalNumber){
        String formattedNumber;
        try {
	        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppUtils.getApplicationLocale());
	        // "##.#" keeps at most one fractional digit, so 2.46 becomes "2.5" and 3.0 becomes
	        // "3". The decimal separator comes from the locale. On failure the result falls back
	        // to String.valueOf.
	        decimalFormat.applyPattern("##.#");
	        formattedNumber = decimalFormat.format(decimalNumber);
        } catch(Exception e) {
        	formattedNumber = String.valueOf(decimalNumber);
        }
        return formattedNumber;
    }
	
	public static String toLocaleBasedDecimalFormat(double decimalNumber){
        String formattedNumber;
        try {
	        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppUtils.getApplicationLocale());
	        // Same pattern and fallback as the float overload.
	        decimalFormat.applyPattern("##.#");
	        formattedNumber = decimalFormat.format(decimalNumber);
        } catch(Exception e) {
        	formattedNumber = String.valueOf(decimalNumber);
        }
        return formattedNumber;
    }
	public static String toLocaleBasedNumberConversion(int number){
        String formattedNumber;
        try {
	        // Same as numberFormatting: locale digits and no grouping separators.
	        NumberFormat formatter = NumberFormat.getInstance(AppUtils.getApplicationLocale());
	        formatter.setGroupingUsed(false); 
	        formattedNumber = formatter.format(number);
        } catch(Exception e) {
        	formattedNumber = String.valueOf(number);
        }
        return formattedNumber;
    }
	
	public static String toLocaleBasedNumberConversion(double number){
        String formattedNumber;
        try {
	        NumberFormat formatter = NumberFormat.getInstance(AppUtils.getApplicationLocale());
	        formatter.setGroupingUsed(false); 
	        formattedNumber = formatter.format(number);
        } catch(Exception e) {
        	formattedNumber = String.valueOf(number);
        }
        return formattedNumber;
    }
	
	public static String getFormattedDate(long milliseconds, String format) {
		String dateString = null;
		try {
			Locale currentLocale = getApplicationLocale();
			
			// An invalid pattern throws inside the try, and null is returned.
			SimpleDateFormat dateFormat = new SimpleDateFormat(format, currentLocale);
			dateString = dateFormat.format(new Date(milliseconds));
		} catch(Exception e) {
		}
		
		return dateString;
	}
	
	public static boolean containsData(String stringObj) {
		boolean isEmpty = false;
		// Whitespace-only text counts as having no data.
		if(stringObj == null || stringObj.trim().equals("")) {
			isEmpty = true;
		}
		return !isEmpty;
	}

	public static boolean isEmpty(List<?> list) {
		boolean isEmpty = false;
		if(list == null || list.size() == 0) {
			isEmpty = true;
		}
		return isEmpty;
	}
	
	public static boolean isNotEmpty(List<?> list) {
		return !isEmpty(list);
	}
	
	public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return netInfo != null && netInfo.isConnected();
    }
	
	public static int getImageResourceId(String name) {
		Context context = MyAndroidApplication.getAppContext();
		String resourcePackageName = context.getPackageName();
		// getIdentifier returns 0 when no drawable with that name exists in the app package.
		return context.getResources().getIdentifier(name, "drawable", resourcePackageName);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static boolean getLayoutDirection(Context context)
	{	
		// True only when the default language is in the supported list, the API level is at least
		// 17 and the configuration is right-to-left. The runtime check guards the call that
		// @TargetApi allows.
		boolean isLayoutRToL = false;
		int currentapiVersion = Build.VERSION.SDK_INT;
		Locale locale = Locale.getDefault();
		boolean isSupportedLang = isSupportedLanguage(locale);
		if (isSupportedLang == true && currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			Configuration config = context.getResources().getConfiguration();
			if(config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
				isLayoutRToL = true;
			}
		}
		return isLayoutRToL;
	}
	
	public static boolean isSupportedLanguage(Locale locale) {
		String[] supportedlangs = AppConfig.supportedLangs;
		boolean isSupportedLang = false;
		for(String supportedlang : supportedlangs) {
			// Language codes are compared case-insensitively against AppConfig.supportedLangs.
			if(supportedlang.equalsIgnoreCase(locale.getLanguage())) {
				isSupportedLang = true;
				break;
			}
		}
		return isSupportedLang;
	}
	
	public static String removePrefixSuffix(String text, String prefixSuffixText) {
		// Removes at most one occurrence at each end, so removePrefixSuffix("\"abc\"", "\"") gives
		// "abc".
		String textAfterChange = removePrefix(text, prefixSuffixText);
		return removeSuffix(textAfterChange, prefixSuffixText);
	}
	
	public static String removePrefix(String text, String prefixText) {
		if(containsData(text) && containsData(prefixText)) {
			int lengthPrefixText = prefixText.length();
			int lengthText = text.length();
		
			// The length check keeps the result non-empty: "ab" with prefix "ab" is returned
			// unchanged.
			if((text.startsWith(prefixText)) && (lengthText > lengthPrefixText)) {
				text = text.substring(lengthPrefixText);
			}
		}
		return text;
	}
	
	public static String removeSuffix(String text, String suffixText) {
		if(containsData(text) && containsData(suffixText)) {
			int lengthSuffixText = suffixText.length();
			int lengthText = text.length();
		
			// Same non-empty rule as removePrefix: text equal to the suffix is kept.
			if((text.endsWith(suffixText)) && (lengthText > lengthSuffixText)) {
				text = text.substring(0, lengthText - lengthSuffixText);
			}
		}
		return text;
	}
	
	public static Locale getApplicationLocale() {
		Locale locale = Locale.getDefault();
		boolean isSupportedLanguage = isSupportedLanguage(locale);
		// An unsupported default language falls back to English, so formatting and collation only
		// ever use a supported language.
		if(!isSupportedLanguage) {
			locale = Locale.ENGLISH;
		}
		return locale;
	}
	
	public static void updateConfigurtionWithLocale() {
		// The configuration is replaced only when the default language is unsupported, and the new
		// Configuration carries only the locale. Failures are ignored.
		try {
			Configuration configuration = new Configuration();
			Context context = MyAndroidApplication.getAppContext();
			boolean isSupportedLanguage = isSupportedLanguage(Locale.getDefault());
			if(!isSupportedLanguage) {
				configuration.locale = getApplicationLocale();
				context.getResources().updateConfiguration(configuration, null);
			}
		} catch(Exception e) {
		}
	}

	/**
	 * The display's density in dots per inch.
	 */
	public static int getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * A dimension resource in dp, for sums with other dp values.
	 */
	public static float getDimensionSize(Context context, int dimenId) {
		return context.getResources().getDimension(dimenId) / context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The label a launcher shows for the activity, else the ResolveInfo's, else "".
	 */
	public static String getAppName(ResolveInfo resolveInfo, PackageManager pm) {
		String name = null;
		ActivityInfo info = resolveInfo.activityInfo;
		if (info != null) {
			CharSequence label = info.loadLabel(pm);
			if (label != null) {
				name = label.toString();
			}
		}
		if (name == null) {
			CharSequence label = resolveInfo.loadLabel(pm);
			if (label != null) {
				name = label.toString();
			}
		}
		return name == null ? "" : name;
	}

	/**
	 * Whether a row may be opened or removed: any app but this one.
	 */
	public static boolean isManageable(String ownPackageName, String packageName) {
		return packageName == null || !packageName.equals(ownPackageName);
	}

	public static boolean isSystemApp(Context context, String packageName) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
			return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Asks the system to confirm uninstalling the package.
	 */
	public static void uninstallApp(String packageName) {
		Context context = MyAndroidApplication.getAppContext();
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		try {
			context.startActivity(uninstallIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A system app can't be uninstalled: say so instead.
	 */
	public static void handleSystemAppUninstall() {
		Toast.makeText(MyAndroidApplication.getAppContext(), R.string.popup_message_cannot_uninstall, Toast.LENGTH_LONG).show();
	}

	/**
	 * Starts the app's launcher activity.
	 */
	public static void launchApp(AppUsageInfo app) {
		Intent launchIntent = new Intent();
		launchIntent.setClassName(app.getAppPackageName(), app.getAppMainActivityClassName());
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		try {
			MyAndroidApplication.getAppContext().startActivity(launchIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Whole days in a span of milliseconds.
	 */
	public static int toDays(long millis) {
		return (int) (millis / (24L * 60 * 60 * 1000));
	}

	public static boolean isToday(Calendar calendar) {
		return isSameDay(calendar, Calendar.getInstance());
	}

	public static boolean isYesterday(Calendar calendar) {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		return isSameDay(calendar, yesterday);
	}

	private static boolean isSameDay(Calendar first, Calendar second) {
		return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
				&& first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * A new tab of My apps is shown: the keyboard of the last tab's search box goes away and the
	 * options menu is built again for the new tab.
	 */
	public static void onTabChanged(AppCompatActivity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			keyboard.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
		activity.invalidateOptionsMenu();
	}

	/**
	 * A byte count as "number unit", e.g. "1.5 MB"; zero is "0 B".
	 */
	public static String formatDataSize(long bytes) {
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		double size = bytes;
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(getApplicationLocale())).format(size) + " " + units[unit];
	}

	/**
	 * A chart value in MB with one decimal; zero is "0".
	 */
	public static String formatDataAmount(float megabytes) {
		return megabytes == 0 ? "0" : new DecimalFormat("###,###,##0.0", DecimalFormatSymbols.getInstance(getApplicationLocale())).format(megabytes);
	}

	/**
	 * The 7-day blocks from the 1st of this month to today, counting a started block.
	 */
	public static int getWeeksOfMonth() {
		return (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + 6) / 7;
	}
}
