/*
 * Settings screen. It binds the notifications checkbox to the stored pref_notifications flag,
 * which defaults to true, and routes button clicks to the contact, about and tutorial screens or
 * to the store rating page. Each checkbox change is written straight to storage, so there is no
 * separate save step. Click ids it does not recognise go to the superclass handler.
 */
package pelsanor.android.directseguros.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.framework.library.util.Functions;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.util.Common;

public class AjustesFragment extends MenuItemDetailFragment {
	private int mCurrentLanguage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_ajustes, container, false);

		CheckBox notifications = (CheckBox) contentView.findViewById(R.id.notificaciones);
		// The checked state is set before the listener is attached, so loading the stored value
		// does not write it back to storage.
		notifications.setChecked(Common.getStorage(mActivity).getBoolean("pref_notifications", true));
		notifications.setOnCheckedChangeListener(mNotificationChangeListener);

		// Reads the stored language index, which is 0 when nothing is stored.
		mCurrentLanguage = Common.getStorage(mActivity).getInt("language", 0);

		return contentView;
	}

	private CompoundButton.OnCheckedChangeListener mNotificationChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Common.getStorage(mActivity).putBoolean("pref_notifications", isChecked);
		}
	};

	@Override
	public boolean handleClick(View v) {
		// Starts true and takes the superclass's answer only for unrecognised ids, telling the
		// caller whether the click was consumed.
		boolean retVal = true;

		switch (v.getId()) {
			case R.id.btn_contacto:
				FlowController.startActivity(mActivity, FlowController.Activities.contacto, false, null, true);
				break;

			case R.id.acerca:
				FlowController.startActivity(mActivity, FlowController.Activities.acerca, false, null, true);
				break;

			case R.id.ayuda:
				FlowController.startActivity(mActivity, FlowController.Activities.tutorial, false, null, true);
			break;

			case R.id.valorar:
				Functions.intentPlayStore(mActivity);
				break;

			default:
				retVal = super.handleClick(v);
				break;
		}
		return retVal;
	}

	private AdapterView.OnItemSelectedListener mSpinLanguageListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (mCurrentLanguage != position) {
				Common.getStorage(mActivity).putInt("language", position);
				Common.updateLocale(mActivity, position);

				if (Build.VERSION.SDK_INT >= 11) {
					getActivity().recreate();
				} else {
					Intent intent = getActivity().getIntent();
					getActivity().finish();
					startActivity(intent);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	@Override
	public CharSequence getTitle() {
		return getString(R.string.menu_ajustes);
	}
}
