/*
 * Runs an internet speed test as a chain: a download test against the server's speedtest files,
 * then, only if it measured something, an upload test. Results arrive through the
 * SpeedTestListener callbacks. Each progress callback sets a flag and shows the speed. Each finish
 * callback reads its flag to choose the next step or a failure message. All view changes go
 * through show, which posts to the main thread.
 */
package app.camerainfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;

import app.device.ServiceClient;
import app.speedtest.DownloadTestThread;
import app.speedtest.SpeedTestRunner;
import listeners.SpeedTestListener;

/**
 * The internet speed screen: a download test against the server's speed files, then an upload
 * test, each shown as it runs. A test that never reports a speed shows that it failed.
 */
public class InternetSpeedFragment extends BaseAdFragment implements SpeedTestListener {
	private TextView downloadText;
	private TextView uploadText;
	private TextView statusText;
	/**
	 * Each flag is set by the first progress report of its test. The finish callbacks judge
	 * success by these flags, not by their finished argument.
	 */
	private boolean downloadMeasured;
	private boolean uploadMeasured;

	public static InternetSpeedFragment newInstance() {
		return new InternetSpeedFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.internet_speed_screen, container, false);
		downloadText = root.findViewById(R.id.textViewDownloadSpeed);
		uploadText = root.findViewById(R.id.textViewUploadSpeed);
		statusText = root.findViewById(R.id.textViewSpeedTestStatus);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.internet_speed);
		MyAndroidApplication.getInstance().trackScreen("Internet Speed");
		// This runs on the main thread after onCreateView, so the views exist and can be set
		// directly.
		statusText.setText(R.string.speed_test_downloading);
		new DownloadTestThread(ServiceClient.getBaseUrl() + "speedtest/", this).start();
	}

	@Override
	public void onDownloadProgress(String speed, int tag) {
		downloadMeasured = true;
		show(downloadText, getString(R.string.speed_mbps, speed));
	}

	@Override
	public void onDownloadFinished(boolean finished, int tag) {
		// At least one download speed must have arrived before the upload starts. Otherwise the
		// chain stops here with the failed status.
		if (downloadMeasured) {
			show(statusText, getString(R.string.speed_test_uploading));
			new SpeedTestRunner(ServiceClient.getBaseUrl() + "speedtest/upload", this).start();
		} else {
			show(statusText, getString(R.string.speed_test_failed));
		}
	}

	@Override
	public void onUploadProgress(String speed) {
		uploadMeasured = true;
		show(uploadText, getString(R.string.speed_mbps, speed));
	}

	@Override
	public void onUploadFinished(boolean finished) {
		// The status is done if any upload speed was reported, else failed.
		show(statusText, getString(uploadMeasured ? R.string.speed_test_done : R.string.speed_test_failed));
	}

	/** The test threads report here; views change on the main thread, while the screen is shown. */
	private void show(TextView view, String text) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(() -> view.setText(text));
		}
	}
}
