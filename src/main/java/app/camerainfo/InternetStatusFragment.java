/*
 * Shows how the device is connected: over Wi-Fi with its network name, by mobile data with a
 * generation label, or not at all. refreshNetworkStatus reads the active network and calls one of
 * the show methods, which switch view visibility. It runs when the activity is created, after a
 * location permission grant, and on return from the location settings screen (request code 11).
 * From Android O on, reading the Wi-Fi name needs location permission. Without it the permission
 * views appear, with a grant button, or a settings button once the permission counts as
 * permanently denied. bindViews must run before any show method, since those use the view fields.
 */
package app.camerainfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.activity.HomeActivity;
import com.zaldalin.myandroid.application.MyAndroidApplication;

import app.config.AppConfig;
import app.device.PermissionUtils;
import app.device.PrefsStore;
import app.device.SettingsLauncher;
import app.util.AppUtils;

public class InternetStatusFragment extends BaseAdFragment
{
    /**
     * Cached in onActivityCreated; the permission helpers and the settings launch use it, so they
     * depend on that step having run.
     */
    private Activity activity;
    private TextView wifiNameText;
    private TextView wifiText;
    private TextView mobileNetworkText;
    private TextView connectedToText;
    private ImageView internetStatusIcon;
    private TextView permissionMessageText;
    private Button permissionButton;
    private Button gotoSettingsButton;
    private TextView permissionRequiredText;

    /**
     * One listener instance serves both permission buttons and picks the action from the clicked
     * view's id.
     */
    private class ButtonClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Ids not listed fall through and do nothing.
            switch (v.getId())
            {
                case R.id.buttonPermission:
                    onGrantPermissionClicked();
                    break;
                case R.id.buttonPermissionGotoSettings:
                    openLocationSettings();
                    break;
            }
        }
    }

    private void bindViews()
    {
        // getView is non-null here only because onActivityCreated runs after onCreateView has
        // returned the layout.
        View v = getView();
        internetStatusIcon = (ImageView) v.findViewById(R.id.imageViewInternetStatus);
        wifiNameText = (TextView) v.findViewById(R.id.textViewWiFiName);
        mobileNetworkText = (TextView) v.findViewById(R.id.textViewMobileNetworkText);
        wifiText = (TextView) v.findViewById(R.id.textViewWiFiText);
        connectedToText = (TextView) v.findViewById(R.id.textViewConnectedTo);
        permissionMessageText = (TextView) v.findViewById(R.id.textViewPermissionMessage);
        permissionRequiredText = (TextView) v.findViewById( R.id.textViewPermissionRequired);
        permissionButton = (Button) v.findViewById(R.id.buttonPermission);
        gotoSettingsButton = (Button) v.findViewById(R.id.buttonPermissionGotoSettings);
    }

    private String getWifiSsid(Context context)
    {
        // getSSID wraps names in double quotes, e.g. "\"HomeNet\"" becomes HomeNet once
        // removePrefixSuffix strips them.
        String ssid = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
        // remove all quotes
        ssid = AppUtils.removePrefixSuffix(ssid, "\"");
        return ssid;
    }

    private void onLocationPermissionResult(int result)
    {
        if (result == PackageManager.PERMISSION_DENIED)
        {
            // permission denied; remember the denial
            PrefsStore.setLocationPermissionDenied(true);

            // This result chooses both the message and which button appears; the INTERNET_STATUS
            // tag is passed through as given.
            boolean gotoSettings = PermissionUtils.isPermissionPermanentlyDenied((HomeActivity) activity, AppConfig.LOCATION_PERMISSIONS[0], "INTERNET_STATUS");

            String permissionMessage = getString( R.string.location_permission_message);
            if( gotoSettings)
                permissionMessage = getString( R.string.location_permission_message_after_dont_ask_again);

            showPermissionMessage( permissionMessage, gotoSettings);
        } else
        {
            // A grant refreshes at once, so the Wi-Fi name appears without leaving the screen.
            refreshNetworkStatus(activity);
        }
    }

    private void onGrantPermissionClicked()
    {
        requestLocationPermission();
    }

    private void openLocationSettings()
    {
        // Request code 11 must match the check in onActivityResult, or the screen is not refreshed
        // on return.
        SettingsLauncher.openLocationSettings(activity, 11);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // activity is set before bindViews and refreshNetworkStatus, because the show methods and
        // permission helpers reach it.
        activity = getActivity();
        activity.setTitle(R.string.internet_status);
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(R.string.internet_status);
        // Order matters: views are bound first, then the buttons get listeners, then the first
        // status is drawn into those views.
        bindViews();
        setButtonListeners();
        refreshNetworkStatus(activity);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only code 11, used by openLocationSettings, leads to a refresh; the result code is
        // ignored, because refreshing reads the permission state anew.
        if (requestCode == 11)
        { // returned from the settings screen; check the network status again
            refreshNetworkStatus(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reported once per fragment creation, under the screen name "Internet".
        MyAndroidApplication.getInstance().trackScreen("Internet");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A cancelled permission request can come back with empty arrays; returning here keeps
        // grantResults[0] in range.
        if (permissions.length == 0 || grantResults.length == 0)
            return;

        // Only the first result is checked, matching LOCATION_PERMISSIONS[0], which the rest of
        // the screen tests.
        int result = grantResults[0];

        // 1006 is the code requestLocationPermission sends.
        if (requestCode == 1006)
            onLocationPermissionResult( result);
    }

    public void refreshNetworkStatus(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which leads to the
        // no-internet view.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
        {
            showNoInternet();
        } else
            {
                // Any active type other than Wi-Fi is treated as mobile and labelled by its
                // subtype.
                if (info.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    showWifiStatus(context);
                } else
                {
                    showMobileNetworkType(info);
                }
            }

    }
    
    private void showMobileNetworkType(NetworkInfo info)
    {
        // The listed 2G, 3G and LTE subtypes get a label. NETWORK_TYPE_UNKNOWN and any other
        // subtype get the unknown label.
        switch (info.getSubtype())
        {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                showMobileNetworkLabel(R.string._2g);
                break;

            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                showMobileNetworkLabel( R.string._3g);
                break;
                
            // Only LTE maps to 4G; any newer subtype reaches the default branch.
            case TelephonyManager.NETWORK_TYPE_LTE:
                showMobileNetworkLabel( R.string._4g);
                break;

            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default: // other network types
                // Only the unknown label gets its own text size, read from resources.
                showUnknownMobileNetwork(R.string.mobile_network_type_unknown);
                break;
        }
    }

    /**
     * labelResId is a string resource id.
     */
    private void showMobileNetworkLabel(int labelResId)
    {
        // The Wi-Fi views and the icon are hidden; mobileNetworkText is not set visible here, so
        // it keeps its layout state unless an earlier call hid it.
        mobileNetworkText.setText( getString( labelResId));
        internetStatusIcon.setVisibility(View.GONE);
        wifiNameText.setVisibility(View.GONE);
        wifiText.setVisibility(View.GONE);
    }
    
    private void showWifiStatus(Context context)
    {
        // The SSID is read before the permission check but shown only when the check passes or the
        // device is below O.
        String ssid = getWifiSsid( context);

        internetStatusIcon.setImageResource( R.drawable.internet_wifi);
        mobileNetworkText.setVisibility(View.GONE);

        // Below O the name is shown with no permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if (! PermissionUtils.isPermissionGranted(AppConfig.LOCATION_PERMISSIONS[0], context))
            { // location permission is needed to read the Wi-Fi name

                boolean configureSettings = PermissionUtils.isPermissionPermanentlyDenied((HomeActivity) activity, AppConfig.LOCATION_PERMISSIONS[0], "INTERNET_STATUS");

                String permissionMessage = getString( R.string.location_permission_message);
                if( configureSettings)
                    permissionMessage = getString( R.string.location_permission_message_after_dont_ask_again);

                showPermissionMessage( permissionMessage, configureSettings);
                // Only the name is hidden; the Wi-Fi icon set above stays, and the early return
                // skips hiding the permission views.
                wifiNameText.setVisibility( View.GONE);
                return;
            }
        }

        // permission granted: show the Wi-Fi views and hide the permission views
        wifiNameText.setVisibility( View.VISIBLE);
        connectedToText.setVisibility(View.VISIBLE);
        wifiText.setVisibility(View.VISIBLE);
        permissionMessageText.setVisibility(View.GONE);
        permissionRequiredText.setVisibility( View.GONE);
        permissionButton.setVisibility(View.GONE);
        gotoSettingsButton.setVisibility(View.GONE);
        // The SSID goes into the name field after the permission views are hidden, so a grant
        // fully replaces the permission prompt.
        wifiNameText.setText(ssid);
    }

    private void showUnknownMobileNetwork(int resId)
    {
        // getDimension returns pixels, so the next line uses COMPLEX_UNIT_PX to avoid scaling the
        // size a second time.
        float textSize = activity.getResources().getDimension(R.dimen.text_size_mobile_network_unknown);
        mobileNetworkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mobileNetworkText.setText(getString(resId));
        internetStatusIcon.setVisibility(View.GONE);
        wifiNameText.setVisibility(View.GONE);
        wifiText.setVisibility(View.GONE);
    }

    private void showNoInternet()
    {
        // The no-internet message goes into the Wi-Fi name field, so that field shows text even
        // when there is no Wi-Fi.
        internetStatusIcon.setImageResource( R.drawable.not_available);
        wifiNameText.setText( R.string.no_internet);
        mobileNetworkText.setVisibility(View.GONE);
        connectedToText.setVisibility(View.GONE);
        wifiText.setVisibility(View.GONE);
    }

    private void setButtonListeners()
    {
        ButtonClickListener listener = new ButtonClickListener();
        permissionButton.setOnClickListener(listener);
        gotoSettingsButton.setOnClickListener(listener);
    }

    private void showPermissionMessage(String msg, boolean configSettings)
    {
        // Both permission texts are shown, and configSettings makes one of the two buttons visible
        // and hides the other.
        permissionMessageText.setVisibility( View.VISIBLE);
        permissionRequiredText.setVisibility( View.VISIBLE);
        permissionMessageText.setText( msg);
        if( configSettings)
        {
            gotoSettingsButton.setVisibility( View.VISIBLE);
            permissionButton.setVisibility( View.GONE);
        } else
        {
            permissionButton.setVisibility( View.VISIBLE);
            gotoSettingsButton.setVisibility( View.GONE);
        }
    }

    public static InternetStatusFragment newInstance()
    {
        // Takes no arguments, because all shown values are read from the device when the activity
        // is created.
        return new InternetStatusFragment();
    }

    private void requestLocationPermission()
    {
        // Asks for all of LOCATION_PERMISSIONS under code 1006; the answer arrives in
        // onRequestPermissionsResult.
        this.requestPermissions(AppConfig.LOCATION_PERMISSIONS, 1006);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated with no parent, so the root view's layout parameters from the XML
        // are not applied.
        return inflater.inflate(R.layout.internet_status_screen, null);
    }


}
