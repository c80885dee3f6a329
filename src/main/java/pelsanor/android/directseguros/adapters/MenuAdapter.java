/*
 * Shows MenuClass entries in a RecyclerView, marking the entry whose menu id equals selectedMenuId
 * as checked and forwarding row clicks to an optional listener. Clicking does not change the
 * selection itself; the caller updates it through setSelectedMenuId, which rebinds every row so
 * only the matching row shows checked.
 */
package pelsanor.android.directseguros.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.MenuClass;
import pelsanor.android.directseguros.view.CheckedLinearLayout;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<MenuClass> menus;
	/**
	 * Starts at 0, so a menu whose id is 0 shows checked until another id is set.
	 */
	private int selectedMenuId = 0;
	private OnMenuSelectListener listener;

	public MenuAdapter(Context context, List<MenuClass> menus) {
		super();
		this.menus = menus;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return menus.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MenuViewHolder viewHolder = (MenuViewHolder) holder;

		MenuClass menu = menus.get(holder.getAdapterPosition());
		viewHolder.bind(menu);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return new MenuViewHolder(inflater.inflate(R.layout.layout_menu_item_new, parent,
				false));
	}

	class MenuViewHolder extends RecyclerView.ViewHolder {
		private TextView titleView;
		private CheckedLinearLayout checkableLayout;

		public MenuViewHolder(View v) {
			super(v);

			titleView = (TextView) v.findViewById(R.id.text);
			checkableLayout = (CheckedLinearLayout) v.findViewById(R.id.linear);
		}

		public void bind(final MenuClass menu) {
			titleView.setText(context.getResources().getString(menu.getTitleId()));
			// Setting the checked state on every bind clears it on recycled rows that held the old
			// selection.
			checkableLayout.setChecked(selectedMenuId == menu.getMenuId());
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicks before a listener is registered are ignored.
					if (listener != null) {
						listener.onMenuSelected(menu.getMenuId());
					}
				}
			});
		}
	}

	public void setSelectedMenuId(int menuId) {
		this.selectedMenuId = menuId;
		// A full refresh is needed because both the old and the new selected rows must rebind.
		this.notifyDataSetChanged();
	}

	public void setOnMenuSelectListener(OnMenuSelectListener listener) {
		this.listener = listener;
	}

	public interface OnMenuSelectListener {
		public void onMenuSelected(int menuId);
	}
}
