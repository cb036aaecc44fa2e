package app.util;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * Small helpers for transient feedback: toasts and progress spinners.
 */
public class ToastUtils {

	/** A long toast with the message, or with the given view in its place. */
	public static void showToast(Context context, String message, View view) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		if (view != null) {
			toast.setView(view);
		}
		toast.show();
	}

	public static void showProgress(ProgressBar progressBar) {
		progressBar.setVisibility(View.VISIBLE);
	}

	public static void hideProgress(ProgressBar progressBar) {
		progressBar.setVisibility(View.GONE);
	}
}
