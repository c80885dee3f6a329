/*
 * Pages a list of photo URIs through a pager where each page takes a fifth of its width, and hides
 * the pager whenever the list is empty. The constructor attaches the adapter to the pager itself.
 * getItem creates blank fragments, and instantiateItem gives each one its URI. add and
 * onDeletePhoto, the delete callback each fragment receives, change the list and call
 * notifyDataSetChanged. Because getItemPosition answers POSITION_NONE, every page is rebound after
 * a change.
 */
package pelsanor.android.directseguros.adapter;

import android.net.Uri;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.framework.library.util.Functions;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.callback.DeletePhotoSiniestro;
import pelsanor.android.directseguros.fragment.PhotoFragment;
import pelsanor.android.directseguros.view.QViewPager;

public class AdapterPhotoSiniestro extends FragmentPagerAdapter implements
		DeletePhotoSiniestro
{
	/**
	 * Set to -1, so Math.max in getCount never raises the count above the list size.
	 */
	private final int minItems;
	private static final float PAGE_WIDTH = 0.2f;
	private List<Uri> mItems;
	private QViewPager mViewPager;

	public AdapterPhotoSiniestro(FragmentManager fm, QViewPager vp,
			List<Uri> items)
	{
		super(fm);
		this.mItems = items;
		this.mViewPager = vp;
		mViewPager.setAdapter(this);
		vp.setPageMargin(Functions.dipToPixels(vp.getContext(), 5));
		minItems = -1;// no necesario
	}

	@Override
	public int getCount()
	{
		// getCount also shows or hides the pager. A null or empty list hides it, and the first
		// non-empty count after it was hidden shows it again and redraws its parent.
		int length = mItems == null ? 0 : mItems.size();
		if (length == 0)
		{
			mViewPager.setVisibility(View.GONE);
		}
		else if (mViewPager.getVisibility() == View.GONE)
		{
			mViewPager.setVisibility(View.VISIBLE);
			((View) mViewPager.getParent()).invalidate();
		}

		return Math.max(minItems, length);
	}

	@Override
	public float getPageWidth(int position)
	{
		return PAGE_WIDTH;
	}

	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;// indicamos que se recalcule el
                             // getItem
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		PhotoFragment pf = (PhotoFragment) super.instantiateItem(container,
				position);

		// A position past the end of the list gives a fragment with a null URI instead of an index
		// error.
		if (mItems == null || position >= mItems.size())
		{
			pf.setUri(null);
		}
		else
		{
			pf.setUri(mItems.get(position));
		}

		return pf;
	}

	@Override
	public Fragment getItem(int position)
	{
		PhotoFragment pf = new PhotoFragment();
		pf.setDelete(this);
		return pf;
	}

	public void add(Uri uri)
	{
		// The list is created here if it is null, so add works even when the constructor got null.
		if (mItems == null)
		{
			mItems = new ArrayList<Uri>();
		}

		mItems.add(uri);
		notifyDataSetChanged();
		if (mItems.size() > 0)
			mViewPager.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDeletePhoto(Uri uri)
	{
		// Removes the first entry equal to uri. If none matches, the list is unchanged but the
		// pages are still refreshed.
		mItems.remove(uri);
		notifyDataSetChanged();
		if (mItems.size() == 0)
			mViewPager.setVisibility(View.GONE);
	}

	public List<Uri> getItems()
	{
		// Returns the live list rather than a copy, so callers see later adds and deletes.
		return mItems;
	}
}
