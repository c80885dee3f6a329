/*
 * Passes date-range queries to a RevisionsDao, which includes both bounds, orders by date and
 * returns null rather than an empty list when none match.
 */
package pelsanor.android.directseguros.service2;

import android.content.Context;

import java.util.List;

import pelsanor.android.directseguros.dao.RevisionsDao;
import pelsanor.android.directseguros.model.Revisions;

public class RevisionsServiceImpl implements RevisionsService {

	private RevisionsDao revisionsDao;
	
	protected RevisionsServiceImpl(Context context) {
		revisionsDao = new RevisionsDao(context);
	}
	
	@Override
	public List<Revisions> getByDateRange(long min, long max) {
		return revisionsDao.queryByDateRange(min, max);
	}

}
