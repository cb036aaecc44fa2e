/*
 * Reads used, free and total space for phone storage, the primary external storage and a second
 * external files volume, shows them as text, and then animates a usage bar image for each.
 * onActivityCreated runs a fixed order: bindViews fills the view fields, readPhoneMemorySizes
 * reads and shows phone storage, updatePrimaryStorage reads the primary external volume and
 * compares it with the phone total, updateSecondaryStorage handles the second volume, and
 * startBarAnimations hands each used ratio to a StorageBarTask. Byte counts and ratios are fields
 * shared by these steps, so phone sizes must be read before the primary check and every ratio must
 * be set before animation starts.
 */
package app.camerainfo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.device.DeviceUtils;
import app.device.PrefsStore;
import app.util.AppUtils;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;

import java.io.File;
import java.util.Locale;

/**
 * Created through newInstance; all reading and display happens once in onActivityCreated, after
 * the inflated layout exists.
 */
public class DeviceMemoryFragment extends BaseAdFragment {

	private ImageView sdCardLogo;
	private ImageView sdCardLogoSecondary;
	private ImageView phoneMemoryImage, sdCardImage, sdCardImageSecondary;
	private LinearLayout phoneMemoryLayout, externalStorageLayout;
	private TextView phoneMemoryTitle, phoneMemoryUsedValue, phoneMemoryAvailableValue, phoneMemoryUsedPercent;
	private TextView phoneMemoryAvailablePercent, phoneMemoryTotal, sdCardTitle, sdCardUsedValue, sdCardAvailableValue;
	private TextView sdCardUsedPercent, sdCardAvailablePercent, sdCardTotal;
	private TextView sdCardTitleSecondary, sdCardUsedValueSecondary, sdCardAvailableValueSecondary, sdCardUsedPercentSecondary;
	private TextView sdCardAvailablePercentSecondary, sdCardTotalSecondary;
	/**
	 * Byte counts filled by the read methods, where used is always total minus available for that
	 * volume; they start at zero until a read succeeds.
	 */
	private long phoneMemoryTotalBytes, phoneMemoryUsedBytes, sdCardTotalBytes, sdCardUsedBytes;
	private long phoneMemoryFreeBytes, sdCardFreeBytes, secondarySdCardTotalBytes, secondarySdCardUsedBytes, secondarySdCardFreeBytes;
	/**
	 * sdCardPresent is decided in updatePrimaryStorage and later tells startBarAnimations whether
	 * to animate the primary external bar.
	 */
	private boolean sdCardPresent, secondarySdCardPresent;
	/**
	 * Used fraction of each volume, set by the show methods and read by startBarAnimations to
	 * decide how much of each bar image to fill.
	 */
	private double sdCardUsedRatio, phoneMemoryUsedRatio, secondarySdCardUsedRatio;
	/**
	 * Created on the main thread in onActivityCreated so StorageBarTask can post image updates
	 * back to it from its background thread.
	 */
	private Handler handler;
	/**
	 * Host activity, used as the Context for size formatting and external directory lookups.
	 */
	private Activity activity;

	public static DeviceMemoryFragment newInstance() {
		return new DeviceMemoryFragment();
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyAndroidApplication.getInstance().trackScreen("Device Memory");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views are not kept here; bindViews looks them up later through getView().
		return inflater.inflate(R.layout.memory_screen, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.e("MemoryTest","MemoryTest");

		super.onActivityCreated(savedInstanceState);
		handler = new Handler();

		activity = getActivity();

		activity.setTitle(R.string.memory);

		// The cast requires the host to be an AppCompatActivity with a support action bar.
		AppCompatActivity appCompatActivity =  ((AppCompatActivity) activity);
		appCompatActivity.getSupportActionBar().setTitle(R.string.memory);

		// Views must be bound before any show method runs, and phone sizes must be read before
		// updatePrimaryStorage compares the external total with phoneMemoryTotalBytes.
		bindViews();
		readPhoneMemorySizes();
		updatePrimaryStorage();
		updateSecondaryStorage();
		// Runs last so every ratio it reads has already been computed.
		startBarAnimations();
	}

	/*
	 * get sdCard File system details like size , available size and used size.
	 * 
	 */
	private void readExternalStorageSizes() {
		// Sizes come from PrefsStore for the primary external storage path; for example
		// 64,000,000,000 total and 20,000,000,000 available give 44,000,000,000 used. If the
		// directory is null the fields keep their earlier values, zero on the first run.
		File sdCardRoot=Environment.getExternalStorageDirectory();

		if(sdCardRoot!=null)
		{
			String fileSystemPath = sdCardRoot.getPath();
			sdCardTotalBytes = PrefsStore.getTotalBytes(fileSystemPath);

			sdCardFreeBytes = PrefsStore.getAvailableBytes(fileSystemPath);
			sdCardUsedBytes = sdCardTotalBytes - sdCardFreeBytes;
		}
	}

	/*
	 * get secondary sdCard File system details like size , available size and used size.
	 * 
	 */
	private void readSecondarySdCardSizes() {
		// Index 0 of the app-specific external directories is the primary volume, so index 1 is
		// the first additional one; the caller checks hasExternalStorageDirs before this runs.
		File[] dirs = ContextCompat.getExternalFilesDirs(activity, null);

		if(dirs!=null)
		{
			String fileSystemPath = dirs[1].getPath();

			secondarySdCardTotalBytes = PrefsStore.getTotalBytes(fileSystemPath);

			secondarySdCardFreeBytes = PrefsStore.getAvailableBytes(fileSystemPath);
			secondarySdCardUsedBytes = secondarySdCardTotalBytes - secondarySdCardFreeBytes;
		}
	}

	/*
	 * get downloadcache File system details like size , available size and
	 * used size.
	 * 
	 */
	private void readDownloadCacheSizes() {
		// Phone storage figures are taken from the file system that holds the download cache
		// directory, with used derived as total minus available.
		File downloadCache= Environment.getDownloadCacheDirectory();
		if( downloadCache!=null )
		{
			String fileSystemPath = downloadCache.getPath();
			phoneMemoryTotalBytes = PrefsStore.getTotalBytes(fileSystemPath);

			phoneMemoryFreeBytes = PrefsStore.getAvailableBytes(fileSystemPath);
			phoneMemoryUsedBytes = phoneMemoryTotalBytes - phoneMemoryFreeBytes;


			// These log calls only print diagnostic values; none of them are stored or displayed.
			Log.e("DeviceTotal",String.valueOf(phoneMemoryTotalBytes));
			Log.e("Root Directory" , String.valueOf(Environment.getRootDirectory().getTotalSpace()));
			Log.e("Root Directory" , String.valueOf(Environment.getRootDirectory().getPath()));
			Log.e("Root Directory" , String.valueOf(Environment.getDataDirectory().getPath()));


			Log.e("Root Directory" , String.valueOf(Environment.getExternalStorageDirectory().getPath()));
			Log.e("Root Directory" , String.valueOf(Environment.getExternalStorageDirectory().getTotalSpace()));
			Log.e("Root Directory" , String.valueOf(Environment.getRootDirectory().getParent()));

			
		}
	}

	/*
	 * Create string formatted details of SD card details Only in case SD card is
	 * available.
	 */
	private void showSdCardUsage() {
		// Title and logo change only for removable storage; otherwise the layout's own title
		// stays.
		if(DeviceUtils.isStorageRemovable()) {
			sdCardTitle.setText(R.string.sd_card_external);
			sdCardLogo.setVisibility(View.VISIBLE);
		}

		// 44 GB used of 64 GB gives a ratio of 0.6875, truncated to 68 percent, so available shows
		// 32; deriving available from the truncated value keeps the two percents summing to 100.
		sdCardUsedRatio = (double) sdCardUsedBytes/sdCardTotalBytes;
		int usedPercent = (int) (sdCardUsedRatio*100);
		String usedPercentage = AppUtils.numberFormatting(usedPercent)+"%";
		sdCardUsedPercent.setText(usedPercentage);

		// This section uses short sizes set as plain text, without the colored number and label
		// that formatUsageText adds in the other two sections.
		String memoryUsed = Formatter.formatShortFileSize(activity, sdCardUsedBytes);
		sdCardUsedValue.setText(memoryUsed);

		int availablePercent = 100 - usedPercent;
		String availablePercentage = AppUtils.numberFormatting(availablePercent)+"%";
		sdCardAvailablePercent.setText(availablePercentage);

		String memoryAvailable = Formatter.formatShortFileSize(activity, sdCardFreeBytes);
		sdCardAvailableValue.setText(memoryAvailable);

		String memoryTotal = getString(R.string.total_)+Formatter.formatShortFileSize(activity, sdCardTotalBytes);
		sdCardTotal.setText(memoryTotal);
	}

	/*
	 * Create string formatted details of Secondary SD card details Only in case
	 * SD card is available.
	 */
	private void showSecondarySdCardUsage() {
		// The ratio is stored before any text is set, because startBarAnimations later fills the
		// secondary bar from it.
		secondarySdCardUsedRatio = (double) secondarySdCardUsedBytes/secondarySdCardTotalBytes;
		int usedPercent = (int) (secondarySdCardUsedRatio*100);

		// On removable storage this second volume is labelled with the phone media title and its
		// SD logo is hidden.
		if(DeviceUtils.isStorageRemovable()) {
			sdCardTitleSecondary.setText(R.string.phone_memory_media);
			sdCardLogoSecondary.setVisibility(View.GONE);
		}

		String usedPercentage = usedPercent+"%";
		sdCardUsedPercentSecondary.setText(usedPercentage);

		int availablePercent = 100 - usedPercent;
		String availablePercentage = availablePercent+"%";
		sdCardAvailablePercentSecondary.setText(availablePercentage);

		// Full formatted sizes go through formatUsageText, which colors the number and places the
		// label on a second line.
		String memoryUsed = Formatter.formatFileSize(activity, secondarySdCardUsedBytes);
		SpannableStringBuilder builderUsed = formatUsageText(memoryUsed, getString(R.string.memory_used));
		sdCardUsedValueSecondary.setText(builderUsed, BufferType.SPANNABLE);

		String memoryAvailable = Formatter.formatFileSize(activity, secondarySdCardFreeBytes);
		SpannableStringBuilder builderAvailable = formatUsageText(memoryAvailable, getString(R.string.memory_free));
		sdCardAvailableValueSecondary.setText(builderAvailable, BufferType.SPANNABLE);

		String memoryTotal = Formatter.formatFileSize(activity, secondarySdCardTotalBytes);
		SpannableStringBuilder builderTotal = formatUsageText(memoryTotal, getString(R.string.memory_total));
		sdCardTotalSecondary.setText(builderTotal, BufferType.SPANNABLE);
	}

	/*
	 * Create string formatted details of phone memory details
	 */
	private void showPhoneMemoryUsage() {
		// Same truncating rule as the primary card: 0.999 of the total used shows 99% used and 1%
		// free.
		phoneMemoryUsedRatio = (double) phoneMemoryUsedBytes/phoneMemoryTotalBytes;
		int usedPercent = (int) (phoneMemoryUsedRatio*100);

		String usedPercentage =AppUtils.numberFormatting(usedPercent)+"%";
		phoneMemoryUsedPercent.setText(usedPercentage); 

		String memoryUsed = Formatter.formatFileSize(activity, phoneMemoryUsedBytes);
		SpannableStringBuilder builder = formatUsageText(memoryUsed, getString(R.string.memory_used));
		phoneMemoryUsedValue.setText(builder, BufferType.SPANNABLE);

		int availablePercent = 100 - usedPercent;
		String availablePercentage = AppUtils.numberFormatting(availablePercent)+"%";
		phoneMemoryAvailablePercent.setText(availablePercentage);

		String memoryAvailable = Formatter.formatFileSize(activity, phoneMemoryFreeBytes);
		SpannableStringBuilder builderAvailable = formatUsageText(memoryAvailable, getString(R.string.memory_free));
		phoneMemoryAvailableValue.setText(builderAvailable, BufferType.SPANNABLE);

		String memoryTotal = Formatter.formatFileSize(activity, phoneMemoryTotalBytes);
		SpannableStringBuilder builderTotal = formatUsageText(memoryTotal, getString(R.string.memory_total));
		phoneMemoryTotal.setText(builderTotal, BufferType.SPANNABLE);
	}

	/*
	 * Read and process sdCard Details
	 */
	private void updatePrimaryStorage(){
		// Starts from whether external storage is writable, then treats the volume as absent when
		// no size was read or when its total equals the phone total, so the same storage is not
		// shown as a separate card.
		sdCardPresent = DeviceUtils.isExternalStorageWritable();
		readExternalStorageSizes();

		// Depends on readPhoneMemorySizes having run first; before it, phoneMemoryTotalBytes is
		// zero and only the zero check would take effect.
		if(sdCardTotalBytes ==0 || sdCardTotalBytes ==phoneMemoryTotalBytes) sdCardPresent = false;

		if(!sdCardPresent) {
			showPhoneOnly();
		} else {
			showSdCardUsage();
		}
	}

	/*
	 * Read and process Secondary sdCard Details
	 */
	private void updateSecondaryStorage()
	{
		// When extra external directories exist, all three images are set to the same_memory
		// drawable before any bar is drawn, because StorageBarTask paints over a copy of whatever
		// drawable the view holds.
		if(DeviceUtils.hasExternalStorageDirs(activity)){	    	  
			readSecondarySdCardSizes();
			// Reset to zero so that when no size is read, the secondary bar task still starts but
			// fills no columns.
			secondarySdCardUsedRatio = 0d;
			phoneMemoryImage.setImageResource(R.drawable.same_memory);
			sdCardImage.setImageResource(R.drawable.same_memory);
			sdCardImageSecondary.setImageResource(R.drawable.same_memory);
			if(secondarySdCardTotalBytes ==0 ) {
				sdCardTotalSecondary.setText(R.string.no_sd_card);
				secondarySdCardPresent = false;
			}else {
				showSecondarySdCardUsage();
			}
		}
		else {
			// Without extra external directories the whole external section is hidden, and
			// startBarAnimations skips the secondary bar using the same check.
			hideSdCardLayout();
		}
	}

	/*
	 * Read and process Phone Memory Details
	 */
	private void readPhoneMemorySizes() {
		// Reading must come first because showPhoneMemoryUsage formats the fields this call fills.
		readDownloadCacheSizes();
		showPhoneMemoryUsage();
	}

	private void hideSdCardLayout() {
		externalStorageLayout.setVisibility(View.GONE);
	}

	/**
	 * getView() is only non-null after onCreateView has returned the inflated layout, so this
	 * cannot run earlier.
	 */
	private void bindViews(){
		View view = getView();

		sdCardLogo = (ImageView) view.findViewById(R.id.imageViewSDCardLogo);
		sdCardLogoSecondary = (ImageView) view.findViewById(R.id.imageViewSDCardLogoSecondary);
		phoneMemoryImage = (ImageView) view.findViewById(R.id.imageViewPhoneMemory);
		sdCardImage = (ImageView) view.findViewById(R.id.imageViewSDCard);
		sdCardImageSecondary = (ImageView) view.findViewById(R.id.imageViewSDCardSecondary);

		phoneMemoryLayout = (LinearLayout) view.findViewById(R.id.llphoneMedia);
		externalStorageLayout = (LinearLayout) view.findViewById(R.id.llExternalStorage);

		phoneMemoryTitle = (TextView) view.findViewById(R.id.textViewPhoneMemoryTitle);

		phoneMemoryUsedValue = (TextView) view.findViewById(R.id.textViewPhoneMemoryUsedInvalue);
		phoneMemoryAvailableValue = (TextView) view.findViewById(R.id.textViewPhoneMemoryAvailableInvalue);

		phoneMemoryUsedPercent = (TextView) view.findViewById(R.id.textViewPhoneMemoryUsedInPercentage);
		phoneMemoryAvailablePercent = (TextView) view.findViewById(R.id.textViewPhoneMemoryAvailableInPercentage);

		phoneMemoryTotal = (TextView) view.findViewById(R.id.textViewPhoneMemoryTotal);

		sdCardTitle = (TextView) view.findViewById(R.id.textViewSDCardTitle);

		sdCardUsedValue = (TextView) view.findViewById(R.id.textViewSDCardUsedInValue);
		sdCardAvailableValue = (TextView) view.findViewById(R.id.textViewSDCardAvailableInValue);

		sdCardUsedPercent = (TextView) view.findViewById(R.id.textViewSDCardUsedInPercentage);
		sdCardAvailablePercent = (TextView) view.findViewById(R.id.textViewSDCardAvailableInPercentage);

		sdCardTotal= (TextView) view.findViewById(R.id.textViewSDCardTotal);

		sdCardTitleSecondary = (TextView) view.findViewById(R.id.textViewSDCardTitleSecondary);

		sdCardUsedValueSecondary = (TextView) view.findViewById(R.id.textViewSDCardUsedInValueSecondary);
		sdCardAvailableValueSecondary = (TextView) view.findViewById(R.id.textViewSDCardAvailableInValueSecondary);

		sdCardUsedPercentSecondary = (TextView) view.findViewById(R.id.textViewSDCardUsedInPercentageSecondary);
		sdCardAvailablePercentSecondary = (TextView) view.findViewById(R.id.textViewSDCardAvailableInPercentageSecondary);

		sdCardTotalSecondary = (TextView) view.findViewById(R.id.textViewSDCardTotalSecondary);
	}

	/**
	 * Used when no separate primary external volume is found; the phone image is swapped to the
	 * phone_memory drawable before startBarAnimations copies it.
	 */
	private void showPhoneOnly() {
		phoneMemoryLayout.setVisibility(View.GONE);
		phoneMemoryImage.setImageResource(R.drawable.phone_memory);
		phoneMemoryTitle.setText(R.string.phone);
	}

	/**
	 * Each task draws on its own image; the primary external bar runs only when sdCardPresent
	 * survived updatePrimaryStorage, and the secondary bar uses the same hasExternalStorageDirs
	 * test as updateSecondaryStorage so it matches the section shown.
	 */
	private void startBarAnimations() {
		new StorageBarTask(phoneMemoryImage, phoneMemoryUsedRatio).execute();
		if(sdCardPresent) new StorageBarTask(sdCardImage, sdCardUsedRatio).execute();
		if(DeviceUtils.hasExternalStorageDirs(activity)) new StorageBarTask(sdCardImageSecondary, secondarySdCardUsedRatio).execute();
	}

	/*
	 * Fills the used part of the image column by column to animate the usage bar.
	 */
	private class StorageBarTask extends AsyncTask<Void, Void, Void> {
		private ImageView imageView;
		private double ratio;
		/**
		 * Mutable copy drawn in the background and then handed to the image view on the main
		 * thread.
		 */
		private Bitmap bitmap;

		public StorageBarTask(ImageView imageView, double ratio) {
			this.imageView = imageView;
			this.ratio = ratio;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				// Copies the drawable's bitmap as a mutable ARGB_8888 bitmap so a Canvas can draw
				// on it.
				bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);

				Canvas canvas = new Canvas(bitmap);

				Paint paint = new Paint();
				paint.setStyle(Style.FILL);
				paint.setColor(getResources().getColor(R.color.memory_storage));

				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();
				// Columns to fill: a 200-pixel-wide image at ratio 0.6875 gets 137 columns, since
				// the cast truncates 137.5.
				int width = (int) (bitmapWidth*ratio); 

				// Fills one full-height column per step and pauses 2 ms on every even column, so
				// 137 columns take about 138 ms; posting after each column lets the view show the
				// bar growing.
				for( int i=0; i<width; i++){ 
					if(i%2 == 0) {
						Thread.sleep(2);
					}
					for( int j=0; j<bitmapHeight; j++){ 
						canvas.drawPoint(i, j, paint); 
					}

					// Views may only be changed on the main thread, so the update goes through the
					// handler created in onActivityCreated.
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} 
			} catch(Exception e){} 
			return null; 
		} 
	}

	/*
	 * Colors the numeric part of the size text and appends the usage label
	 * on a new line.
	 */
	private SpannableStringBuilder formatUsageText(String totalText, String usageText){
		// The colored length is the index where the unit starts, so "1.50 GB" colors its first 5
		// characters; it is taken before the unit is replaced with the localized string, and the
		// text before the unit does not change, so the index still marks the end of the number.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		int boldLength = 0; 

		if(totalText.contains("GB")) {
			boldLength = totalText.indexOf("GB");
			totalText = totalText.replace("GB", getString(R.string.gb));
		}
		else if(totalText.contains("MB")) {
			boldLength = totalText.indexOf("MB");
			totalText = totalText.replace("MB", getString(R.string.mb));
		}
		else if(totalText.contains("KB")){
			boldLength = totalText.indexOf("KB");
			totalText = totalText.replace("KB", getString(R.string.data_usage_unit_kb));
		}
		else{
			// When no known unit is found, French and Russian text is treated as ending in a
			// two-letter unit, and other languages are colored up to the first space, plain or
			// no-break, or whole when there is none ("0B").
			if(Locale.getDefault().getLanguage().equals("fr") || Locale.getDefault().getLanguage().equals("ru")) {
				boldLength = totalText.length() - 2;
			}
			else {
				boldLength = totalText.split("[ \u00A0\u202F]")[0].length(); 
			}
		}

		SpannableString number = new SpannableString(totalText);
		// Flags of 0 apply the color to characters 0 through boldLength only.
		number.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.memory_storage)), 0, boldLength, 0);
		builder.append(number);

		// The label goes on its own line under the size.
		builder.append("\n"+usageText);

		return builder;
	}
}
