/*
 * Binds one motivo row: a title, an arrow and a collapsible area holding one row per submotivo.
 * Each bind rebuilds that area and collapses it. Tapping a row that has submotivos toggles the
 * area and the arrow. Tapping a row without submotivos, or any submotivo row, reports that motivo
 * to the listener.
 */
package pelsanor.android.directseguros.dialog2;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.framework.library.view.QTextView;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.Motivo;

class MotivoViewHolder extends RecyclerView.ViewHolder {
    public QTextView titleView;
    public ImageButton arrowButton;
    public final LinearLayout infoLayout;

    public MotivoViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        arrowButton = itemView.findViewById(R.id.arrow);
        infoLayout = itemView.findViewById(R.id.info);
    }

    /**
     * listener is called with no null check, so it must be non-null; MotivoDialog supplies its
     * forwarding wrapper through MotivoAdapter.
     */
    public void bind(final Motivo motivo, final MotivoDialog.OnMotivoSelectedListener listener) {

        titleView.setText(motivo.getName());
        // Recycled holders may still contain the previous item's submotivos
        infoLayout.removeAllViews();
        // Every bind starts collapsed with the down arrow, even when the holder's previous item
        // was expanded.
        infoLayout.setVisibility(View.GONE);
        arrowButton.setImageResource(R.drawable.ic_arrow_down);

        if (motivo.getSubmotivos() != null && !motivo.getSubmotivos().isEmpty()) {
            arrowButton.setVisibility(View.VISIBLE);

            for (final Motivo submotivo : motivo.getSubmotivos()) {
                // Submotivo rows reuse the item_motivo layout and are restyled below with
                // R.style.Text and a 14sp size.
                View inflate = LayoutInflater.from(infoLayout.getContext()).inflate(R.layout.item_motivo, infoLayout, false);

                // setTextAppearance(int) exists only from API 23 (M); older versions need the
                // overload that takes a Context.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                    ((QTextView)inflate.findViewById(R.id.title)).setTextAppearance(infoLayout.getContext(), R.style.Text);
                } else {
                    ((QTextView)inflate.findViewById(R.id.title)).setTextAppearance(R.style.Text);
                }

                ((QTextView)inflate.findViewById(R.id.title)).setText(submotivo.getName());
                ((QTextView)inflate.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onMotivoSelected(submotivo);
                    }
                });
                infoLayout.addView(inflate);
            }
        } else {
            arrowButton.setVisibility(View.GONE);
        }

        // The click listener is replaced on every bind and captures the current motivo, so a
        // recycled holder never reports its previous item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (motivo.getSubmotivos() != null && !motivo.getSubmotivos().isEmpty()) {
                    if (infoLayout.getVisibility() == View.GONE) {
                        infoLayout.setVisibility(View.VISIBLE);
                        arrowButton.setImageResource(R.drawable.ic_arrow_up);
                    } else {
                        infoLayout.setVisibility(View.GONE);
                        arrowButton.setImageResource(R.drawable.ic_arrow_down);
                    }
                } else {
                    listener.onMotivoSelected(motivo);
                }
            }
        });
    }

}
