/*
 * Shows one page of a glass-damage questionnaire, chosen by the step argument, and reports each
 * tapped answer to the host activity. newInstance stores the step in the arguments and onCreate
 * reads it back. onCreateView inflates a single shared layout for every step and calls bindStep to
 * choose the visible rows and set the title, icons and captions. A tap first updates selectedCode
 * through selectCode. reportSelection then writes that code to the activity's pendingText and
 * calls advance with true or false, depending on the step and the tapped view.
 */
package pelsanor.android.directseguros.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.framework.library.view.QTextView;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.ReparacionLunasCitaActivity;

/**
 * One page of a four-step questionnaire (step 0–3). Each tap stores selectedCode in the activity's
 * pendingText and moves the wizard on, or to the branch page.
 */
public class RepairStepFragment extends Fragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate, and -1 when there are none; -1 matches no case, so
     * bindStep only toggles rows and a tap only sets pendingText.
     */
    int step;
    /** A repair ("REP") until a tap calls for replacing the glass. */
    private String selectedCode = "REP";

    QTextView title;

    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;
    ImageView extraImage;

    TableRow imageLine1;
    TableRow imageLine2;
    TableRow textLine1;
    TableRow textLine2;

    QTextView text1;
    QTextView text2;
    QTextView text3;
    QTextView text4;
    QTextView extraText;

    public static RepairStepFragment newInstance(int step) {
        RepairStepFragment fragment = new RepairStepFragment();

        Bundle args = new Bundle();
        args.putInt("step", step);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Step 0 maps element_2, element_3 and element_4 to their own codes. On step 1 any view except
     * element_1 gives "PA", and on step 2 only element_1 does. Step 3 never changes the code. For
     * example, tapping element_1 on step 0 keeps "REP".
     */
    private void selectCode(int id) {
        switch (step) {
            case 0:
                if (id == R.id.element_2) {
                    selectedCode = "DE";
                }
                if (id == R.id.element_3) {
                    selectedCode = "LU";
                }
                if (id == R.id.element_4) {
                    selectedCode = "GEN";
                }
                break;
            case 1:
                if (id != R.id.element_1) {
                    selectedCode = "PA";
                }
                break;
            case 2:
                if (id == R.id.element_1) {
                    selectedCode = "PA";
                }
                break;
        }
    }

    private void bindStep() {
        // Steps below 2 show imageLine2 and textLine2 and hide the line-1 rows; steps 2 and 3 do
        // the reverse.
        if (step < 2) {
            imageLine1.setVisibility(View.GONE);
            imageLine2.setVisibility(View.VISIBLE);

            textLine1.setVisibility(View.GONE);
            textLine2.setVisibility(View.VISIBLE);
        } else {
            imageLine1.setVisibility(View.VISIBLE);
            imageLine2.setVisibility(View.GONE);

            textLine1.setVisibility(View.VISIBLE);
            textLine2.setVisibility(View.GONE);
        }

        switch (step) {
            case 0:
                title.setText(getString(R.string.step_title_luna));

                // The check is strict, so API 21 itself takes the else branch with
                // VectorDrawableCompat or setImageResource.
                if (Build.VERSION.SDK_INT > 21) {
                    image1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_parabrisas));
                    image2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_luna_lateral));
                    image3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_luna_trasera));
                    image4.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_otro_cristal));
                } else {
                    image1.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_parabrisas, null));
                    image2.setImageResource(R.drawable.ic_luna_lateral);
                    image3.setImageResource(R.drawable.ic_luna_trasera);
                    image4.setImageResource(R.drawable.ic_otro_cristal);
                }

                text1.setText(getString(R.string.element_1_1_text));
                text2.setText(getString(R.string.element_1_2_text));
                text3.setText(getString(R.string.element_1_3_text));
                text4.setText(getString(R.string.element_1_4_text));
                break;
            case 1:
                title.setText(getString(R.string.step_title_rotura));

                if (Build.VERSION.SDK_INT > 21) {
                    image1.setImageResource(2131230947);
                    image2.setImageDrawable(ContextCompat.getDrawable(getContext(), 2131230946));
                    image3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_grieta));
                    image4.setImageDrawable(ContextCompat.getDrawable(getContext(), 2131230952));
                } else {
                    image1.setImageResource(2131230947);
                    image2.setImageResource(2131230946);
                    image3.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_grieta, null));
                    image4.setImageResource(2131230952);
                }

                text1.setText(getString(R.string.element_2_1_text));
                text2.setText(getString(R.string.element_2_2_text));
                text3.setText(getString(R.string.element_2_3_text));
                text4.setText(getString(R.string.element_2_4_text));
                break;
            case 2:
                // Steps 2 and 3 fill only image1, image2, extraImage, text1, text2 and extraText;
                // image3, image4, text3 and text4 keep whatever they held before.
                title.setText(getString(R.string.step_title_vision));

                if (Build.VERSION.SDK_INT > 21) {
                    image1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_angulo_conductor));
                    image2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_no_angulo_conductor));
                    extraImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_interrogante));
                } else {
                    image1.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_angulo_conductor, null));
                    image2.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_no_angulo_conductor, null));
                    extraImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_interrogante, null));
                }

                text1.setText(getString(R.string.element_3_1_text));
                text2.setText(getString(R.string.element_3_2_text));
                extraText.setText(getString(R.string.element_3_3_text));
                break;
            case 3:
                title.setText(getString(R.string.step_title_situacion));

                if (Build.VERSION.SDK_INT > 21) {
                    image1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_mas_6));
                    image2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_menos_6));
                    extraImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_interrogante));
                } else {
                    image1.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_mas_6, null));
                    image2.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_menos_6, null));
                    extraImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_interrogante, null));
                }

                text1.setText(getString(R.string.element_4_1_text));
                text2.setText(getString(R.string.element_4_2_text));
                extraText.setText(getString(R.string.element_4_3_text));
                break;
        }
    }

    /**
     * pendingText is published before the page moves, so selectCode must run first (see onClick).
     */
    private void reportSelection(int id) {
        ((ReparacionLunasCitaActivity) getActivity()).pendingText = selectedCode;
        // On steps 0 and 1, element_1 calls advance(true) and any other view calls advance(false).
        // Step 2 is reversed: element_1 calls advance(false) and any other view, extraImage
        // included, calls advance(true). Step 3 always calls advance(true).
        switch (step) {
            case 0:
                if (id == R.id.element_1) {
                    ((ReparacionLunasCitaActivity) getActivity()).advance(true);
                } else {
                    ((ReparacionLunasCitaActivity) getActivity()).advance(false);
                }
                break;
            case 1:
                if (id == R.id.element_1) {
                    ((ReparacionLunasCitaActivity) getActivity()).advance(true);
                } else {
                    ((ReparacionLunasCitaActivity) getActivity()).advance(false);
                }
                break;
            case 2:
                if (id != R.id.element_1) {
                    ((ReparacionLunasCitaActivity) getActivity()).advance(true);
                } else {
                    ((ReparacionLunasCitaActivity) getActivity()).advance(false);
                }
                break;
            case 3:
                ((ReparacionLunasCitaActivity) getActivity()).advance(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the five image views are registered with this listener in onCreateView, so a tap on
        // a caption does not reach here.
        selectCode(v.getId());
        reportSelection(v.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The step is read in onCreate, before onCreateView calls bindStep, which depends on it.
        step = getArguments() != null ? getArguments().getInt("step") : -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All four steps share one layout; bindStep hides the rows that the current step does not
        // use.
        View v = inflater.inflate(R.layout.fragment_reparacion_lunas, container, false);

        title = (QTextView) v.findViewById(R.id.title);

        image1 = (ImageView) v.findViewById(R.id.element_1);
        image2 = (ImageView) v.findViewById(R.id.element_2);
        image3 = (ImageView) v.findViewById(R.id.element_3);
        image4 = (ImageView) v.findViewById(R.id.element_4);
        // extraImage uses element_3_1, which matches none of the element_1 to element_4 checks. On
        // step 2 it therefore keeps the current code and leads to advance(true).
        extraImage = (ImageView) v.findViewById(R.id.element_3_1);

        text1 = (QTextView) v.findViewById(R.id.element_1_text);
        text2 = (QTextView) v.findViewById(R.id.element_2_text);
        text3 = (QTextView) v.findViewById(R.id.element_3_text);
        text4 = (QTextView) v.findViewById(R.id.element_4_text);
        extraText = (QTextView) v.findViewById(R.id.element_3_1_text);

        imageLine2 = (TableRow) v.findViewById(R.id.image_line_2);
        imageLine1 = (TableRow) v.findViewById(R.id.image_line_1);

        textLine2 = (TableRow) v.findViewById(R.id.text_line_2);
        textLine1 = (TableRow) v.findViewById(R.id.text_line_1);

        // Runs only after every findViewById above, because it writes to all of these views.
        bindStep();

        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);
        extraImage.setOnClickListener(this);

        return v;
    }
}
