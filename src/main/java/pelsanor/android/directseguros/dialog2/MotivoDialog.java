/*
 * Shows the motivos in a RecyclerView inside a dialog with no title and a transparent window.
 * getInstance hands out a static shared dialog, and setListener stores the caller's callback on
 * it. onCreateView builds a fresh MotivoAdapter whose own listener forwards each selection to the
 * current field, so setListener may be called before or after the dialog is shown. onDetach clears
 * context, adapter and listener.
 */
package pelsanor.android.directseguros.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.Motivo;

/**
 * Dialog listing motivos, kept as one shared instance. The listener is read when a motivo is tapped;
 * taps are ignored while it is unset.
 */
public class MotivoDialog extends DialogFragment {

    private OnMotivoSelectedListener listener;
    /**
     * Set in onAttach and used by onCreateView for the layout manager and for loading motivos;
     * null after onDetach.
     */
    private Context context;
    private MotivoAdapter adapter;
    /**
     * Static and created lazily by getInstance, so it lives as long as the class, across shows and
     * detaches.
     */
    private static MotivoDialog instance;

    public MotivoDialog() {
    }

    public static MotivoDialog getInstance() {
        if (instance == null) {
            instance = new MotivoDialog();
        }
        return instance;
    }

    /**
     * Returns the shared instance rather than this; both are the same object when reached through
     * getInstance. The listener is not saved across recreation, and is dropped when the dialog
     * detaches.
     */
    public MotivoDialog setListener (OnMotivoSelectedListener listener) {
        this.listener = listener;
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        this.context = null;
        this.adapter = null;
        this.listener = null;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog's content is set, so this is done
        // right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_motivo, container, false);

        view.findViewById(R.id.closePopUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The wrapper is never null, so MotivoViewHolder can call it without a check.
        recyclerView.setAdapter(adapter = new MotivoAdapter(context, new OnMotivoSelectedListener() {
            @Override
            public void onMotivoSelected(Motivo motivo) {
                if (listener != null) {
                    listener.onMotivoSelected(motivo);
                }
            }
        }));

        return view;
    }

    /**
     * Receives either a top-level motivo that has no submotivos or one of a motivo's submotivos.
     */
    public interface OnMotivoSelectedListener {
        void onMotivoSelected(Motivo motivo);
    }
}
