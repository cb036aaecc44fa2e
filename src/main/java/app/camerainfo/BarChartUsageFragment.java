/*
 * Shows a week's or the current month's mobile or Wi-Fi data usage as a total figure plus a bar
 * chart, chosen by the DATA_FOR and DATA arguments. Loading runs in two AsyncTasks in sequence.
 * StatsLoadTask fetches the period totals, and onStatsLoaded starts ChartDataTask only when those
 * totals show usage. ChartDataTask fills usageList with per-day or per-week DataUsageModel entries
 * on a background thread and then draws them. The tasks share fragment state: StatsLoadTask sets
 * range, onStatsLoaded sets dataFor, and ChartDataTask and updateChart read both, so the chart
 * task must not start before the stats task has finished. Views start hidden and end in either the
 * content state or the no-data state.
 */
package app.camerainfo;

import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.adapter.DataUsageChartFormatter;
import app.config.AppConfig;
import app.device.DataUsageReader;
import app.device.PermissionUtils;
import app.util.AppUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.model.DataUsageModel;
import com.zaldalin.myandroid.model.DataUsageStatistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/*
 * Fragment class for displaying data usage stats for last week/month in a bar 
 * chart format.
 * */
public class BarChartUsageFragment extends Fragment {

    /**
     * Obtained in onStart through initNetworkStats and passed to every DataUsageReader query, so
     * it is null until onStart has run.
     */
    private NetworkStatsManager networkStatsManager;
    /**
     * Context saved in onAttach and handed to DataUsageReader and PermissionUtils from the
     * background tasks.
     */
    private Context context;
    /**
     * Latest task of each kind; the start methods cancel a running one before replacing it.
     */
    private StatsLoadTask statsTask;
    private ChartDataTask chartTask;

    protected BarChart barChart;
    /**
     * Taken from the chart in setupChart; updateChart attaches a fresh DataUsageChartFormatter to
     * it on each redraw.
     */
    private XAxis xAxis;
    private ProgressBar progressBar;
    private LinearLayout noDataLayout;
    private TextView periodText;
    private TextView dataText;
    private TextView dataUnitsText;
    private CardView dataCard;
    private CardView graphCard;

    /**
     * Copy of the DATA_FOR argument written in onStatsLoaded; ChartDataTask and updateChart branch
     * on this field rather than on their own parameters.
     */
    private String dataFor;
    /**
     * Period code written by StatsLoadTask before querying: 1 for the last week, 2 for the month.
     * For any other DATA_FOR string it keeps its previous value, initially 0. ChartDataTask reuses
     * it for the weekly period bounds.
     */
    private int range;
    /**
     * Cleared and refilled by loadWeeklyUsage or loadMonthlyUsage on the background thread, then
     * read on the UI thread in ChartDataTask.displayChart.
     */
    private ArrayList<DataUsageModel> usageList = new ArrayList<>();


    // Loads the usage statistics for the selected period
    private class StatsLoadTask extends AsyncTask<Void, Void, DataUsageStatistics> {

        private String dataFor;
        private Exception exception;

        StatsLoadTask(String dataFor) {
            this.dataFor = dataFor;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        protected DataUsageStatistics doInBackground(Void... params) {
            DataUsageStatistics clientStats = null;
            try {
                // Writes the fragment's range field, not a local, so ChartDataTask can later
                // derive the same weekly bounds.
                if (dataFor.equalsIgnoreCase("DATA_SAUMMARY_LAST_WEEK")) {
                    range = 1;
                } else if (dataFor.equalsIgnoreCase("DATA_SAUMMARY_MONTH")) {
                    range = 2;
                }
                // The last argument reports whether the first permission in AppConfig.PERMISSIONS
                // is granted; any exception is caught below and ends in the no-data view.
                clientStats = DataUsageReader.getDataUsage(range, networkStatsManager, context, PermissionUtils.isPermissionGranted(AppConfig.PERMISSIONS[0], context));
            } catch (Exception e) {
                exception = e;
                e.printStackTrace();
            }
            return clientStats;
        }

        protected void onPostExecute(DataUsageStatistics clientStats) {
            super.onPostExecute(clientStats);
            // A cancelled task never reaches this callback; for a finished one, these checks stop
            // view updates once the fragment is detached.
            if (getActivity() != null) {
                // check the fragment is still added before manipulating the views
                if (isAdded()) {
                    progressBar.setVisibility(View.GONE);
                    // An exception shows no data, and showStats also routes a null result without
                    // an exception to no data.
                    if (exception == null) {
                        showStats(clientStats);
                    } else {
                        showNoData();
                    }
                }
            }
        }

        private void showStats(DataUsageStatistics clientStats) {
            if (clientStats != null) {
                onStatsLoaded(clientStats);
            } else {
                showNoData();
            }
        }

        private void showNoData() {
            BarChartUsageFragment.this.showNoData();
        }
    }


    /**
     * Builds usageList in the background, then draws it on the UI thread; only onStatsLoaded
     * starts it, after range and dataFor are set.
     */
    private class ChartDataTask extends AsyncTask<Void, Void, Void> {

        private String dataFor;
        private String dataType;
        private Exception exception;

        ChartDataTask(String dataFor, String dataType) {
            this.dataFor = dataFor;
            this.dataType = dataType;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        protected Void doInBackground(Void... params) {
            try {
                // Reads the fragment's dataFor and, for the weekly case, the range left by
                // StatsLoadTask, so the bars cover the same period as the totals.
                if (BarChartUsageFragment.this.dataFor.equalsIgnoreCase("DATA_SAUMMARY_LAST_WEEK")) {
                    long startTime = DataUsageReader.getPeriodStart(range);
                    long endTime = DataUsageReader.getPeriodEnd(range);
                    Date start = toDate(startTime);
                    Date end = toDate(endTime);
                    loadWeeklyUsage(start, end, dataType);
                } else if (BarChartUsageFragment.this.dataFor.equalsIgnoreCase("DATA_SAUMMARY_MONTH")) {
                    // The monthly case computes its own week bounds from the current date and does
                    // not use range.
                    loadMonthlyUsage(dataType);
                }
            } catch (Exception e) {
                exception = e;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (getActivity() != null) {
                if (isAdded()) {
                    progressBar.setVisibility(View.GONE);
                    if (exception == null) {
                        displayChart();
                    } else {
                        showNoData();
                    }
                }
            }
        }

        private void displayChart() {
            // Both branches draw the same way, because updateChart itself picks weekly or monthly
            // values from dataFor; an empty list shows the no-data layout.
            if (AppUtils.isNotEmpty(usageList)) {
                if (BarChartUsageFragment.this.dataFor.equalsIgnoreCase("DATA_SAUMMARY_LAST_WEEK")) {
                    updateChart(usageList, dataType);
                } else if (BarChartUsageFragment.this.dataFor.equalsIgnoreCase("DATA_SAUMMARY_MONTH")) {
                    updateChart(usageList, dataType);
                }
                showContent();
            } else {
                showNoData();
            }
        }

        private void showNoData() {
            BarChartUsageFragment.this.showNoData();
        }
    }


    // Loads one entry per day from the start date up to the end date
    private void loadWeeklyUsage(Date start, Date end, String dataType) {
        // Cleared first because the retained fragment may still hold entries from a previous load.
        usageList.clear();
        Calendar day = new GregorianCalendar();
        day.setTime(start);

        Calendar last = new GregorianCalendar();
        last.setTime(end);
        // Declared outside the loop and written only for the requested type, so the other counter
        // stays 0 on every day.
        long mobileData = 0L, wifiUsage = 0L;
        // Each pass covers one day, from the current start time to 23:59:59 of that day. For a
        // start of Monday 00:00 and an end of Sunday 18:00 the loop runs seven times, since Sunday
        // 00:00 is still before the end.
        while (day.before(last)) {
            Date startOfTheDay = day.getTime();
            long startTime = day.getTimeInMillis();
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(startOfTheDay);
            endCal.set(Calendar.HOUR_OF_DAY, 23);
            endCal.set(Calendar.MINUTE, 59);
            endCal.set(Calendar.SECOND, 59);
            long endTime = endCal.getTimeInMillis();

            if (dataType.equals("DATA_MOBILE")) {
                mobileData = DataUsageReader.getMobileRxBytes(context, startTime, endTime, networkStatsManager)
                        + DataUsageReader.getMobileTxBytes(context, startTime, endTime, networkStatsManager);
            } else if (dataType.equals("DATA_WIFI")) {
                wifiUsage = DataUsageReader.getWifiRxBytes(startTime, endTime, networkStatsManager)
                        + DataUsageReader.getWifiTxBytes(startTime, endTime, networkStatsManager);
            }
            // One counter is always 0, so the total equals the queried type's bytes; for Wi-Fi the
            // stored mobile figure stays 0, which lets getWeeklyValues recover Wi-Fi as the
            // absolute difference.
            long totalData = mobileData + wifiUsage;
            DataUsageModel dataUsageModel = new DataUsageModel();
            dataUsageModel.setTotalData(totalData);
            dataUsageModel.setMobileData(mobileData);
            usageList.add(dataUsageModel);
            // Adding a day keeps the clock time of the original start, while each slot still ends
            // at 23:59:59.
            day.add(Calendar.DATE, 1);
        }
    }


    // Loads one entry per week of the current month
    private void loadMonthlyUsage(String dataType) {
        usageList.clear();
        long weekStartTime, weekEndTime;
        String fromDate, toDate;
        // English-locale formatter for the week bounds stored on each model; updateChart later
        // hands these models to DataUsageChartFormatter.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConfig.USAGE_TIME_FORMAT, Locale.ENGLISH);
        long wifiUsage = 0L, mobileUsage = 0L;
        // Day-of-month bounds of the first week; both advance by 7 per pass, giving 1–7, 8–14,
        // 15–21 and so on.
        int strtDate = 1, endDate = 7;
        Calendar today = Calendar.getInstance();
        int todayDate = today.get(Calendar.DAY_OF_MONTH);
        // This count alone decides how many weekly entries the list gets.
        int noOfWeeks = AppUtils.getWeeksOfMonth();

        for (int i = 1; i <= noOfWeeks; i++) {
            // Each new Calendar starts from now, so only the day and time fields set here change,
            // and the month and year stay current.
            Calendar weekStart = Calendar.getInstance();
            weekStart.set(Calendar.DAY_OF_MONTH, strtDate);
            weekStart.set(Calendar.HOUR_OF_DAY, 0);
            weekStart.set(Calendar.MINUTE, 0);
            weekStart.set(Calendar.SECOND, 0);
            weekStartTime = weekStart.getTimeInMillis();
            fromDate = simpleDateFormat.format(weekStart.getTime());

            Calendar weekEnd = Calendar.getInstance();
            // Clamps a week that reaches today or later to end at today 23:59:59. With today the
            // 17th, week three (15–21) becomes 15–17, while weeks one and two keep 1–7 and 8–14.
            if (endDate >= todayDate) {
                weekEnd.set(Calendar.DAY_OF_MONTH, todayDate);
                weekEnd.set(Calendar.HOUR_OF_DAY, 23);
                weekEnd.set(Calendar.MINUTE, 59);
                weekEnd.set(Calendar.SECOND, 59);
                weekEndTime = weekEnd.getTimeInMillis();
                toDate = simpleDateFormat.format(weekEnd.getTime());
            } else {
                weekEnd.set(Calendar.DAY_OF_MONTH, endDate);
                weekEnd.set(Calendar.HOUR_OF_DAY, 23);
                weekEnd.set(Calendar.MINUTE, 59);
                weekEnd.set(Calendar.SECOND, 59);
                weekEndTime = weekEnd.getTimeInMillis();
                toDate = simpleDateFormat.format(weekEnd.getTime());
            }
            // Only the requested counter is written, so the other stays 0 and the total equals the
            // queried figure, as in the weekly loop.
            if (dataType.equals("DATA_MOBILE")) {
                mobileUsage = DataUsageReader.getMobileRxBytes(context, weekStartTime, weekEndTime, networkStatsManager)
                        + DataUsageReader.getMobileTxBytes(context, weekStartTime, weekEndTime, networkStatsManager);
            } else if (dataType.equals("DATA_WIFI")) {
                wifiUsage = DataUsageReader.getWifiRxBytes(weekStartTime, weekEndTime, networkStatsManager)
                        + DataUsageReader.getWifiTxBytes(weekStartTime, weekEndTime, networkStatsManager);
            }
            long totalData = mobileUsage + wifiUsage;
            DataUsageModel dataUsageModel = new DataUsageModel();
            dataUsageModel.setStartTime(fromDate);
            dataUsageModel.setEndTime(toDate);
            dataUsageModel.setMobileData(mobileUsage);
            dataUsageModel.setTotalData(totalData);
            usageList.add(dataUsageModel);
            strtDate = strtDate + 7;
            endDate = endDate + 7;
        }
    }


    /**
     * Turns epoch milliseconds into a Date through a default-zone Calendar, for the weekly loop
     * bounds.
     */
    private Date toDate(long timestampMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestampMillis);
        return calendar.getTime();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the task references, usageList and
        // range survive activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_data_usage_details_barchart, container, false);
        bindViews(rootView);
        return rootView;
    }


    private void bindViews(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        barChart = (BarChart) rootView.findViewById(R.id.chart1);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.noDataLayout);
        dataCard = (CardView) rootView.findViewById(R.id.cardData);
        graphCard = (CardView) rootView.findViewById(R.id.cardGraph);
        periodText = (TextView) rootView.findViewById(R.id.txtTimePeriod);
        dataText = (TextView) rootView.findViewById(R.id.txtData);
        dataUnitsText = (TextView) rootView.findViewById(R.id.txtDataUnits);
        // Chart styling is applied once per view inflation, and this also hides the cards until a
        // load finishes.
        setupChart();
    }


    private void setupChart() {
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        // Value labels are drawn only while at most 60 entries are visible.
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps x-axis labels on whole indices, matching the integer x
        // positions that updateChart gives the bars.
        xAxis.setGranularity(1f);

        YAxis leftAxis = barChart.getAxisLeft();
        // The axis starts at 0 because every plotted value is a non-negative whole number of MiB.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawLabels(true);
        barChart.getAxisRight().setEnabled(false);

        // Cards become INVISIBLE rather than GONE, so they keep their layout space until content
        // or no data is chosen.
        hideContent();
    }


    /*
     * Loads the data when the page is shown to the user.
     * */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Without an activity nothing loads; each time the page becomes visible the stats load
        // restarts, cancelling any running one.
        if (getActivity() != null) {
            if (isVisibleToUser) {
                String dataFor = getArguments().getString("DATA_FOR");
                startStatsLoad(dataFor);
            }
        }
    }


    /*
     * Sets up the network stats access and loads the data.
     * */
    @Override
    public void onStart() {
        super.onStart();
        String dataFor = getArguments().getString("DATA_FOR");
        // The manager must exist before the task starts, because doInBackground passes it straight
        // to DataUsageReader.
        initNetworkStats();
        startStatsLoad(dataFor);
    }


    public void startStatsLoad(String dataFor) {
        // Either way a new task replaces the field. A running task is first cancelled with
        // interruption, and a cancelled AsyncTask gets onCancelled instead of onPostExecute, so
        // only the newest task touches the views. With execute(), tasks run one at a time on a
        // shared background executor.
        if (statsTask == null || statsTask.isCancelled()) {
            statsTask = new StatsLoadTask(dataFor);
            statsTask.execute();
        } else {
            statsTask.cancel(true);
            statsTask = new StatsLoadTask(dataFor);
            statsTask.execute();
        }
    }


    /**
     * Same cancel-and-replace rule as startStatsLoad, applied to the chart task.
     */
    private void startChartLoad(String dataFor, String dataType) {
        if (chartTask == null || chartTask.isCancelled()) {
            chartTask = new ChartDataTask(dataFor, dataType);
            chartTask.execute();
        } else {
            chartTask.cancel(true);
            chartTask = new ChartDataTask(dataFor, dataType);
            chartTask.execute();
        }
    }


    private void initNetworkStats() {
        // to access the data use network stats
        networkStatsManager = (NetworkStatsManager) getContext().getSystemService(Context.NETWORK_STATS_SERVICE);
    }


    // Called when the stats are loaded.
    private void onStatsLoaded(DataUsageStatistics clientStats) {
        String dataType = getArguments().getString("DATA");
        // Stored in the field because ChartDataTask and updateChart read dataFor from the
        // fragment.
        dataFor = getArguments().getString("DATA_FOR");

        // Starts true, so a DATA value other than DATA_WIFI or DATA_MOBILE still loads the chart.
        boolean hasUsage = true;
        if (dataType != null && dataFor != null && clientStats != null) {
            if (dataType.equalsIgnoreCase("DATA_WIFI")) {
                // Wi-Fi is total minus mobile: 500 MB total with 200 MB mobile gives 300 MB, and
                // the chart loads; a result of 0 or less shows no data.
                long wifiUsage = clientStats.getTotalInternetUsage() - clientStats.getMobileInternetUsage();
                hasUsage = wifiUsage > 0;
            } else if (dataType.equalsIgnoreCase("DATA_MOBILE")) {
                long mobileUsage = clientStats.getMobileInternetUsage();
                hasUsage = mobileUsage > 0;
            }
            if (hasUsage) {
                // The chart task starts only here, after range and dataFor are set, and runs while
                // showUsage fills in the total figure.
                startChartLoad(dataFor, dataType);
                showUsage(dataType, clientStats);
            } else {
                showNoData();
            }
        } else {
            showNoData();
        }

        // The period title is written whether or not usage was found.
        if (dataFor.equalsIgnoreCase("DATA_SAUMMARY_LAST_WEEK")) {
            showWeekTitle();
        } else if (dataFor.equalsIgnoreCase("DATA_SAUMMARY_MONTH")) {
            showTodayTitle();
        }
    }


    public void showWeekTitle() {
        Calendar today = Calendar.getInstance();
        Calendar weekStart = Calendar.getInstance();
        // The start is six days before now, so together with today the title spans seven calendar
        // days.
        weekStart.add(Calendar.DAY_OF_YEAR, -6);
        Date start = weekStart.getTime();
        Date end = today.getTime();

        Locale locale = AppUtils.getApplicationLocale();
        SimpleDateFormat monthFormat = new SimpleDateFormat(AppConfig.MONTH_DISPLAY_FORMAT, locale);
        SimpleDateFormat dayFormat = new SimpleDateFormat(AppConfig.DAY_DISPLAY_FORMAT, locale);
        String startMonth = monthFormat.format(start);
        String startDay = dayFormat.format(start);
        String endMonth = monthFormat.format(end);
        String endDay = dayFormat.format(end);


        String startTime, endTime;
        // When the two formatted day strings match, the day is printed once after the end month;
        // otherwise each side gets its own month and day.
        if (startDay.equalsIgnoreCase(endDay)) {
            startTime = startMonth;
            endTime = endMonth + " " + startDay;
        } else {
            startTime = startMonth + " " + startDay;
            endTime = endMonth + " " + endDay;
        }
        String lastWeek = startTime + " - " + endTime;
        periodText.setText(lastWeek);
    }


    /**
     * The month view's title holds only the current day, formatted with DAY_DISPLAY_FORMAT.
     */
    private void showTodayTitle() {
        Locale locale = AppUtils.getApplicationLocale();
        Date today = new Date();
        SimpleDateFormat dayFormat = new SimpleDateFormat(AppConfig.DAY_DISPLAY_FORMAT, locale);
        String day = dayFormat.format(today);
        periodText.setText(day);
    }


    private void showContent() {
        dataCard.setVisibility(View.VISIBLE);
        graphCard.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(LinearLayout.GONE);
    }


    private void hideContent() {
        dataCard.setVisibility(View.INVISIBLE);
        graphCard.setVisibility(View.INVISIBLE);
        noDataLayout.setVisibility(LinearLayout.GONE);
    }


    /**
     * GONE removes the cards from the layout so the no-data layout takes their place, whereas
     * hideContent uses INVISIBLE.
     */
    private void showNoData() {
        dataCard.setVisibility(View.GONE);
        graphCard.setVisibility(View.GONE);
        noDataLayout.setVisibility(LinearLayout.VISIBLE);
    }


    private void showUsage(String dataType, DataUsageStatistics clientStats) {
        if (clientStats != null) {
            long m_data = clientStats.getMobileInternetUsage();
            // t_data holds total minus mobile, which is the Wi-Fi share, turned positive if the
            // subtraction is negative.
            long t_data = clientStats.getTotalInternetUsage() - m_data;
            if (t_data < 0) {
                t_data = t_data * -1;
            }
            String mobileData = AppUtils.formatDataSize(m_data);
            // The formatted size is split on spaces; setValueTexts reads element 0 as the number
            // and element 1 as the unit.
            String mobileDataArr[] = mobileData.split(" ");

            String totalData = AppUtils.formatDataSize(t_data);
            String totalDataArr[] = totalData.split(" ");

            if (dataType.equalsIgnoreCase("DATA_WIFI")) {
                showValueText(totalDataArr);
            } else if (dataType.equalsIgnoreCase("DATA_MOBILE")) {
                showValueText(mobileDataArr);
            }
        }
    }


    private void updateChart(ArrayList<DataUsageModel> usageList, String dataType) {
        // The usageList parameter shadows the field; when called from displayChart both refer to
        // the same list.
        float[] dataValues = new float[0];
        barChart.invalidate();
        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        // A new formatter is built from the current list on every call. The x axis always takes
        // it, while bar value labels take it only when the data set is first created.
        DataUsageChartFormatter dataUsageChartFormatter = new DataUsageChartFormatter(usageList, dataFor, getActivity());
        xAxis.setValueFormatter(dataUsageChartFormatter);
        if (dataFor.equalsIgnoreCase("DATA_SAUMMARY_LAST_WEEK")) {
            dataValues = getWeeklyValues(usageList, dataType);
        } else if (dataFor.equalsIgnoreCase("DATA_SAUMMARY_MONTH")) {
            dataValues = getMonthlyValues(usageList, dataType);
        }
        // Each value becomes a bar at x equal to its index, so the weekly chart always has seven
        // bars at 0–6 and the monthly chart one bar per week.
        for (int i = 0; i < dataValues.length; i++) {
            values.add(new BarEntry(i, dataValues[i]));
        }

        // An existing first data set is reused with its values replaced, keeping the colour,
        // formatter and bar width it was created with; otherwise a styled set is built.
        if (barChart.getData() != null &&
                ((BarData) barChart.getData()).getDataSetCount() > 0) {
            ((BarDataSet) ((BarData) barChart.getData()).getDataSetByIndex(0)).setValues(values);
            ((BarData) barChart.getData()).notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(values, getString(R.string.data_usage_title));
            set1.setDrawIcons(false);
            int[] colors = {androidx.core.content.ContextCompat.getColor(getActivity(), R.color.sim1_green)};
            set1.setValueFormatter(dataUsageChartFormatter);
            set1.setColors(colors);
            ArrayList dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // More than two entries get width 0.5; a month with at most two weeks gets 0.2; a
            // short weekly list also gets 0.5.
            if (usageList.size() > 2) {
                data.setBarWidth(0.5f);
            } else if (dataFor.equalsIgnoreCase("DATA_SAUMMARY_MONTH")) {
                data.setBarWidth(0.2f);
            } else {
                data.setBarWidth(0.5f);
            }
            barChart.setData(data);
        }
    }


    private float[] getWeeklyValues(ArrayList<DataUsageModel> usageList, String dataType) {
        // Always seven slots. With fewer than seven entries the leading slots stay 0, so the
        // latest day sits at the right end: with 5 entries zeroEnds is 2, slots 0–1 are 0 and
        // slots 2–6 hold entries 0–4. With more than seven entries only the first seven are used.
        float[] dataValues = new float[7];
        long value;
        int zeroEnds = 0;
        if (usageList.size() < 7) {
            zeroEnds = 7 - usageList.size();
        }
        for (int i = 0; i < dataValues.length; i++) {
            if (i < zeroEnds) {
                dataValues[i] = 0;
                continue;
            }
            DataUsageModel dataUsageModel = usageList.get(i - zeroEnds);
            if (dataType.equalsIgnoreCase("DATA_MOBILE")) {
                value = dataUsageModel.getMobileData();
            } else {
                // For Wi-Fi entries the stored mobile figure is 0, so the absolute difference
                // gives the Wi-Fi bytes.
                value = getAbsDifference(dataUsageModel.getMobileData(), dataUsageModel.getTotalData());
            }
            // Bytes become whole MiB, rounded half up: 3,670,016 bytes is 3.5 MiB and plots as 4,
            // and anything under 524,288 bytes plots as 0.
            int usage = (int) Math.round((value / 1024.0 / 1024.0));
            // The int passes through its decimal string into a float, so the value is unchanged.
            dataValues[i] = Float.parseFloat(String.valueOf(usage));
        }
        return dataValues;
    }


    private float[] getMonthlyValues(ArrayList<DataUsageModel> usageList, String dataType) {
        // One slot per week entry, with no padding, using the same byte-to-MiB rounding as the
        // weekly values.
        float[] dataValues = new float[usageList.size()];
        for (int i = 0; i < usageList.size(); i++) {
            long value;
            DataUsageModel dataUsageModel = usageList.get(i);
            if (dataType.equalsIgnoreCase("DATA_MOBILE")) {
                value = dataUsageModel.getMobileData();
            } else {
                value = getAbsDifference(dataUsageModel.getMobileData(), dataUsageModel.getTotalData());
            }
            int usage = (int) Math.round((value / 1024.0 / 1024.0));
            dataValues[i] = Float.parseFloat(String.valueOf(usage));
        }
        return dataValues;
    }


    private void showValueText(String[] text) {
        String usage = text[0];
        // A formatted number of exactly "0" switches to the no-data layout instead of writing the
        // texts.
        if (usage.equalsIgnoreCase("0")) {
            showNoData();
        } else {
            setValueTexts(text);
        }
    }


    private void setValueTexts(String[] text) {
        String usage = text[0];
        dataText.setText(usage);
        dataUnitsText.setText(text[1]);
    }


    private long getAbsDifference(long a, long b) {
        // Returns the absolute value of b − a: with a = 200 and b = 500 it gives 300, and swapping
        // the arguments gives the same.
        long difference = b - a;
        if (difference < 0)
            difference = difference * -1;
        return difference;
    }
}
