/*
 * Phone directory screen whose rows come from AdapterTelefono. Tapping a row, or the emergency
 * button, starts a phone call through launchPhone. Other clicks fall back to the parent fragment's
 * handleClick.
 */
package pelsanor.android.directseguros.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.framework.library.util.Functions;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapter.AdapterTelefono;

public class TelefonosFragment extends MenuItemDetailFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_telefonos, container, false);
		ListView list = (ListView) contentView.findViewById(R.id.list);
		list.setAdapter(new AdapterTelefono(getActivity()));
		list.setOnItemClickListener(mPhoneClickListener);
		return contentView;
	}

	@Override
	public CharSequence getTitle() {
		return getString(R.string.menu_tel);
	}
	
	@Override
	public boolean handleClick(View v) {
		// Returns true when the click is handled here; any other view id is passed to the parent.
		boolean rslt = true;
		switch (v.getId()) {
			case R.id.emergencias:
				launchPhone(getString(R.string.telefono_emergencias_telefono));
				break;
			default:
				rslt = super.handleClick(v);
		}
		return rslt;
	}
	
	private AdapterView.OnItemClickListener mPhoneClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the number of the tapped row from the list's own adapter, then dials it.
			launchPhone(((AdapterTelefono) parent.getAdapter()).getItem(position).getPhone());
		}
	};

	private void launchPhone(String string) {
		Functions.intentPhoneCall(getActivity(), string, null);		
	}
}
