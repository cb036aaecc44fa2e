package app.util;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Small helpers for transient feedback: progress spinners.
 */
public class ToastUtils {

	public static void showProgress(ProgressBar progressBar) {
		progressBar.setVisibility(View.VISIBLE);
	}

	public static void hideProgress(ProgressBar progressBar) {
		progressBar.setVisibility(View.GONE);
	}
}
