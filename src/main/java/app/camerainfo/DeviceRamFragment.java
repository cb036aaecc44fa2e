/*
 * Shows total RAM read from the first line of /proc/meminfo, rounded up to a display size with its
 * unit. readTotalRamSize parses the kB figure and converts it to MB, and formatRamSize and
 * toDisplayUnit choose the number and set the unitSuffix field as a side effect. onActivityCreated
 * reads unitSuffix only after readTotalRamSize has been evaluated, so that call must come first in
 * each text expression.
 */
package app.camerainfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class DeviceRamFragment extends BaseAdFragment {

	/**
	 * Set during readTotalRamSize by formatRamSize or toDisplayUnit; it stays null when the size
	 * read is zero or negative.
	 */
	private String unitSuffix;

	public static DeviceRamFragment newInstance() {
		return new DeviceRamFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyAndroidApplication.getInstance().trackScreen("RAM");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.device_ram_size_screen, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getActivity().setTitle(R.string.title_ram);
		
		AppCompatActivity activity =  ((AppCompatActivity) getActivity());
		activity.getSupportActionBar().setTitle(R.string.title_ram);
		
		View view = getView();
		
		TextView ramSizeValue = (TextView) view.findViewById(R.id.textViewRAMSizeValue);
		TextView unitTextView = (TextView) view.findViewById(R.id.textViewRAMSizeUnit);
		
		// The language is the locale string before the first underscore, so en_US gives en;
		// English shows number and unit in one view, while other languages split them across two
		// views.
		String currentLanguage=  AppUtils.getApplicationLocale().toString().split("_")[0];
		
		if(currentLanguage.equals((Locale.ENGLISH.toString())) )
		{
			ramSizeValue.setText(readTotalRamSize()+" "+unitSuffix);
			
		}else
		{
			ramSizeValue.setText(readTotalRamSize());
			unitTextView.setText(unitSuffix);
		}
	}

    private String formatRamSize(float  ramSize)
	{
		String formattedValue;
		// Below 1024 MB the value goes through toDisplayUnit; otherwise it is shown in GB rounded
		// up, so 3,799 MB gives 3.71 and displays as 4.
		if(ramSize < 1024)
		{

		    int intMemory =toDisplayUnit((int) ramSize);
		    formattedValue =AppUtils.numberFormatting(intMemory);
		}else
		{
			formattedValue = AppUtils.toLocaleBasedDecimalFormat(roundUpToWhole(ramSize/1024));
			unitSuffix=getString(R.string.gb);
		}
		
		return formattedValue;
	}


	/*
	*   Rounds a positive value up to the next whole number; other values are
	*   returned unchanged.
	* */
	private double roundUpToWhole(double value){

		if (value > 0) {
			double rounded = Math.ceil(value);
			value = rounded;
		}
		return value;
	}



    /*
	* Rounds a positive size in MB up to 500 MB or 1 GB and sets the matching unit.
	* */
	private int toDisplayUnit(int memory)
	{
		if(memory<= 0)
		{
			return memory;
		}
		
		// Any value from 500 to 1023 MB displays as 1 GB, and any from 1 to 499 as 500 MB; for
		// example 768 becomes 1 GB.
		if( memory >= 500 )
		{
			unitSuffix = getString(R.string.gb);
			memory = 1;
		}
		else
		{
			unitSuffix = getString(R.string.mb);
			memory = 500;
		}
		
		return memory;
	}
    
	
	private String readTotalRamSize()
	{

		RandomAccessFile reader = null;
		String value = "ND";
		int totalRamSize = 0;
		try 
		{
		    // The first line of /proc/meminfo holds the total with its kB unit; removing every
		    // non-digit leaves only the number.
		    reader = new RandomAccessFile("/proc/meminfo", "r");
		    value = reader.readLine();
		    value = value.replaceAll("[\\D]", "");
		    totalRamSize = Integer.parseInt(value);
		    reader.close();
		} 
		catch (IOException ex) 
		{ 
		    ex.printStackTrace(); 
		} 
		finally 
		{
		    try 
		    { 
		        reader.close(); 
		    } 
		    catch (Exception ex) 
		    { 
		        ex.printStackTrace();
		    } 
		}
		
		//totalRamSize is in kb and converted to MB .
		return  formatRamSize(totalRamSize/1024);
	}

	@Override
	public void onDestroy() {
	
		super.onDestroy();	
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
	}
	
}
