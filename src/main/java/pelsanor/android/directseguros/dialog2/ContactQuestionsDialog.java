/*
 * Shows a list of contact questions in a dialog pinned near the top of the screen at a position
 * the caller gives. getInstance keeps one static instance together with static questions and
 * coordinates. onCreateView hands the questions to an InbentaAdapter and applies the position to
 * the dialog window. The close view dismisses the dialog.
 */
package pelsanor.android.directseguros.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.inbenta.ContactQuestions;

public class ContactQuestionsDialog extends DialogFragment {

    private Context context;
    /**
     * All of this is static and shared, so whichever instance runs onCreateView reads the latest
     * questions and position.
     */
    private static ContactQuestionsDialog instance;
    static ContactQuestions questions;
    private InbentaAdapter adapter;
    private static int positionX;
    private static int positionY;

    // A new instance is created whenever questions are supplied
    public static ContactQuestionsDialog getInstance(ContactQuestions questions, int x, int y) {
        // Passing null questions returns the cached instance and ignores x and y, which keeps the
        // old position. The first call creates an instance even when questions is null.
        if (instance == null || questions != null) {
            instance = new ContactQuestionsDialog();
            ContactQuestionsDialog.questions = questions;
            positionX = x;
            positionY = y;
        }
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default window background.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_inbenta, container, false);

        view.findViewById(R.id.closePopUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter = new InbentaAdapter(questions));


        // This runs after onCreateDialog, so getDialog is set. The window spans the full width and
        // is anchored to the top, and positionY becomes its offset from the top edge.
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        android.view.WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = positionX;
        params.y = positionY;
        getDialog().getWindow().setAttributes(params);

        return view;
    }
}
