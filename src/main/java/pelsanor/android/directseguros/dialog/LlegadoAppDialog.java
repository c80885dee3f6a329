/*
 * Dialog listing the activities that accept a text/plain intent so the user can pick an app.
 * onCreateView queries the package manager, drops entries whose label is empty and passes the
 * rest, with the PackageManager, to AdapterLLegadoApp.
 */
package pelsanor.android.directseguros.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Iterator;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapter.AdapterLLegadoApp;

public class LlegadoAppDialog extends DialogFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_llegado_app_dialog, container, false);
		ListView list = (ListView)contentView.findViewById(R.id.list);
		// Se obtienen todos las aplicaciones que reconocen el Intent
		Intent mainIntent = new Intent();
	    mainIntent.setType("text/plain");
		PackageManager pm = getActivity().getPackageManager();
		List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);

		//reconocimiento de aplicaciones que no tienen nombre
		Iterator<ResolveInfo> it = pkgAppsList.iterator();
		// Removing through the iterator allows dropping entries while walking the list; each label
		// is also printed to standard output.
		while(it.hasNext()){ 
			ResolveInfo item = it.next();
			String name = item.loadLabel(pm).toString();
			System.out.println(name);
			if (name==null||name.equals(""))
				it.remove();
		}
		
		list.setAdapter(new AdapterLLegadoApp(getActivity(), pkgAppsList, pm));
		
		return contentView;
	}

}
