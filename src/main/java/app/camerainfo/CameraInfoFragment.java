/*
 * Shows the device's front and back cameras: whether each one is available, its maximum resolution
 * in megapixels, and how many more photos storage can hold. onStart checks the camera and storage
 * permissions. With camera permission it runs DeviceCamerasTask off the main thread, and that
 * task's result drives onDeviceCamerasLoaded, which fills both camera sections and, below Android
 * 11 with storage permission, starts RemainingPhotosTask. Each available section plays a
 * three-image stack animation, and its count appears once both the animation has ended and the
 * count task has finished, whichever comes second; the done flags and the remaining fields
 * coordinate this. onStop cancels both tasks and hides everything, so each onStart redraws from
 * scratch.
 */
package app.camerainfo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.codesgood.views.JustifiedTextView;
import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.model.DeviceCameras;
import com.zaldalin.myandroid.model.PhotoRemaining;
import com.zaldalin.myandroid.model.PhotoRemainingContainer;

import app.util.StackAnimation;
import app.config.AppConfig;
import app.exception.CameraException;
import app.device.PermissionUtils;
import app.device.PhotoRemainingCalculator;
import app.device.SettingsLauncher;
import app.util.AppUtils;
import app.util.ToastUtils;

public class CameraInfoFragment extends BaseAdFragment implements View.OnClickListener {

    private Context context;
    private JustifiedTextView disclaimerText;
    private TextView disclaimerOreoText;
    private ProgressBar backProgress, frontProgress;
    /**
     * Set by the stack animation's end listener and cleared in onStop. When RemainingPhotosTask
     * finishes, it reads these flags to decide whether it should show the count itself or leave it
     * to the listener.
     */
    private boolean frontAnimationDone = false;
    private boolean backAnimationDone = false;
    private LinearLayout permissionSection;
    private Button settingsButton;
    private RelativeLayout frontSection, backSection;
    /**
     * Set in onDetach and never cleared. The animation end listener checks it before touching any
     * view.
     */
    private boolean destroyed = false;
    /**
     * A value of -1 means no count is known. showRemainingPhotos shows the "can't get" message for
     * any negative value, so a side stays at -1 until RemainingPhotosTask delivers a count for it.
     */
    private int frontRemaining = -1, backRemaining = -1;
    /**
     * Both permission flags are refreshed on every onStart, so a grant made in system settings is
     * picked up on return.
     */
    private boolean cameraPermitted = false;
    private boolean storagePermitted = false;
    /**
     * Stays null until DeviceCamerasTask finishes. onDeviceCamerasLoaded treats null as both
     * cameras being unavailable, and RemainingPhotosTask reads this field on its background
     * thread.
     */
    private DeviceCameras deviceCameras = null;
    /**
     * Both task references are kept so cancelTasks can stop them in onStop. The animation listener
     * also reads this field's status.
     */
    private RemainingPhotosTask remainingPhotosTask;
    private DeviceCamerasTask camerasTask;
    /**
     * Taken from getView in onActivityCreated. Every screen-wide lookup goes through it, so
     * nothing that uses it may run before onActivityCreated.
     */
    private View rootView;


    /**
     * Creates the fragment with no arguments bundle; all state is built later from the lifecycle
     * callbacks.
     */
    public static CameraInfoFragment newInstance() {
        CameraInfoFragment fragment = new CameraInfoFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,


                             Bundle savedInstanceState) {
        // The inflated layout becomes the fragment's view, which onActivityCreated later picks up
        // through getView.
        return inflater.inflate(R.layout.camera_info_screen, null);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set on both the activity and its support action bar. The cast on the next
        // line assumes the host is an AppCompatActivity.
        getActivity().setTitle(R.string.camera_info);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(R.string.camera_info);
        rootView = getView();
        // Binding happens here, before onStart, because onStart relies on rootView and
        // permissionSection already being bound.
        bindViews();
    }


    @Override
    public void onAttach(Context context) {
        context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reports a screen view under the fixed name "Camera Information" once per fragment
        // creation.
        MyAndroidApplication application = MyAndroidApplication.getInstance();
        application.trackScreen("Camera Information");

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From this point on, a late animation end no longer updates the views.
        destroyed = true;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the first entry of each permission array is checked.
        cameraPermitted = PermissionUtils.isPermissionGranted(AppConfig.CAMERA_PERMISSIONS[0], getContext());
        storagePermitted = PermissionUtils.isPermissionGranted(AppConfig.STORAGE_PERMISSIONS[0], getContext());
        // Without camera permission the scroll view is hidden and only the screen-wide prompt is
        // shown. A missing storage permission is handled later, per camera section.
        if (cameraPermitted) {
            hidePermissionSection();
            loadDeviceCameras();
        }
        else {
            showPermissionPrompt();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops in-flight work and resets each section to its hidden state, so the next onStart call
        // starts from a blank screen. Both animation flags are cleared after the stacks, whose
        // clearAnimation fires the end listener, so a stale "done" cannot trigger a count
        // display; the counts go back to -1 so a failed recount shows the "can't get" message.
        cancelTasks();
        // Both resolution sections and both remaining-photo sections are reset in the same way, so
        // a restart shows no leftovers from the previous run.
        RelativeLayout back = (RelativeLayout) rootView.findViewById(R.id.relLayoutCameraResBack);
        hideCameraResolution(back);
        hideCameraNotAvailable(back);
        hideRemainingPhotos(false);
        RelativeLayout front = (RelativeLayout) rootView.findViewById(R.id.relLayoutCameraResFront);
        hideCameraResolution(front);
        hideCameraNotAvailable(front);
        hideRemainingPhotos(true);
        frontAnimationDone = false;
        backAnimationDone = false;
        frontRemaining = -1;
        backRemaining = -1;
    }

    /**
     * cancel(false) lets a running doInBackground finish, but AsyncTask then calls onCancelled
     * instead of onPostExecute, so results arriving after onStop never reach the views. Tasks that
     * have already finished are left alone, and any exception thrown here is swallowed.
     */
    private void cancelTasks() {
        try {
            if (camerasTask != null) {
                AsyncTask.Status status = camerasTask.getStatus();
                if (status == AsyncTask.Status.PENDING || status == AsyncTask.Status.RUNNING) {
                    camerasTask.cancel(false);
                }
            }
            if (remainingPhotosTask != null) {
                AsyncTask.Status status = remainingPhotosTask.getStatus();
                if (status == AsyncTask.Status.PENDING || status == AsyncTask.Status.RUNNING) {
                    remainingPhotosTask.cancel(false);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Returns one remaining-photos section to its blank state. The first stack image goes
     * INVISIBLE, so it keeps its space, while the other two go GONE. clearAnimation stops any
     * running stack, and the section's calculating spinner is hidden too. showRemainingPhotos also
     * calls this before showing its failure message.
     */
    private void hideRemainingPhotos(boolean front) {
        RelativeLayout baseView = front ? frontSection : backSection;
        ImageView cam1 = (ImageView) baseView.findViewById(R.id.imageViewStackCam1);
        ImageView cam2 = (ImageView) baseView.findViewById(R.id.imageViewStackCam2);
        ImageView cam3 = (ImageView) baseView.findViewById(R.id.imageViewStackCam3);
        cam1.setVisibility(View.INVISIBLE);
        cam2.setVisibility(View.GONE);
        cam3.setVisibility(View.GONE);
        cam1.clearAnimation();
        cam2.clearAnimation();
        cam3.clearAnimation();
        TextView labelRemaining = (TextView) baseView.findViewById(R.id.textViewRemPhotosLabel);
        labelRemaining.setVisibility(View.INVISIBLE);
        TextView countRemaining = (TextView) baseView.findViewById(R.id.textViewRemPhotosCount);
        countRemaining.setVisibility(View.INVISIBLE);
        TextView cantRemaining = (TextView) baseView.findViewById(R.id.textViewRemMsgNoPhotosCount);
        cantRemaining.setVisibility(View.GONE);
        hideCalculatingProgress(baseView);
    }

    private void hideCameraNotAvailable(RelativeLayout baseView) {
        ImageView cameraNotAvailableImage = (ImageView) baseView.findViewById(R.id.imageViewCameraNotAvailable);
        cameraNotAvailableImage.setVisibility(View.INVISIBLE);
        TextView cameraNotAvailableText = (TextView) baseView.findViewById(R.id.textViewCameraNotAvailable);
        cameraNotAvailableText.setVisibility(View.INVISIBLE);
    }

    /**
     * The counterpart of showPermissionPrompt: it hides the screen-wide prompt and brings the
     * scroll view with the camera sections back.
     */
    private void hidePermissionSection() {
        LinearLayout permissionSection = (LinearLayout) rootView.findViewById(R.id.linearLayoutPermissionSection);
        permissionSection.setVisibility(View.GONE);
        showScrollView();
    }

    private void hideCameraResolution(RelativeLayout relativeLayout) {
        TextView resolution = (TextView) relativeLayout.findViewById(R.id.textViewCameraResolution);
        resolution.setVisibility(View.INVISIBLE);
        TextView resDenominator = (TextView) relativeLayout.findViewById(R.id.textViewCameraResDenominator);
        resDenominator.setVisibility(View.INVISIBLE);
    }

    private void hideScrollView() {
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        scrollView.setVisibility(View.GONE);
    }


    /**
     * Hides the per-section storage permission row inside the back remaining-photos section. The
     * front version below does the same for the front section.
     */
    private void hideBackPermissionSection() {
        RelativeLayout permissionSection = (RelativeLayout) backSection.findViewById(R.id.relativeLayoutCameraPermissionSection);
        permissionSection.setVisibility(View.GONE);
    }

    private void hideFrontPermissionSection() {
        RelativeLayout permissionSection = (RelativeLayout) frontSection.findViewById(R.id.relativeLayoutCameraPermissionSection);
        permissionSection.setVisibility(View.GONE);
    }

    /**
     * Caches the views used across the lifecycle. The front and back remaining-photo sections
     * share the same child ids, so each lookup is scoped to its section.
     */
    private void bindViews() {
        disclaimerText = (JustifiedTextView) rootView.findViewById(R.id.textDisclaimer);
        //applied text on disclaimer for android oreo
        disclaimerOreoText = (TextView) rootView.findViewById(R.id.textDisclaimerforApiVersionOreo);
        //check if it is Oreo or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // work only for Android Oreo and above
            disclaimerText.setVisibility(View.GONE);
            disclaimerOreoText.setVisibility(View.VISIBLE);

        }
        // The progress bars are looked up inside each section because both sections use the same
        // id, progressBarRemPicsCamera.
        permissionSection = (LinearLayout) rootView.findViewById(R.id.linearLayoutPermissionSection);
        settingsButton = (Button) permissionSection.findViewById(R.id.buttonPermissionSettings);
        backSection = (RelativeLayout) rootView.findViewById(R.id.relLayoutRemPhotosSectionBack);
        backProgress = (ProgressBar) backSection.findViewById(R.id.progressBarRemPicsCamera);
        frontSection = (RelativeLayout) rootView.findViewById(R.id.relLayoutRemPhotosSectionFront);
        frontProgress = (ProgressBar) frontSection.findViewById(R.id.progressBarRemPicsCamera);
        // Only sets the prompt's icon and message; whether the prompt is visible is decided later,
        // in onStart.
        showPermissionRequired();
    }

    /**
     * Runs on the main thread once the camera lookup completes. Example: front status 2, back
     * status 1, storage granted, Android 10: both per-section permission rows are hidden and
     * RemainingPhotosTask starts; then the front section shows "not available" and the back
     * section shows its resolution and starts the stack animation. The count task is started
     * before the sections are updated, so the animation listener sees a non-null task.
     */
    private void onDeviceCamerasLoaded() {
        // camera status: 1 = available, 2 = not available
        int front = deviceCameras == null ? 2 : deviceCameras.getFrontCameraStatus();
        int back = deviceCameras == null ? 2 : deviceCameras.getBackCameraStatus();
        // On Android 11 and above, no count task runs and the per-section permission rows are left
        // untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (front == 1 || back == 1) {
                if (storagePermitted) {
                    hideFrontPermissionSection();
                    hideBackPermissionSection();
                    remainingPhotosTask = new RemainingPhotosTask();
                    remainingPhotosTask.execute();
                } else {
                    // Only cameras reported as available get the storage permission row.
                    if (front == 1)
                        showFrontPermissionSection();
                    if (back == 1)
                        showBackPermissionSection();
                }
            }
        }
        // Both sections are updated regardless of the storage permission or the API level.
        updateFrontCamera(front);
        updateBackCamera(back);
    }

    private void showPermissionRequired() {
        ImageView iconView = (ImageView) permissionSection.findViewById(R.id.imageViewPermissionRequiredIcon);
        iconView.setImageResource(R.drawable.camera);
        TextView messageView = (TextView) permissionSection.findViewById(R.id.textViewPermissionRequiredMessage);
        messageView.setText(R.string.message_camera_permission_required);
    }

    /**
     * A new task is created on each call because an AsyncTask instance can be executed only once,
     * and onStart can run many times.
     */
    private void loadDeviceCameras() {
        camerasTask = new DeviceCamerasTask();
        camerasTask.execute();
    }

    /**
     * Used for any status other than 1: it clears the resolution text and shows the unavailable
     * image and message.
     */
    private void showCameraStatus(RelativeLayout relativeLayout, int status) {
        hideCameraResolution(relativeLayout);
        showCameraNotAvailable(relativeLayout, status);
    }

    /**
     * Called when the remaining-photo calculation reports an overriding resolution. It overwrites
     * the value that showCameraResolution wrote earlier for that side.
     */
    private void showMegapixels(float megapixels, boolean front) {
        int id = front ? R.id.relLayoutCameraResFront : R.id.relLayoutCameraResBack;
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(id);
        TextView resolution = (TextView) relativeLayout.findViewById(R.id.textViewCameraResolution);
        resolution.setVisibility(View.VISIBLE);
        TextView resDenominator = (TextView) relativeLayout.findViewById(R.id.textViewCameraResDenominator);
        resDenominator.setText(getString(R.string.camera_megapixel));
        resDenominator.setVisibility(View.VISIBLE);
        String megaPixelDisplay = AppUtils.toLocaleBasedDecimalFormat(megapixels);
        resolution.setText(megaPixelDisplay);
    }

    /**
     * Requires deviceCameras to be non-null and to hold a detail for that side. It is reached only
     * through updateCameraSection, which runs only for status 1; a null deviceCameras always maps
     * to status 2.
     */
    private void showCameraResolution(RelativeLayout relativeLayout, boolean front) {
        TextView resolution = (TextView) relativeLayout.findViewById(R.id.textViewCameraResolution);
        resolution.setVisibility(View.VISIBLE);
        TextView resDenominator = (TextView) relativeLayout.findViewById(R.id.textViewCameraResDenominator);
        resDenominator.setText(getString(R.string.camera_megapixel));
        resDenominator.setVisibility(View.VISIBLE);
        String megaPixelDisplay = AppUtils.toLocaleBasedDecimalFormat(
                (front ? deviceCameras.getFrontCameraDetail() : deviceCameras.getBackCameraDetail())
                        .getMaxCameraResolutionInMegaPixels());
        resolution.setText(megaPixelDisplay);
    }

    private void showRemainingLabels(boolean front) {
        View baseView = front ? frontSection : backSection;
        TextView labelRemaining = (TextView) baseView.findViewById(R.id.textViewRemPhotosLabel);
        labelRemaining.setVisibility(View.VISIBLE);
        TextView countRemaining = (TextView) baseView.findViewById(R.id.textViewRemPhotosCount);
        countRemaining.setVisibility(View.VISIBLE);
    }

    /**
     * Example: a remaining count of 0 is shown as a formatted "0". A count of -1 first clears the
     * whole section, which also sets the failure text GONE, and only then makes the failure text
     * visible, so the order of these two steps matters.
     */
    private void showRemainingPhotos(boolean front) {
        showRemainingLabels(front);
        View baseView = front ? frontSection : backSection;
        int remaining = front ? frontRemaining : backRemaining;
        TextView labelRemaining = (TextView) baseView.findViewById(R.id.textViewRemPhotosLabel);
        TextView countRemaining = (TextView) baseView.findViewById(R.id.textViewRemPhotosCount);
        TextView cantRemaining = (TextView) baseView.findViewById(R.id.textViewRemMsgNoPhotosCount);

        Log.e("Remaining Photo Front", String.valueOf(frontRemaining));
        Log.e("Remaining Photo Back", String.valueOf(backRemaining));

        if (remaining >= 0) {
            String remainingLabel = getString(R.string.photo_remaining);
            labelRemaining.setText(remainingLabel);
            String remainingText = AppUtils.numberFormatting(remaining);
            countRemaining.setText(remainingText);
        } else {
            hideRemainingPhotos(front);
            cantRemaining.setText(R.string.cant_get_remaining_photo);
            cantRemaining.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The prompt's settings button is wired to onClick here, and the scroll view is hidden so only
     * the prompt is visible.
     */
    private void showPermissionPrompt() {
        permissionSection.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(this);
        hideScrollView();
    }

    private void showScrollView() {
        ScrollView sv = (ScrollView) rootView.findViewById(R.id.scrollview);
        sv.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the storage permission row in the back section and hides only the first stack image.
     * The row's settings button shares its id with the screen-wide button, so onClick treats all
     * of them the same way. The front version below mirrors this.
     */
    private void showBackPermissionSection() {
        RelativeLayout permissionSection = (RelativeLayout) backSection.findViewById(R.id.relativeLayoutCameraPermissionSection);
        permissionSection.setVisibility(View.VISIBLE);
        ImageView firstStackImage = (ImageView) backSection.findViewById(R.id.imageViewStackCam1);
        firstStackImage.setVisibility(View.GONE);
        Button button = (Button) backSection.findViewById(R.id.buttonPermissionSettings);
        button.setOnClickListener(this);
    }

    private void showFrontPermissionSection() {
        RelativeLayout permissionSection = (RelativeLayout) frontSection.findViewById(R.id.relativeLayoutCameraPermissionSection);
        permissionSection.setVisibility(View.VISIBLE);
        ImageView firstStackImage = (ImageView) frontSection.findViewById(R.id.imageViewStackCam1);
        firstStackImage.setVisibility(View.GONE);
        Button button = (Button) frontSection.findViewById(R.id.buttonPermissionSettings);
        button.setOnClickListener(this);
    }

    /**
     * Status 2 gets the "not available" message; any other status reaching this point gets the
     * "not accessible" message.
     */
    private void showCameraNotAvailable(RelativeLayout relativeLayout, int status) {
        ImageView cameraNotAvailableImage = (ImageView) relativeLayout.findViewById(R.id.imageViewCameraNotAvailable);
        cameraNotAvailableImage.setVisibility(View.VISIBLE);
        TextView cameraNotAvailableText = (TextView) relativeLayout.findViewById(R.id.textViewCameraNotAvailable);
        cameraNotAvailableText.setVisibility(View.VISIBLE);

        if (status == 2)
            cameraNotAvailableText.setText(getString(R.string.message_camera_not_available));
        else
            cameraNotAvailableText.setText(getString(R.string.message_camera_not_accessible));
    }

    /**
     * The null check lets this run on a section without the calculating progress bar, which
     * matters because hideRemainingPhotos also passes the remaining-photos sections through the
     * hide counterpart.
     */
    private void showCalculatingProgress(RelativeLayout relativeLayout) {
        ProgressBar resolutionProgress = (ProgressBar) relativeLayout.findViewById(R.id.progressBarCalculatingRes);
        if (resolutionProgress != null)
            resolutionProgress.setVisibility(View.VISIBLE);
    }

    private void hideCalculatingProgress(RelativeLayout relativeLayout) {
        ProgressBar resolutionProgress = (ProgressBar) relativeLayout.findViewById(R.id.progressBarCalculatingRes);
        if (resolutionProgress != null)
            resolutionProgress.setVisibility(View.GONE);
    }

    /**
     * Hides the spinner started by DeviceCamerasTask.onPreExecute. Status 1 goes to
     * updateCameraSection, which sets the title itself; any other status sets the title here and
     * shows the unavailable message. updateBackCamera below does the same for the back section.
     */
    private void updateFrontCamera(int status) {
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relLayoutCameraResFront);
        hideCalculatingProgress(relativeLayout);
        if (status == 1)
            updateCameraSection(true);
        else {
            TextView title = (TextView) relativeLayout.findViewById(R.id.textViewCameraPosition);
            title.setText(R.string.front_cam);
            showCameraStatus(relativeLayout, status);
        }

    }

    private void updateBackCamera(int status) {
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relLayoutCameraResBack);
        hideCalculatingProgress(relativeLayout);
        if (status == 1)
            updateCameraSection(false);
        else {
            TextView title = (TextView) relativeLayout.findViewById(R.id.textViewCameraPosition);
            title.setText(R.string.back_cam);
            showCameraStatus(relativeLayout, status);
        }

    }

    /**
     * Fills an available camera's section. The stack animation, and with it the later count
     * display, runs only with storage permission, whatever the API level.
     */
    private void updateCameraSection(boolean front) {
        int id = front ? R.id.relLayoutCameraResFront : R.id.relLayoutCameraResBack;
        int titleId = front ? R.string.front_cam : R.string.back_cam;

        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(id);
        TextView title = (TextView) relativeLayout.findViewById(R.id.textViewCameraPosition);
        title.setText(titleId);
        showCameraResolution(relativeLayout, front);
        hideCameraNotAvailable(relativeLayout);
        if (storagePermitted)
            animateStack(front);
    }


    /**
     * All three images are started together with different arguments, and only the third animation
     * carries the listener, so the end callback fires once per stack.
     */
    private void animateStack(boolean front) {
        View baseView = front ? frontSection : backSection;
        final ProgressBar progress = front ? frontProgress : backProgress;
        ImageView cam1 = (ImageView) baseView.findViewById(R.id.imageViewStackCam1);
        ImageView cam2 = (ImageView) baseView.findViewById(R.id.imageViewStackCam2);
        ImageView cam3 = (ImageView) baseView.findViewById(R.id.imageViewStackCam3);
        cam1.setVisibility(View.VISIBLE);
        cam2.setVisibility(View.VISIBLE);
        cam3.setVisibility(View.VISIBLE);
        AnimationSet cam1Animation = StackAnimation.createStackAnimation(0);
        AnimationSet cam2Animation = StackAnimation.createStackAnimation(200);
        AnimationSet cam3Animation = StackAnimation.createStackAnimation(400);
        cam3Animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Returns early once onDetach has run, so views of a torn-down screen are not updated.
                if (destroyed)
                    return;
                // If the count task is still pending or running, a progress indicator is shown;
                // the task's onPostExecute later hides it and shows the count, because the flag
                // below is true by then. If the task has finished, the count is shown at once.
                // With no task at all, no count appears, though the flag is still set.
                if (remainingPhotosTask != null) {
                    AsyncTask.Status status = remainingPhotosTask.getStatus();
                    if (status == AsyncTask.Status.RUNNING || status == AsyncTask.Status.PENDING)
                        ToastUtils.showProgress(progress);
                    else
                        showRemainingPhotos(front);
                }
                if (front)
                    frontAnimationDone = true;
                else
                    backAnimationDone = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        cam1.startAnimation(cam1Animation);
        cam2.startAnimation(cam2Animation);
        cam3.startAnimation(cam3Animation);
    }

    @Override
    public void onClick(View v) {
        // Every settings button on this screen shares the buttonPermissionSettings id, so any of
        // them opens the app's permission settings.
        switch (v.getId()) {
            case R.id.buttonPermissionSettings:
                SettingsLauncher.openPermissionSettings(getActivity(), 10);
                break;
        }
    }


    /**
     * Computes the remaining-photo counts from deviceCameras on a background thread and applies
     * them on the main thread. A CameraException leaves the container null, so both sides show the
     * "can't get" message; other exceptions are not caught here.
     */
    private class RemainingPhotosTask extends AsyncTask<Void, PhotoRemainingContainer, PhotoRemainingContainer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected PhotoRemainingContainer doInBackground(Void... params) {
            PhotoRemainingContainer container = null;
            try {
                container = PhotoRemainingCalculator.getPhotoRemaining(deviceCameras);
            } catch (CameraException ex) {
            }
            return container;
        }

        @Override
        protected void onPostExecute(PhotoRemainingContainer container) {
            applyRemainingPhotos(container);
        }

        /**
         * Stores both sides' counts and resolution overrides first, then hides both progress
         * indicators and shows the count for each side whose animation has already ended. Example:
         * back animation done, front still running: the back count is shown now, and the front
         * count is shown by its animation listener when that animation ends.
         */
        private void applyRemainingPhotos(PhotoRemainingContainer container) {
            // A missing container or a missing side leaves that side's count at -1, as set at the
            // start or by onStop.
            if (container != null) {
                PhotoRemaining photoRemaining = container.getBackCameraPhotoRemaining();
                if (photoRemaining != null) {
                    backRemaining = photoRemaining.getCountPhotoRemaining();
                    if (photoRemaining.isOverrideDeviceCameraResolution()) {

                        float cameraPixels = photoRemaining.getOverridenCameraPixels();
                        showMegapixels(cameraPixels, false);
                    }
                }
                photoRemaining = container.getFrontCameraPhotoRemaining();
                if (photoRemaining != null) {
                    frontRemaining = photoRemaining.getCountPhotoRemaining();
                    if (photoRemaining.isOverrideDeviceCameraResolution()) {
                        float cameraPixels = photoRemaining.getOverridenCameraPixels();
                        showMegapixels(cameraPixels, true);
                    }
                }
            }

            ToastUtils.hideProgress(backProgress);
            if (backAnimationDone)
                showRemainingPhotos(false);

            ToastUtils.hideProgress(frontProgress);
            if (frontAnimationDone)
                showRemainingPhotos(true);
        }
    }

    /**
     * Looks up the device's cameras off the main thread. onPreExecute and onPostExecute run on the
     * main thread: the first shows both calculating spinners, and the second stores the result,
     * which may be null, and hands it to onDeviceCamerasLoaded.
     */
    private class DeviceCamerasTask extends AsyncTask<Void, DeviceCameras, DeviceCameras> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relLayoutCameraResFront);
            showCalculatingProgress(relativeLayout);
            relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relLayoutCameraResBack);
            showCalculatingProgress(relativeLayout);
        }

        @Override
        protected DeviceCameras doInBackground(Void... params) {
            return PhotoRemainingCalculator.getDeviceCameras();
        }

        @Override
        protected void onPostExecute(DeviceCameras cameras) {
            deviceCameras = cameras;
            onDeviceCamerasLoaded();
        }
    }
}
