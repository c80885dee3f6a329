package pelsanor.android.directseguros.activity;

import android.os.Bundle;
import android.view.WindowManager;

import pelsanor.android.directseguros.R;

/**
 * Torch for a device without a camera flash (TorchActivity opens it): the screen itself lights,
 * white at full brightness while it stays open.
 */
public class TorchFakeActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_torch_fake);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(params);
	}
}
