/*
 * Shows the device's Android release on its own screen. onCreate records a screen view,
 * onCreateView inflates the layout, and onActivityCreated runs once that view exists: it sets the
 * window and action-bar titles and writes the release string into the value label.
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

public class AndroidVersionFragment extends BaseAdFragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.os_version);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.os_version);

        View rootView = getView();

        // Shows Build.VERSION.RELEASE, the user-visible release string such as "13", not the
        // numeric SDK level.
        String androidVersion = getAndroidVersion();
        TextView apiLevelText = (TextView) rootView.findViewById(R.id.textViewAPILevelValue);
        apiLevelText.setText(androidVersion);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyAndroidApplication.getInstance().trackScreen("Android Version");
    }

    private String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static AndroidVersionFragment newInstance() {
        return new AndroidVersionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the inflated root is not attached to anything, and its layout
        // attributes are not resolved against a container.
        return inflater.inflate(R.layout.device_api_level_screen, null);
    }
}
