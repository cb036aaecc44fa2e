/*
 * Shows the device manufacturer and model from Build on a screen titled with the
 * manufacturer_model string. onActivityCreated reads both values and writes them into the two text
 * views once the view exists.
 */
package app.camerainfo;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;

import app.util.AppUtils;

public class ManufacturerFragment extends BaseAdFragment
{
    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated( savedInstanceState);
        getActivity().setTitle(R.string.manufacturer_model);
        ( (AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.manufacturer_model);
        
        // getView is non-null here because onCreateView has already returned the inflated layout.
        View rootView = getView();
        TextView vendorText = (TextView) rootView.findViewById( R.id.textViewManufacturerName);
        TextView modelText = (TextView) rootView.findViewById( R.id.textViewModelNo);
        
        String vendor = getManufacturer();
        // Null becomes an empty string so setText never receives null. Only the manufacturer goes
        // through convertFirstCharOfWordsToUpperCase.
        vendor = (vendor!=null) ? AppUtils.convertFirstCharOfWordsToUpperCase(vendor) : "";
        String model = getModel();
        model = (model!=null) ? model : "";
        
        vendorText.setText( vendor);
        modelText.setText( model);

    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState);
        // Tracking runs once per fragment creation, under the screen name "Manufacture".
        MyAndroidApplication.getInstance().trackScreen("Manufacture");
    }

    private String getManufacturer()
    {
        return Build.MANUFACTURER;
    }

    private String getModel()
    {
        return Build.MODEL;
    }

    public static ManufacturerFragment newInstance()
    {
        return new ManufacturerFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate( R.layout.manufacturer_screen, null);
    }

    @Override public void onDestroy()
    {
        // Only delegates, so BaseAdFragment.onDestroy still destroys the banner views.
        super.onDestroy();
    }

}
