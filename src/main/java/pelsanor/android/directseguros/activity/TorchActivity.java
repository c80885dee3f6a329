/*
 * Turns the camera flash into a torch that a toggle button switches on and off. The open camera
 * lives in a static field, so it can stay on after this screen is left. onStart opens the camera
 * if needed and registers for the preview surface, and surfaceCreated attaches the preview and
 * wakes any waiting task. Each toggle runs a FlashTask, which waits off the UI thread until a
 * surface exists and then sets the flash mode. The on or off state is stored with
 * Common.setServiceEnable so that onStart can restore it. On devices without a flash, the
 * torch_fake screen opens instead.
 */
package pelsanor.android.directseguros.activity;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.util.Common;
import pelsanor.android.directseguros.util.Constants;

public class TorchActivity extends AbstractActivity implements SurfaceHolder.Callback {

	private ImageView mTorch;
	private ToggleButton mToggle;

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfHolder;

	/**
	 * Static so an open camera outlives this activity while the torch is on. FlashTask and onStop
	 * use it under the TorchActivity.class lock.
	 */
	public static Camera cam = null;
	private boolean mHasFlash;

	/**
	 * surfaceCreated signals this once mSurfHolder is set, and FlashTask waits on it while holding
	 * mHolderLock.
	 */
	private Condition mHolderCondition;
	private ReentrantLock mHolderLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_torch);

		mToggle = (ToggleButton) findViewById(R.id.toggle);
		mTorch = (ImageView) findViewById(R.id.img);
		mSurfaceView = (SurfaceView) findViewById(R.id.surface);
		mHolderLock = new ReentrantLock();
		mHolderCondition = mHolderLock.newCondition();
		// The listener uses this to choose between the real flash and the torch_fake screen.
		mHasFlash = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);

		mToggle.setOnCheckedChangeListener(mToggleCameraCheckListeneer);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (cam == null) {
			cam = Camera.open();
		}
		// Also when the camera was kept on from a previous screen: the flash waits for this surface
		mSurfaceView.getHolder().addCallback(this);
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		if(Common.isServiceEnable(mContext, Constants.SERVICE_LINTERNA))
		{
			// setChecked(true) fires the listener, so a stored enabled state turns the flash back
			// on through FlashTask.
			mToggle.setChecked(true);
		}
	}

	@Override
	protected void onStop() {
		synchronized (TorchActivity.class) {
			// A checked toggle keeps the camera open so the light stays on after leaving. The
			// class lock stops this release from interleaving with a FlashTask that is changing
			// parameters.
			if (!mToggle.isChecked() && cam != null) {
				cam.release();
				cam = null;
			}
		}
		super.onStop();
	}

	private CompoundButton.OnCheckedChangeListener mToggleCameraCheckListeneer = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			try {
				if (isChecked) {
					// With a flash but no open camera, nothing happens and the toggle stays
					// checked.
					if (mHasFlash && cam != null) {
						new FlashTask().execute(true);
						mTorch.setSelected(true);
						Common.setServiceEnable(mContext, Constants.SERVICE_LINTERNA, true);
					} else if (!mHasFlash) {
						FlowController.startActivity(mContext,
								FlowController.Activities.torch_fake, false, null, true);
						// Unchecking calls this listener again with isChecked false. That
						// deselects the icon and, if a camera is open, queues a switch-off.
						mToggle.setChecked(false);
					}

				} else {
					if (cam != null) {
						new FlashTask().execute(false);
						Common.setServiceEnable(mContext, Constants.SERVICE_LINTERNA, false);
					}
					mTorch.setSelected(false);
				}
			} catch (Exception e) {
				// Any exception from the branches above ends here. The toggle's checked state is
				// not reverted.
				showAlert(getString(R.string.torch_lock_error), null);
			}
		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// The holder is set and the signal sent under the same lock FlashTask waits with, so a
		// waiting task cannot miss the wake-up.
		mHolderLock.lock();
		try {
			mSurfHolder = holder;
			startPreview(holder);
			mHolderCondition.signalAll();
		} finally {
			mHolderLock.unlock();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// After this, a newly started FlashTask blocks until a new surface is created.
		mSurfHolder = null;
		stopPreview();
	}

	private void startPreview(SurfaceHolder holder) {
		// Without a camera there is no preview, but mSurfHolder is already set, so waiting tasks
		// still proceed.
		if (cam == null) {
			return;
		}
		try {
			cam.setPreviewDisplay(holder);
			cam.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stopPreview() {
		if (cam != null) {
			cam.stopPreview();
		}
	}

	class FlashTask extends AsyncTask<Boolean, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// The toggle stays disabled until onPostExecute, so no second task can be queued while
			// this one waits for the surface.
			mToggle.setEnabled(false);
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			boolean toggle = params[0];

			// The flash can only be switched once the preview surface exists
			mHolderLock.lock();
			try {
				// The loop re-checks after spurious wake-ups. An interrupt ends the wait, and the
				// flash mode is applied anyway.
				while (mSurfHolder == null)
					mHolderCondition.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				mHolderLock.unlock();
			}

			// This uses the same monitor as onStop, so the camera cannot be released between the
			// null check and setParameters.
			synchronized (TorchActivity.class) {
				if (cam != null) {
					Camera.Parameters camParams = cam.getParameters();
					camParams.setFlashMode(toggle ? Camera.Parameters.FLASH_MODE_TORCH
							: Camera.Parameters.FLASH_MODE_OFF);
					cam.setParameters(camParams);
				}
			}

			// The result is not used; onPostExecute only re-enables the toggle.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mToggle.setEnabled(true);
		}
	}

}
