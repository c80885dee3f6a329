/*
 * Declares a query for revisions whose date falls within a range.
 */
package pelsanor.android.directseguros.service2;

import java.util.List;

import pelsanor.android.directseguros.model.Revisions;

public interface RevisionsService {

	List<Revisions> getByDateRange(long min, long max);
	
}
