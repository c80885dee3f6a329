/*
 * Lists stored revisions, lets the user add, edit or delete them, and keeps a service switch in
 * step with whether any revision falls on today. Each resume reloads every revision from the DAO
 * and deletes the ones already past, both from the database and from the list. It then hands the
 * rest to the adapter and rechecks today's window. Deleting a row through the adapter host repeats
 * that check. Adding and editing open the same add_revision screen, and editing passes the chosen
 * item under the "revision" extra.
 */
package pelsanor.android.directseguros.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Calendar;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapter.AdapterRevisions;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.db.dao.DAORevisions;
import pelsanor.android.directseguros.model.Revisions;
import pelsanor.android.directseguros.util.Common;
import pelsanor.android.directseguros.util.Constants;

public class RevisionsActivity extends AbstractActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterRevisions.Host {

	private DAORevisions mDao;
	private AdapterRevisions mAdapter;
	private ListView mList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revisions);
		mList = (ListView) findViewById(R.id.list);
		mList.setEmptyView(findViewById(R.id.empty));
		mAdapter = new AdapterRevisions(this, null);
		mList.setAdapter(mAdapter);
		mDao = DAOFactory.instance.getDAORevisions(mContext);
		mList.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Purging runs before display, so a past revision is never shown.
		List<Revisions> items = eraseOld(mDao.getAll());
		mAdapter.setItems(items);
		checkForRevisionsToday();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.revisions_add:
			FlowController.startActivity(this, FlowController.Activities.add_revision, false,
					null, false);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		editItem(position);		
	}
	
	public void editItem(int pos) {
		Bundle extras = new Bundle();
		extras.putSerializable("revision", mAdapter.getItem(pos));
		FlowController.startActivity(mContext, FlowController.Activities.add_revision, false,
				extras, false);
	}
	
	public void delete(int position) {
		// The row is removed from storage by its id as text before the adapter drops it, while the
		// position still points at that item.
		mDao.remove(String.valueOf(mAdapter.getItem(position).getId()));
		mAdapter.remove(position);
		checkForRevisionsToday();
	}
	
	/**
	 * Checks whether there are revisions for today and enables or disables
	 * the service accordingly.
	 */
	private void checkForRevisionsToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// The window runs from today's midnight (local time zone) for one day's worth of
		// milliseconds, less the last one, as both bounds are inclusive.
		List<Revisions> rev = mDao.get(c.getTimeInMillis(), c.getTimeInMillis() + DateUtils.DAY_IN_MILLIS - 1);
		// The service is enabled whenever the DAO returns any list for the window, and disabled
		// when it returns null.
		Common.setServiceEnable(mContext, Constants.SERVICE_REVISIONES, rev != null);
	}
	
	private List<Revisions> eraseOld(List<Revisions> revisions) {
		Calendar c = Calendar.getInstance();
		if (revisions != null) {
			for (int i = 0; i < revisions.size(); i++) {
				// The cutoff is the current instant, not midnight, so a revision from earlier
				// today counts as old. After removing index i, i steps back so the element that
				// shifted into that slot is still checked.
				if (c.getTimeInMillis() > revisions.get(i).getDate()) {
					mDao.remove(String.valueOf(revisions.get(i).getId()));
					revisions.remove(i);
					i--;
				}
			}
		}
		
		return revisions;
	}
}
