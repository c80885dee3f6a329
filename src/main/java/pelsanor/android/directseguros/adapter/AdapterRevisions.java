/*
 * Lists dated Revisions as calendar-style rows: short weekday, day number, short month and year,
 * event name and hour. The row whose date matches today, as judged by Common.compareDate, is
 * highlighted. Each row view is inflated once and its widgets are cached in a Holder stored as the
 * view tag. The delete button does not touch the list itself. It calls the hosting Activity's
 * Host.delete with the row position. remove and setItems are what change the data and refresh the
 * rows.
 */
package pelsanor.android.directseguros.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.Revisions;
import pelsanor.android.directseguros.util.Common;

public class AdapterRevisions extends BaseAdapter
{
	/**
	 * This must implement Host, because the delete click casts it to Host; any other Activity
	 * makes that cast throw ClassCastException.
	 */
	private Activity mContext;
	private List<Revisions> mItems;

	public AdapterRevisions(Activity context, List<Revisions> items)
	{
		// The context must be a Host (DetalleVehiculoActivity, RevisionsActivity): it deletes the rows.
		this.mContext = context;
		this.mItems = items;
	}

	public void setItems(List<Revisions> items)
	{
		this.mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mItems==null?0:mItems.size();
	}

	@Override
	public Revisions getItem(int position)
	{
		return mItems==null?null:mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// There is no null check here, unlike getItem. The framework only calls getView when
		// getCount is positive, and that requires a non-null list.
		final Revisions item = mItems.get(position);

		Holder holder;

		if (convertView==null)
		{
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_adapter_revision_item,null);
			holder.event_day_week = (TextView)convertView.findViewById(R.id.event_day_week);
			holder.event_day_number = (TextView)convertView.findViewById(R.id.event_day_number);
			holder.event_date = (TextView)convertView.findViewById(R.id.event_date);
			holder.event_name = (TextView)convertView.findViewById(R.id.event_name);
			holder.event_hour = (TextView)convertView.findViewById(R.id.event_hour);
			holder.delete = (ImageButton)convertView.findViewById(R.id.delete);
			holder.date_container = convertView.findViewById(R.id.lin_fecha);

			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
		}

		// rebind on every call so recycled rows delete their current position
		holder.delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((Host) mContext).delete(position);
			}
		});

		// Weekday example: a date whose DAY_OF_WEEK is 1 (Sunday) maps to weekdays[1], because
		// getShortWeekdays is indexed by Calendar's 1-based weekdays. Month example:
		// getShortMonths is 0-based like Calendar.MONTH, so January is months[0].
		Calendar tCalendar = Calendar.getInstance();
		tCalendar.setTimeInMillis(item.getDate());

		Locale usersLocale = Locale.getDefault();
		DateFormatSymbols dfs = new DateFormatSymbols(usersLocale);
		String[]  weekdays = dfs.getShortWeekdays();
		String []months = dfs.getShortMonths();

		// The date container is selected only when Common.compareDate returns 0 for the item's
		// date against the current time.
		holder.date_container.setSelected(Common.compareDate(tCalendar.getTime(), Calendar.getInstance().getTime())==0);
		holder.event_day_week.setText(weekdays[tCalendar.get(Calendar.DAY_OF_WEEK)]);
		holder.event_day_number.setText(String.valueOf(tCalendar.get(Calendar.DAY_OF_MONTH)));
		holder.event_date.setText(months[tCalendar.get(Calendar.MONTH)] + ". " + String.valueOf(tCalendar.get(Calendar.YEAR)));

		holder.event_name.setText(item.getEvent());
		holder.event_hour.setText(item.getHour());

		return convertView;
	}

	public void remove(int position)
	{
		if (mItems!=null)
		{
			// Removes by index through the int overload of List.remove, so position must be within
			// the list.
			mItems.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * The screen that shows the rows and deletes them.
	 */
	public interface Host
	{
		void delete(int position);
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class Holder
	{
		TextView event_day_week;
		TextView event_day_number;
		TextView event_date;
		TextView event_name;
		TextView event_hour;
		View date_container;
		ImageButton delete;
	}
}
