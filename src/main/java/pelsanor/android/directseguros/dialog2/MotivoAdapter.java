/*
 * Lists the motivos that ContactDataLoader returns, one item_motivo row each. It passes the
 * selection listener to every MotivoViewHolder, so both top-level rows and their submotivo rows
 * report taps to it.
 */
package pelsanor.android.directseguros.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.Motivo;
import pelsanor.android.directseguros.util.ContactDataLoader;

class MotivoAdapter extends RecyclerView.Adapter<MotivoViewHolder> {

    private final MotivoDialog.OnMotivoSelectedListener listener;
    List<Motivo> motivos;

    public MotivoAdapter(Context context, MotivoDialog.OnMotivoSelectedListener listener) {
        super();

        // The list is loaded once, here in the constructor with the dialog's context, and never
        // reloaded. getItemCount relies on the loader returning a non-null list.
        motivos = ContactDataLoader.loadMotivos(context);
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return motivos.size();
    }

    @Override
    public void onBindViewHolder(MotivoViewHolder holder, int position) {
        holder.bind(motivos.get(position), listener);
    }

    @Override
    public MotivoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_motivo, parent, false);
        return new MotivoViewHolder(inflate);
    }
}
