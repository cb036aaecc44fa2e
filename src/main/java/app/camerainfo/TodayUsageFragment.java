/*
 * Shows today's mobile or Wi-Fi data usage as a figure, a consumed-message text and a date title.
 * onStart reads the TAB_POSITION argument, gets the NetworkStatsManager and starts TodayStatsTask,
 * which queries DataUsageReader in the background with that position as the range. The result, or
 * a newly built DataUsageStatistics after a failure, goes to onStatsLoaded. There showUsage sets
 * the noData flag, which then chooses between the content cards and the no-data layout.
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

import app.config.AppConfig;
import app.device.DataUsageReader;
import app.device.PermissionUtils;
import app.util.AppUtils;
import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.model.DataUsageStatistics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * Fragment class for showing today's data usages 
 * */
public class TodayUsageFragment extends Fragment {

    private NetworkStatsManager networkStatsManager;
    /**
     * Saved in onAttach and passed to DataUsageReader and PermissionUtils by the background query.
     */
    private Context context;
    private TodayStatsTask statsTask;
    private ProgressBar progressBar;
    private TextView periodText;
    private TextView dataText;
    private TextView dataUnitsText;
    private TextView consumedText;
    private LinearLayout noDataLayout;
    private CardView totalUsageCard;
    private CardView totalDataCard;
    /**
     * Set in onStart and passed to DataUsageReader.getDataUsage as the range.
     */
    private int tabPosition;
    /**
     * Set by updateValues during showUsage and read right after in onStatsLoaded. If showUsage
     * writes nothing, because the stats are null or the DATA type is unknown, it keeps its
     * previous value, initially false.
     */
    private Boolean noData = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so statsTask, tabPosition and noData
        // survive activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_data_usage_details_today, container, false);
        bindViews(rootView);
        return rootView;
    }


    private void bindViews(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        periodText = (TextView) rootView.findViewById(R.id.txtTimePeriod);
        dataText = (TextView) rootView.findViewById(R.id.txtData);
        dataUnitsText = (TextView) rootView.findViewById(R.id.txtDataUnits);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.noDataLayout);
        totalDataCard = (CardView) rootView.findViewById(R.id.cardTotalData);
        totalUsageCard = (CardView) rootView.findViewById(R.id.cardTotalUsage);
        consumedText = (TextView) rootView.findViewById(R.id.totalUsageMSG);
        // Cards start INVISIBLE, keeping their space, until onStatsLoaded picks content or no
        // data.
        hideContent();
    }


    private void hideContent() {
        totalUsageCard.setVisibility(View.INVISIBLE);
        totalDataCard.setVisibility(View.INVISIBLE);
        noDataLayout.setVisibility(LinearLayout.GONE);
    }


    private void showNoData() {
        totalUsageCard.setVisibility(View.GONE);
        totalDataCard.setVisibility(View.GONE);
        noDataLayout.setVisibility(LinearLayout.VISIBLE);
    }


    /*
    * Loads today's usage statistics
    * */
    private class TodayStatsTask extends AsyncTask<Void, Void, DataUsageStatistics> {

        private Exception exception;

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        protected DataUsageStatistics doInBackground(Void... params) {
            DataUsageStatistics clientStats = null;
            try {
                // tabPosition must already be set by onStart; any exception is kept and leads to
                // showNoData in onPostExecute.
                clientStats = DataUsageReader.getDataUsage(tabPosition, networkStatsManager, context, PermissionUtils.isPermissionGranted(AppConfig.PERMISSIONS[0], context));
            } catch (Exception e) {
                exception = e;
                e.printStackTrace();
            }
            return clientStats;
        }

        protected void onPostExecute(DataUsageStatistics clientStats) {
            super.onPostExecute(clientStats);
            // Cancelled tasks skip this callback, and these checks leave a detached fragment's
            // views untouched.
            if (getActivity() != null) {
                if (isAdded()) {
                    progressBar.setVisibility(View.GONE);
                    if (exception == null) {
                        showStats(clientStats);
                    } else {
                        showNoData();
                    }
                }
            }
        }

        private void showStats(DataUsageStatistics clientStats) {
            onStatsLoaded(clientStats);
        }

        /**
         * A failure is not shown directly: a newly constructed statistics object goes through
         * onStatsLoaded like a real result, so the title is still set and the flag decides the
         * final layout.
         */
        private void showNoData() {
            DataUsageStatistics statsUsage = new DataUsageStatistics();
            onStatsLoaded(statsUsage);
        }
    }


    private void initNetworkStats() {
        // to access the data use network stats
        networkStatsManager = (NetworkStatsManager) getContext().getSystemService(Context.NETWORK_STATS_SERVICE);
    }


    /* Called when the stats are loaded.*/
    private void onStatsLoaded(DataUsageStatistics clientStats) {
        String dataType = getArguments().getString("DATA");
        // Must run before the noData check below, because updateValues inside it sets the flag.
        showUsage(dataType, clientStats);
        Date date = new Date();
        Locale locale = AppUtils.getApplicationLocale();
        SimpleDateFormat dayFormat = new SimpleDateFormat(AppConfig.DAY_DISPLAY_FORMAT, locale);
        String day = dayFormat.format(date);
        SimpleDateFormat monthFormat = new SimpleDateFormat(AppConfig.DATE_DISPLAY_FORMAT, locale);
        String month = monthFormat.format(date);
        // The title is the DATE_DISPLAY_FORMAT text, a space, then the DAY_DISPLAY_FORMAT text for
        // the current moment.
        String monthDate = month + ' ' + day;
        periodText.setText(monthDate);
        if (noData.booleanValue()) {
            showNoData();
        } else {
            showContent();
        }
    }


    private void showContent() {
        totalUsageCard.setVisibility(View.VISIBLE);
        totalDataCard.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(LinearLayout.GONE);
    }


    private void setValueTexts(String[] text) {
        String usage = text[0];
        dataText.setText(usage);
        dataUnitsText.setText(text[1]);
        // The string resource receives the number and unit joined by a space, so "12.5" and "MB"
        // become "12.5 MB".
        String consumed = getString(R.string.data_consumed_msg, usage + ' ' + text[1]);
        consumedText.setText(consumed);
    }


    private void showUsage(String dataType, DataUsageStatistics clientStats) {
        if (clientStats != null) {
            long mobileBytes = clientStats.getMobileInternetUsage();
            // Wi-Fi is total minus mobile, made positive if negative: a total of 300 with 100
            // mobile gives 200.
            long wifiBytes = clientStats.getTotalInternetUsage() - mobileBytes;
            if (wifiBytes < 0) {
                wifiBytes = wifiBytes * -1;
            }
            String mobileData = AppUtils.formatDataSize(mobileBytes);
            // Each formatted size is split on spaces; element 0 is read as the number and element
            // 1 as the unit.
            String mobileDataArr[] = mobileData.split(" ");

            String wifiData = AppUtils.formatDataSize(wifiBytes);
            String wifiDataArr[] = wifiData.split(" ");

            if (dataType.equalsIgnoreCase("DATA_WIFI")) {
                updateValues(wifiDataArr);
            } else if (dataType.equalsIgnoreCase("DATA_MOBILE")) {
                updateValues(mobileDataArr);
            }
        }
    }


    private void updateValues(String[] text) {
        String usage = text[0];
        // A zero number marks no data and leaves the text views as they were; any other value
        // writes them and clears the flag.
        if (usage.equalsIgnoreCase("0")) {
            noData = true;
        } else {
            setValueTexts(text);
            noData = false;
        }
    }


    public void startStatsLoad() {
        // Either way a new task replaces the field. A running one is first cancelled with
        // interruption, so only the newest task reaches onPostExecute.
        if (statsTask == null || statsTask.isCancelled()) {
            statsTask = new TodayStatsTask();
            statsTask.execute();
        } else {
            statsTask.cancel(true);
            statsTask = new TodayStatsTask();
            statsTask.execute();
        }
    }


    /*
     * Loads the data when the page is shown to the user.
     * */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Without an activity nothing loads; each time the page becomes visible the load restarts,
        // cancelling any running one.
        if (getActivity() != null) {
            if (isVisibleToUser) {
                startStatsLoad();
            }
        }
    }


    // Reads the tab position, sets up the network stats access and loads the data
    @Override
    public void onStart() {
        super.onStart();
        // Read before the task starts, because doInBackground passes it to
        // DataUsageReader.getDataUsage as the range.
        tabPosition = getArguments().getInt("TAB_POSITION");
        initNetworkStats();
        startStatsLoad();
    }
}
