/*
 * Shows, for the front and back camera, either its resolution in megapixels or a not-available
 * message, plus how many more photos fit on the device. Each onStart re-checks the camera and
 * storage permissions; with camera permission it runs a background task whose result drives all
 * view setup, otherwise a full-screen permission section replaces the content. When a camera is
 * usable and storage permission is held, a second task counts remaining photos while a three-icon
 * stack animation plays for each usable camera. The count appears only after both the task and
 * that camera's animation have finished, whichever ends last. onStop cancels both tasks and resets
 * the views and flags.
 */
package com.zaldalin.myandroid.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.TextView;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.anim.RotationWithTranslateAnimation;
import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.constant.AppConstants;
import com.zaldalin.myandroid.exception.CameraDirectoryNotAvailableException;
import com.zaldalin.myandroid.manager.CameraTaskManager;
import com.zaldalin.myandroid.manager.InterApplicationHandler;
import com.zaldalin.myandroid.manager.PermissionManager;
import com.zaldalin.myandroid.model.CameraDetail;
import com.zaldalin.myandroid.model.DeviceCameras;
import com.zaldalin.myandroid.model.PhotoRemaining;
import com.zaldalin.myandroid.model.PhotoRemainingContainer;
import com.zaldalin.myandroid.util.AppUIUtil;
import com.zaldalin.myandroid.util.AppUtil;

/**
 * Hosts the whole screen and acts as the click listener for every permission settings button.
 */
public class CameraInfoFragment extends MasterFragment implements View.OnClickListener {
	private View			rootView;
	private RelativeLayout	relLayoutRemPhotosSectionBack, relLayoutRemPhotosSectionFront;
	private ProgressBar		progressBarRemPicsCameraBack, progressBarRemPicsCameraFront;
	/**
	 * -1 means no count has been obtained; prepareCameraCapacityView shows a "can't get" message
	 * for any negative value.
	 */
	private int				remainingPicsFrontCamera	= -1, remainingPicsBackCamera = -1;
	/**
	 * The two stack flags are set by the third stack animation's end listener and read by
	 * onPhotosRemainingObtained, so whichever of the two finishes second shows the count.
	 */
	private boolean			frontStackAnimationDone		= false, backStackAnimationDone = false,
			isFragmentDetached = false, hasCameraPermission = false, hasReadExternalStoragePermission = false;
	/**
	 * Filled in by the first task's onPostExecute; while null, both cameras are treated as status
	 * 2.
	 */
	private DeviceCameras	deviceCameras				= null;

	/**
	 * Both task references are kept so cancelAsyncTasks and the animation listener can inspect
	 * their status.
	 */
	private AsyncTaskForStoringDeviceCamerasInfo	asyncTaskForStoringDeviceCamerasInfo;
	private CalculateRemainingPicturesAsyncTask		calculateRemainingPicturesAsync;

	/**
	 * Takes no arguments; all state is built in the lifecycle callbacks.
	 */
	public static CameraInfoFragment getInstance() {
		CameraInfoFragment fragment = new CameraInfoFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reports a screen view under this fixed name through the application instance.
		MyAndroidApplication.getInstance().trackScreenView("Camera Information");
	}

	@Override
	public void onStart() {
		super.onStart();

		// Checked on every start, so a permission granted in settings after the settings button
		// was used is picked up when the screen starts again.
		hasCameraPermission = PermissionManager.checkPermissionstatus(AppConstants.PERMISSION_CAMERA[0],
				getContext());
		hasReadExternalStoragePermission = PermissionManager
				.checkPermissionstatus(AppConstants.PERMISSION_READ_EXTERNAL_STORAGE[0],
						getContext());

		// Only the camera permission hides the whole screen; storage permission only decides
		// whether photo counts are computed.
		if (hasCameraPermission) {
			hideCameraPermissionRequired();
			runStoringDeviceCameraInfoAsyncTask();
		} else {
			showCameraPermissionRequired();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();

		// cancel(false) lets a running doInBackground finish, but AsyncTask then calls onCancelled
		// instead of onPostExecute, so a stopped screen gets no late result.
		cancelAsyncTasks();

		// Both camera sections go back to a hidden state, so the next start rebuilds them from
		// scratch; hideCameraCapacityView also stops the stack animations.
		RelativeLayout relLayoutCameraRes = (RelativeLayout)rootView.findViewById(R.id.relLayoutCameraResBack);
		hideCameraResolution(relLayoutCameraRes);
		hideCameraNotAvailableView(relLayoutCameraRes);
		hideCameraCapacityView(false);

		relLayoutCameraRes = (RelativeLayout)rootView.findViewById(R.id.relLayoutCameraResFront);
		hideCameraResolution(relLayoutCameraRes);
		hideCameraNotAvailableView(relLayoutCameraRes);
		hideCameraCapacityView(true);

		// Cleared so that a count result arriving after a restart does not show counts before the
		// new stack animation has ended. This comes after the stacks, whose clearAnimation fires
		// the end listener that sets the flags.
		frontStackAnimationDone = false;
		backStackAnimationDone = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent; the returned view becomes the fragment's view that
		// onActivityCreated reads.
		return inflater.inflate(R.layout.camera_info_screen, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(R.string.camera_info);

		// Every view lookup in this class goes through rootView, so nothing that touches the views
		// may run before this assignment; onStart comes later in the lifecycle.
		rootView = getView();

		initializeView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Read by the stack animation end listener so it stops updating views once the fragment is
		// detached; nothing sets it back to false.
		isFragmentDetached = true;
	}

	/**
	 * Front and back photo sections hold children with the same ids, so each progress bar is
	 * looked up inside its own section to keep the two apart.
	 */
	private void initializeView() {
		relLayoutRemPhotosSectionBack = (RelativeLayout)rootView.findViewById(R.id.relLayoutRemPhotosSectionBack);
		progressBarRemPicsCameraBack = (ProgressBar)relLayoutRemPhotosSectionBack
				.findViewById(R.id.progressBarRemPicsCamera);

		relLayoutRemPhotosSectionFront = (RelativeLayout)rootView.findViewById(R.id.relLayoutRemPhotosSectionFront);
		progressBarRemPicsCameraFront = (ProgressBar)relLayoutRemPhotosSectionFront
				.findViewById(R.id.progressBarRemPicsCamera);

		preparePermissionRequiredSection();
	}

	/**
	 * Sets the icon and message of the full-screen permission section once;
	 * showCameraPermissionRequired only toggles its visibility and wires its button.
	 */
	private void preparePermissionRequiredSection() {
		LinearLayout linearLayoutPermissionSection = (LinearLayout)rootView
				.findViewById(R.id.linearLayoutPermissionSection);
		ImageView imageViewPermissionRequiredIcon = (ImageView)linearLayoutPermissionSection
				.findViewById(R.id.imageViewPermissionRequiredIcon);
		imageViewPermissionRequiredIcon.setImageResource(R.drawable.camera);
		TextView textViewPermissionRequiredMessage = (TextView)linearLayoutPermissionSection
				.findViewById(R.id.textViewPermissionRequiredMessage);
		textViewPermissionRequiredMessage.setText(R.string.message_camera_permission_required);
	}

	/**
	 * Only tasks that are still pending or running are cancelled; any exception raised here is
	 * ignored so onStop always continues.
	 */
	private void cancelAsyncTasks() {
		try {
			if (asyncTaskForStoringDeviceCamerasInfo != null) {
				AsyncTask.Status taskStatus = asyncTaskForStoringDeviceCamerasInfo.getStatus();
				if (taskStatus == AsyncTask.Status.PENDING || taskStatus == AsyncTask.Status.RUNNING)
					asyncTaskForStoringDeviceCamerasInfo.cancel(false);
			}

			if (calculateRemainingPicturesAsync != null) {
				AsyncTask.Status taskStatus = calculateRemainingPicturesAsync.getStatus();
				if (taskStatus == AsyncTask.Status.PENDING || taskStatus == AsyncTask.Status.RUNNING)
					calculateRemainingPicturesAsync.cancel(false);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * A new instance is created on each start because an AsyncTask can be executed only once.
	 */
	private void runStoringDeviceCameraInfoAsyncTask() {
		asyncTaskForStoringDeviceCamerasInfo = new AsyncTaskForStoringDeviceCamerasInfo();
		asyncTaskForStoringDeviceCamerasInfo.execute();
	}

	/**
	 * invoked after successfully finished background thread to gather information about all available cameras.
	 * method prepares view to show the result stored in model {@link DeviceCameras}.
	 * If required permission is available for scanning gallery then start
	 * {@link CalculateRemainingPicturesAsyncTask} to calculate remaining photos capacity of the device.<br>
	 * If permission is not available then a message is displayed in the place
	 * of remaining photo capacity and resolution view section and each section is provided with a button to open
	 * settings page to grant permission.
	 */
	private void onDeviceCamerasInformationAvailable() {
		// With no camera info both statuses default to 2, so both sections show the "not
		// available" text and no count task starts.
		int frontCameraStatus = 2;
		if (deviceCameras != null)
			frontCameraStatus = deviceCameras.getFrontCameraStatus();
		int backCameraStatus = 2;
		if (deviceCameras != null)
			backCameraStatus = deviceCameras.getBackCameraStatus();

		/**
		 * check if read external storage permission is available.
		 */
		if (frontCameraStatus == 1 || backCameraStatus == 1) {
			if (hasReadExternalStoragePermission) {
				hidePermissionMessageFront();
				hidePermissionMessageBack();
				// The count task is created before prepareFrontCameraView and
				// prepareBackCameraView start the stack animations, so their end listener finds a
				// non-null task to check.
				calculateRemainingPicturesAsync = new CalculateRemainingPicturesAsyncTask();
				calculateRemainingPicturesAsync.execute();
			} else {
				if (frontCameraStatus == 1) {
					showPermissionMessageFront();
				}
				if (backCameraStatus == 1) {
					showPermissionMessageBack();
				}
			}
		}

		// The views are prepared after the permission decision because
		// prepareViewForCameraAvailable starts the animation only when storage permission is held,
		// matching the case in which the count task was started.
		prepareFrontCameraView(frontCameraStatus);
		prepareBackCameraView(backCameraStatus);
	}

	/**
	 * Stops the resolution spinner, then shows either the resolution and animation (status 1) or
	 * the not-available view with its label.
	 */
	private void prepareFrontCameraView(int status) {
		RelativeLayout relLayoutCameraRes = (RelativeLayout)rootView.findViewById(R.id.relLayoutCameraResFront);
		hideProgressBarCameraResolutionSection(relLayoutCameraRes);
		if (status == 1)
			prepareViewForCameraAvailable(true);
		else {
			TextView textViewCameraPosition = (TextView)relLayoutCameraRes.findViewById(R.id.textViewCameraPosition);
			textViewCameraPosition.setText(R.string.front_cam);

			prepareViewForCameraNotAvailable(relLayoutCameraRes, status);
		}
	}

	/**
	 * Same steps as prepareFrontCameraView for the back camera section and label.
	 */
	private void prepareBackCameraView(int status) {
		RelativeLayout relLayoutCameraRes = (RelativeLayout)rootView.findViewById(R.id.relLayoutCameraResBack);
		hideProgressBarCameraResolutionSection(relLayoutCameraRes);
		if (status == 1)
			prepareViewForCameraAvailable(false);
		else {
			TextView textViewCameraPosition = (TextView)relLayoutCameraRes.findViewById(R.id.textViewCameraPosition);
			textViewCameraPosition.setText(R.string.back_cam);

			prepareViewForCameraNotAvailable(relLayoutCameraRes, status);
		}
	}

	/**
	 * The null check lets this also be called on photo sections, as hideCameraCapacityView does,
	 * where the spinner may not exist.
	 */
	private void hideProgressBarCameraResolutionSection(RelativeLayout relLayoutCameraRes) {
		ProgressBar progressBarCalculatingRes = (ProgressBar)relLayoutCameraRes
				.findViewById(R.id.progressBarCalculatingRes);
		if (progressBarCalculatingRes != null)
			progressBarCalculatingRes.setVisibility(View.GONE);
	}

	private void showProgressBarCameraResolutionSection(RelativeLayout relLayoutCameraRes) {
		ProgressBar progressBarCalculatingRes = (ProgressBar)relLayoutCameraRes
				.findViewById(R.id.progressBarCalculatingRes);
		if (progressBarCalculatingRes != null)
			progressBarCalculatingRes.setVisibility(View.VISIBLE);
	}

	/**
	 * Resolution text is hidden before the message is shown, since both occupy the same section.
	 */
	private void prepareViewForCameraNotAvailable(RelativeLayout relLayoutCameraRes, int status) {
		hideCameraResolution(relLayoutCameraRes);
		showCameraNotAvailableView(relLayoutCameraRes, status);
	}

	/**
	 * Chooses the layout and label by camera side, shows the resolution, clears any not-available
	 * message and, with storage permission, starts the stack animation that precedes the count.
	 */
	private void prepareViewForCameraAvailable(boolean isFrontCamera) {
		int relLayoutCameraResResourceId = 0;
		if (isFrontCamera)
			relLayoutCameraResResourceId = R.id.relLayoutCameraResFront;
		else
			relLayoutCameraResResourceId = R.id.relLayoutCameraResBack;

		int stringResourceId = 0;
		if (isFrontCamera)
			stringResourceId = R.string.front_cam;
		else
			stringResourceId = R.string.back_cam;

		RelativeLayout relLayoutCameraRes = (RelativeLayout)rootView.findViewById(relLayoutCameraResResourceId);
		TextView textViewCameraPosition = (TextView)relLayoutCameraRes.findViewById(R.id.textViewCameraPosition);
		textViewCameraPosition.setText(stringResourceId);
		showCameraResolution(relLayoutCameraRes, isFrontCamera);
		hideCameraNotAvailableView(relLayoutCameraRes);
		if (hasReadExternalStoragePermission)
			prepareAnimationPhotoStackForCamera(isFrontCamera);
	}

	/**
	 * Hides camera resolution(in megapixels) section inside the given layout.
	 * 
	 * @param relLayoutCameraRes
	 */
	private void hideCameraResolution(RelativeLayout relLayoutCameraRes) {
		TextView textViewCameraResolution = (TextView)relLayoutCameraRes.findViewById(R.id.textViewCameraResolution);
		textViewCameraResolution.setVisibility(View.INVISIBLE);
		TextView textViewCameraResDenominator = (TextView)relLayoutCameraRes
				.findViewById(R.id.textViewCameraResDenominator);
		textViewCameraResDenominator.setVisibility(View.INVISIBLE);
	}

	/**
	 * Displays camera resolution(in megapixels) section of the front or back camera.
	 * 
	 * @param relLayoutCameraRes
	 * @param isFrontCamera
	 */
	private void showCameraResolution(RelativeLayout relLayoutCameraRes, boolean isFrontCamera) {
		TextView textViewCameraResolution = (TextView)relLayoutCameraRes.findViewById(R.id.textViewCameraResolution);
		textViewCameraResolution.setVisibility(View.VISIBLE);
		TextView textViewCameraResDenominator = (TextView)relLayoutCameraRes
				.findViewById(R.id.textViewCameraResDenominator);
		textViewCameraResDenominator.setText(getString(R.string.camera_megapixel));
		textViewCameraResDenominator.setVisibility(View.VISIBLE);

		// deviceCameras is non-null here, because status 1 can only come from a non-null
		// deviceCameras in onDeviceCamerasInformationAvailable.
		CameraDetail cameraDetail = null;
		if (isFrontCamera)
			cameraDetail = deviceCameras.getFrontCameraDetail();
		else
			cameraDetail = deviceCameras.getBackCameraDetail();

		String formattedCamResolution = AppUtil.toLocaleBasedDecimalFormat(cameraDetail
				.getMaxCameraResolutionInMegaPixels());
		textViewCameraResolution.setText(formattedCamResolution);
	}

	/**
	 * Hides camera not available section inside the given layout.
	 * 
	 * @param relLayoutCameraRes
	 */
	private void hideCameraNotAvailableView(RelativeLayout relLayoutCameraRes) {
		ImageView imageViewCameraNotAvailable = (ImageView)relLayoutCameraRes
				.findViewById(R.id.imageViewCameraNotAvailable);
		imageViewCameraNotAvailable.setVisibility(View.INVISIBLE);
		TextView textViewCameraNotAvailable = (TextView)relLayoutCameraRes
				.findViewById(R.id.textViewCameraNotAvailable);
		textViewCameraNotAvailable.setVisibility(View.INVISIBLE);
	}

	/**
	 * Displays camera not available section inside the given layout.
	 * 
	 * @param relLayoutCameraRes
	 * @param status
	 *            defines status of cameras
	 */
	private void showCameraNotAvailableView(RelativeLayout relLayoutCameraRes, int status) {
		ImageView imageViewCameraNotAvailable = (ImageView)relLayoutCameraRes
				.findViewById(R.id.imageViewCameraNotAvailable);
		imageViewCameraNotAvailable.setVisibility(View.VISIBLE);
		TextView textViewCameraNotAvailable = (TextView)relLayoutCameraRes
				.findViewById(R.id.textViewCameraNotAvailable);
		textViewCameraNotAvailable.setVisibility(View.VISIBLE);
		// Status 2 gets the "not available" text; any other status that is not 1 gets the "not
		// accessible" text.
		if (status == 2)
			textViewCameraNotAvailable.setText(getString(R.string.message_camera_not_available));
		else
			textViewCameraNotAvailable.setText(getString(R.string.message_camera_not_accessible));
	}

	/**
	 * Prepares and starts remaining photo capacity calculation section of the front or back camera.<br>
	 * Remaining photo Capacity Calculation section consist of rotating and translating photo icons in stack fashion.
	 * 
	 * @param isFrontCamera
	 */
	private void prepareAnimationPhotoStackForCamera(boolean isFrontCamera) {
		// Front and back share the same child ids, so the section chosen here decides which
		// camera's icons animate.
		RelativeLayout relLayoutRemPhotosSection = null;
		if (isFrontCamera)
			relLayoutRemPhotosSection = relLayoutRemPhotosSectionFront;
		else
			relLayoutRemPhotosSection = relLayoutRemPhotosSectionBack;

		ProgressBar progressBarRemPicsCamera = null;
		if (isFrontCamera)
			progressBarRemPicsCamera = progressBarRemPicsCameraFront;
		else
			progressBarRemPicsCamera = progressBarRemPicsCameraBack;

		ImageView imageViewStackCam1 = (ImageView)relLayoutRemPhotosSection.findViewById(R.id.imageViewStackCam1);
		ImageView imageViewStackCam2 = (ImageView)relLayoutRemPhotosSection.findViewById(R.id.imageViewStackCam2);
		ImageView imageViewStackCam3 = (ImageView)relLayoutRemPhotosSection.findViewById(R.id.imageViewStackCam3);

		imageViewStackCam1.setVisibility(View.VISIBLE);
		imageViewStackCam2.setVisibility(View.VISIBLE);
		imageViewStackCam3.setVisibility(View.VISIBLE);

		// The three sets are built with the arguments 0, 200 and 400, so the icons start one after
		// another.
		AnimationSet animationSetCamera1 = RotationWithTranslateAnimation.prepareAnimationSet(0);
		AnimationSet animationSetCamera2 = RotationWithTranslateAnimation.prepareAnimationSet(200);
		AnimationSet animationSetCamera3 = RotationWithTranslateAnimation.prepareAnimationSet(400);

		final ProgressBar progressBarRemPicsCameraFinal = progressBarRemPicsCamera;
		final boolean isFrontCameraFinal = isFrontCamera;
		// Only the third set carries a listener, so the count logic runs once per camera side.
		animationSetCamera3.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// If the count task has finished, counts show at once; if it is pending or
				// running, a progress bar shows and onPhotosRemainingObtained later shows the
				// counts because the flag below is set in both cases. If the task was never
				// created, nothing is shown here.
				if ( !isFragmentDetached)
				{
					if (calculateRemainingPicturesAsync != null) {
						AsyncTask.Status status = calculateRemainingPicturesAsync.getStatus();
						if (status != AsyncTask.Status.RUNNING && status != AsyncTask.Status.PENDING)
							prepareCameraCapacityView(isFrontCameraFinal);
						else
							AppUIUtil.showProgressBar(progressBarRemPicsCameraFinal);
					}
					// Set after the branch above, so a result that arrives later sees the
					// animation as done.
					if (isFrontCameraFinal)
						frontStackAnimationDone = true;
					else
						backStackAnimationDone = true;
				}
			}
		});

		imageViewStackCam1.startAnimation(animationSetCamera1);
		imageViewStackCam2.startAnimation(animationSetCamera2);
		imageViewStackCam3.startAnimation(animationSetCamera3);

	}

	/**
	 * Shows the stored count for one camera once both its animation and the count task are
	 * finished.
	 */
	private void prepareCameraCapacityView(boolean isFrontCamera) {
		showCameraCapacityView(isFrontCamera);

		RelativeLayout relLayoutRemPhotosSection = null;
		if (isFrontCamera)
			relLayoutRemPhotosSection = relLayoutRemPhotosSectionFront;
		else
			relLayoutRemPhotosSection = relLayoutRemPhotosSectionBack;

		int remainingPicsCamera = 0;
		if (isFrontCamera)
			remainingPicsCamera = remainingPicsFrontCamera;
		else
			remainingPicsCamera = remainingPicsBackCamera;

		TextView textViewRemPhotosLabel = (TextView)relLayoutRemPhotosSection.findViewById(R.id.textViewRemPhotosLabel);
		TextView textViewRemPhotosCount = (TextView)relLayoutRemPhotosSection.findViewById(R.id.textViewRemPhotosCount);
		TextView textViewRemMsgNoPhotosCount = (TextView)relLayoutRemPhotosSection
				.findViewById(R.id.textViewRemMsgNoPhotosCount);
		// show remaining photo capacity.
		if (remainingPicsCamera >= 0) {
			textViewRemPhotosLabel.setText(getString(R.string.photo_remaining));
			textViewRemPhotosCount.setText(AppUtil.toLocaleBasedNumberConversion(remainingPicsCamera));
		} else
		// hide view by respective camera type and show message which
		// indicates remaining photos can't be calculated.
		{
			// hideCameraCapacityView also sets the no-count message to GONE, so it must run before
			// the message is made visible below.
			hideCameraCapacityView(isFrontCamera);
			textViewRemMsgNoPhotosCount.setText(R.string.cant_get_remaining_photo);
			textViewRemMsgNoPhotosCount.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides camera capacity view of the front or back camera.
	 * 
	 * @param isFrontCamera
	 */
	private void hideCameraCapacityView(boolean isFrontCamera) {
		RelativeLayout relLayoutRemPhotosSection = null;
		if (isFrontCamera)
			relLayoutRemPhotosSection = relLayoutRemPhotosSectionFront;
		else
			relLayoutRemPhotosSection = relLayoutRemPhotosSectionBack;

		ImageView imageViewStackCam1 = (ImageView)relLayoutRemPhotosSection.findViewById(R.id.imageViewStackCam1);
		ImageView imageViewStackCam2 = (ImageView)relLayoutRemPhotosSection.findViewById(R.id.imageViewStackCam2);
		ImageView imageViewStackCam3 = (ImageView)relLayoutRemPhotosSection.findViewById(R.id.imageViewStackCam3);
		imageViewStackCam1.setVisibility(View.INVISIBLE);
		imageViewStackCam2.setVisibility(View.INVISIBLE);
		imageViewStackCam3.setVisibility(View.INVISIBLE);
		imageViewStackCam1.clearAnimation();
		imageViewStackCam2.clearAnimation();
		imageViewStackCam3.clearAnimation();
		TextView textViewRemPhotosLabel = (TextView)relLayoutRemPhotosSection.findViewById(R.id.textViewRemPhotosLabel);
		textViewRemPhotosLabel.setVisibility(View.INVISIBLE);
		TextView textViewRemPhotosCount = (TextView)relLayoutRemPhotosSection.findViewById(R.id.textViewRemPhotosCount);
		textViewRemPhotosCount.setVisibility(View.INVISIBLE);
		TextView textViewRemMsgNoPhotosCount = (TextView)relLayoutRemPhotosSection
				.findViewById(R.id.textViewRemMsgNoPhotosCount);
		textViewRemMsgNoPhotosCount.setVisibility(View.GONE);

		// Given the photo section rather than a resolution section; the helper's null check makes
		// this harmless if no such spinner exists there.
		hideProgressBarCameraResolutionSection(relLayoutRemPhotosSection);
	}

	/**
	 * Displays camera capacity view of the front or back camera.
	 * 
	 * @param isFrontCamera
	 */
	private void showCameraCapacityView(boolean isFrontCamera) {
		RelativeLayout relLayoutRemPhotosSection = null;
		if (isFrontCamera)
			relLayoutRemPhotosSection = relLayoutRemPhotosSectionFront;
		else
			relLayoutRemPhotosSection = relLayoutRemPhotosSectionBack;
		TextView textViewRemPhotosLabel = (TextView)relLayoutRemPhotosSection.findViewById(R.id.textViewRemPhotosLabel);
		textViewRemPhotosLabel.setVisibility(View.VISIBLE);
		TextView textViewRemPhotosCount = (TextView)relLayoutRemPhotosSection.findViewById(R.id.textViewRemPhotosCount);
		textViewRemPhotosCount.setVisibility(View.VISIBLE);
	}

	/**
	 * overrides the displayed camera resolution provided by the OS with the given resolution.
	 * 
	 * @param cameraResolution
	 * @param isFrontCamera
	 */
	private void overrideCameraResolution(float cameraResolution, boolean isFrontCamera) {
		int relLayoutCameraResResourceId = 0;
		if (isFrontCamera)
			relLayoutCameraResResourceId = R.id.relLayoutCameraResFront;
		else
			relLayoutCameraResResourceId = R.id.relLayoutCameraResBack;

		RelativeLayout relLayoutCameraRes = (RelativeLayout)rootView.findViewById(relLayoutCameraResResourceId);
		TextView textViewCameraResolution = (TextView)relLayoutCameraRes.findViewById(R.id.textViewCameraResolution);
		textViewCameraResolution.setVisibility(View.VISIBLE);
		TextView textViewCameraResDenominator = (TextView)relLayoutCameraRes
				.findViewById(R.id.textViewCameraResDenominator);
		textViewCameraResDenominator.setText(getString(R.string.camera_megapixel));
		textViewCameraResDenominator.setVisibility(View.VISIBLE);

		String formattedCamResolution = AppUtil.toLocaleBasedDecimalFormat(cameraResolution);
		textViewCameraResolution.setText(formattedCamResolution);
	}

	/**
	 * Displays permission required view displaying permission information and button to go to settings.
	 */
	private void showCameraPermissionRequired() {
		LinearLayout linearLayoutPermissionSection = (LinearLayout)rootView
				.findViewById(R.id.linearLayoutPermissionSection);
		linearLayoutPermissionSection.setVisibility(View.VISIBLE);
		Button buttonPermissionSettings = (Button)linearLayoutPermissionSection
				.findViewById(R.id.buttonPermissionSettings);
		buttonPermissionSettings.setOnClickListener(this);
		hideMainContent();
	}

	/**
	 * Hides permission required view displaying permission information and button to go to settings.
	 */
	private void hideCameraPermissionRequired() {
		LinearLayout linearLayoutPermissionSection = (LinearLayout)rootView
				.findViewById(R.id.linearLayoutPermissionSection);
		linearLayoutPermissionSection.setVisibility(View.GONE);

		showMainContent();
	}

	/**
	 * Puts a permission message where the front count would be; its button shares the id handled
	 * in onClick.
	 */
	private void showPermissionMessageFront() {
		RelativeLayout relativeLayoutCameraPermissionSection = (RelativeLayout)relLayoutRemPhotosSectionFront
				.findViewById(R.id.relativeLayoutCameraPermissionSection);
		relativeLayoutCameraPermissionSection.setVisibility(View.VISIBLE);
		Button buttonPermissionSettings = (Button)relLayoutRemPhotosSectionFront
				.findViewById(R.id.buttonPermissionSettings);
		buttonPermissionSettings.setOnClickListener(this);
	}

	/**
	 * Hidden when the count task starts, so a message from an earlier start without storage
	 * permission does not stay on screen.
	 */
	private void hidePermissionMessageFront() {
		RelativeLayout relativeLayoutCameraPermissionSection = (RelativeLayout)relLayoutRemPhotosSectionFront
				.findViewById(R.id.relativeLayoutCameraPermissionSection);
		relativeLayoutCameraPermissionSection.setVisibility(View.GONE);
	}

	/**
	 * Back camera counterpart of showPermissionMessageFront.
	 */
	private void showPermissionMessageBack() {
		RelativeLayout relativeLayoutCameraPermissionSection = (RelativeLayout)relLayoutRemPhotosSectionBack
				.findViewById(R.id.relativeLayoutCameraPermissionSection);
		relativeLayoutCameraPermissionSection.setVisibility(View.VISIBLE);
		Button buttonPermissionSettings = (Button)relLayoutRemPhotosSectionBack
				.findViewById(R.id.buttonPermissionSettings);
		buttonPermissionSettings.setOnClickListener(this);
	}

	/**
	 * Back camera counterpart of hidePermissionMessageFront.
	 */
	private void hidePermissionMessageBack() {
		RelativeLayout relativeLayoutCameraPermissionSection = (RelativeLayout)relLayoutRemPhotosSectionBack
				.findViewById(R.id.relativeLayoutCameraPermissionSection);
		relativeLayoutCameraPermissionSection.setVisibility(View.GONE);
	}

	private void hideMainContent() {
		LinearLayout mainContent = (LinearLayout)rootView.findViewById(R.id.main_content);
		mainContent.setVisibility(View.GONE);
	}

	private void showMainContent() {
		LinearLayout mainContent = (LinearLayout)rootView.findViewById(R.id.main_content);
		mainContent.setVisibility(View.VISIBLE);
	}

	/**
	 * Background thread gather information about all available cameras.
	 */
	private class AsyncTaskForStoringDeviceCamerasInfo extends AsyncTask<Void, DeviceCameras, DeviceCameras> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the main thread before doInBackground, so both resolution sections show a
			// spinner until the result arrives.
			RelativeLayout relLayoutCameraRes = (RelativeLayout)rootView.findViewById(R.id.relLayoutCameraResFront);
			showProgressBarCameraResolutionSection(relLayoutCameraRes);
			relLayoutCameraRes = (RelativeLayout)rootView.findViewById(R.id.relLayoutCameraResBack);
			showProgressBarCameraResolutionSection(relLayoutCameraRes);
		}

		@Override
		protected DeviceCameras doInBackground(Void... params) {
			// A null result is handled by the status 2 defaults in
			// onDeviceCamerasInformationAvailable.
			return CameraTaskManager.getDeviceCamerasInfo();
		}

		@Override
		protected void onPostExecute(DeviceCameras deviceCam) {
			// Stored before the handler runs because the view methods it calls read deviceCameras.
			deviceCameras = deviceCam;
			onDeviceCamerasInformationAvailable();
		}
	}

	/**
	 * Background thread to calculate remaining photo capacity of cameras present in the mobile device.
	 */
	private class CalculateRemainingPicturesAsyncTask
			extends AsyncTask<Void, PhotoRemainingContainer, PhotoRemainingContainer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected PhotoRemainingContainer doInBackground(Void... params) {
			PhotoRemainingContainer photoRemainingContainer = null;
			try {
				// Uses deviceCameras set by the first task; this task is only started after that
				// result is stored.
				photoRemainingContainer = CameraTaskManager.getRemainingPhotos(deviceCameras);
			} catch (CameraDirectoryNotAvailableException e) {
			}
			// When CameraDirectoryNotAvailableException is thrown this stays null, the counts keep
			// their earlier values (-1 on first run), and the "can't get" message appears.
			return photoRemainingContainer;
		}

		@Override
		protected void onPostExecute(PhotoRemainingContainer photoRemainingContainer) {
			onPhotosRemainingObtained(photoRemainingContainer);
		}

		private void onPhotosRemainingObtained(PhotoRemainingContainer photoRemainingContainer) {
			// Back and front are read separately; a side whose entry is null keeps its earlier
			// count and resolution.
			if (photoRemainingContainer != null) {
				PhotoRemaining photoRemaining = photoRemainingContainer.getBackCameraPhotoRemaining();
				if (photoRemaining != null) {
					remainingPicsBackCamera = photoRemaining.getCountPhotoRemaining();
					boolean overrideDeviceCameraResolution = photoRemaining.isOverrideDeviceCameraResolution();
					if (overrideDeviceCameraResolution) {
						float cameraResolution = photoRemaining.getOverridenCameraPixels();
						overrideCameraResolution(cameraResolution, false);
					}
				}
				photoRemaining = photoRemainingContainer.getFrontCameraPhotoRemaining();
				if (photoRemaining != null) {
					remainingPicsFrontCamera = photoRemaining.getCountPhotoRemaining();
					boolean overrideDeviceCameraResolution = photoRemaining.isOverrideDeviceCameraResolution();
					if (overrideDeviceCameraResolution) {
						float cameraResolution = photoRemaining.getOverridenCameraPixels();
						overrideCameraResolution(cameraResolution, true);
					}
				}
			}
			// The waiting spinner is hidden in every case; the count is shown now only if that
			// side's animation has ended, otherwise the end listener shows it because this task is
			// no longer pending or running.
			AppUIUtil.hideProgressBar(progressBarRemPicsCameraBack);
			if (backStackAnimationDone) {
				prepareCameraCapacityView(false);
			}

			AppUIUtil.hideProgressBar(progressBarRemPicsCameraFront);
			if (frontStackAnimationDone) {
				prepareCameraCapacityView(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The full-screen permission button and both per-section buttons share one id, so this
		// single case handles them all.
		switch (v.getId()) {
		case R.id.buttonPermissionSettings:
			// Opens settings through InterApplicationHandler; the permission check in onStart
			// picks up any change when the screen starts again.
			InterApplicationHandler.openSettings(getActivity(), 10);
			break;

		default:
			break;
		}
	}
}
