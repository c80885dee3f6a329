/*
 * Supplies the eight pages of a fragment pager: four repair step pages followed by branch map,
 * appointment time, repair data and summary pages.
 */
package pelsanor.android.directseguros.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import pelsanor.android.directseguros.fragments.AppointmentTimeFragment;
import pelsanor.android.directseguros.fragments.BranchMapFragment;
import pelsanor.android.directseguros.fragments.RepairDataFragment;
import pelsanor.android.directseguros.fragments.RepairStepFragment;
import pelsanor.android.directseguros.fragments.SummaryFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// The first four pages are repair step pages
		if (position < 4) {
			// The position is passed as the step index, so pages 0 to 3 get steps 0 to 3.
			fragment = RepairStepFragment.newInstance(position);
		} else {
			switch (position) {
			case 4:
				fragment = BranchMapFragment.getInstance();
				break;
			case 5:
				fragment = AppointmentTimeFragment.getInstance();
				break;
			case 6:
				fragment = RepairDataFragment.getInstance();
				break;
			case 7:
				fragment = SummaryFragment.getInstance();
				break;
			default:
				fragment = null;
				break;
			}
		}

		return fragment;
	}

	@Override
	public int getCount() {
		// Must stay in step with the switch above; raising it without adding a case would make
		// getItem return null for the new position.
		return 8;
	}

}
