/*
 * Formats a data usage chart for the charting library: axis positions become date labels, and bar
 * values become amounts with a megabyte unit. The summary mode picks the axis labels. Month mode
 * gives one label per entry in dataUsageList, built from its start and end times; any other mode
 * gives the last seven days ending today. Labels are rebuilt on every axis call.
 */
package app.adapter;

import android.content.Context;

import app.config.AppConfig;
import app.util.AppUtils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.model.DataUsageModel;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DataUsageChartFormatter implements IValueFormatter, IAxisValueFormatter {
    private ArrayList<DataUsageModel> dataUsageList;
    private String summaryMode;
    protected DecimalFormat amountFormat = new DecimalFormat("###,###,##0.0");
    private Context context;

    public DataUsageChartFormatter(ArrayList<DataUsageModel> dataUsageList, String summaryMode, Context context) {
        this.dataUsageList = dataUsageList;
        this.summaryMode = summaryMode;
        this.context = context;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String[] labels;
        if (summaryMode.equalsIgnoreCase("DATA_SAUMMARY_MONTH")) {
            labels = getUsageRangeLabels(dataUsageList);
        } else {
            labels = getLastSevenDayLabels();
        }
        // The axis value is truncated to an int and used as an index, so x positions must be whole
        // numbers inside the label array.
        return labels[(int) value];
    }

    /**
     * Slot 0 holds six days ago and slot 6 holds today: for i = 6 the index is |6 - 6| = 0, and
     * for i = 0 it is |0 - 6| = 6. Each label is the day format and month format joined by a
     * space.
     */
    private String[] getLastSevenDayLabels() {
        String[] labels = new String[8];
        for (int i = 6; i >= 0; i--) {
            Calendar c;
            if (i == 0) {
                c = Calendar.getInstance();
            } else {
                c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, -i);
            }
            Date date = c.getTime();
            String dateString = new SimpleDateFormat(AppConfig.DAY_FORMAT).format(date) + " " + new SimpleDateFormat(AppConfig.MONTH_FORMAT).format(date);
            int index = i - 6;
            if (index < 0) index = index * -1;
            labels[index] = dateString;
        }

        return labels;

    }


    /**
     * Makes one label per entry, in list order, so the chart's x index is the entry index. An
     * entry whose times fail to parse is logged, and its label stays null.
     */
    private String[] getUsageRangeLabels(ArrayList<DataUsageModel> dataUsageList) {
        String[] labels = new String[dataUsageList.size()];
        for (int i = 0; i < dataUsageList.size(); i++) {
            String usageStart = dataUsageList.get(i).getStartTime();
            String usageEnd = dataUsageList.get(i).getEndTime();
            DateFormat format = new SimpleDateFormat(AppConfig.USAGE_TIME_FORMAT);
            try {
                Date startDate = format.parse(usageStart);
                Date endDate = format.parse(usageEnd);
                String startDateString = new SimpleDateFormat(AppConfig.DAY_FORMAT).format(startDate);
                String endDateString = new SimpleDateFormat(AppConfig.DAY_FORMAT).format(endDate);
                // The month is the one the range ends in.
                String currentMonth = new SimpleDateFormat(AppConfig.MONTH_FORMAT).format(endDate);
                String labelData;
                // Compares only the formatted day parts. Equal days give a single-day label;
                // otherwise the label is a start - end range.
                if (!startDateString.equalsIgnoreCase(endDateString)) {
                    labelData = startDateString + " - " + endDateString + " " + currentMonth;
                } else {
                    labelData = startDateString + " " + currentMonth;
                }

                labels[i] = labelData;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return labels;

    }


    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        String amountString = AppUtils.formatDataAmount(value);
        // The string "0" is returned without a unit; every other amount gets the mb string
        // appended after a space.
        if (!amountString.equalsIgnoreCase("0")) {
            amountString = amountString + " " + context.getString(R.string.mb);
        }
        return amountString;
    }


}
