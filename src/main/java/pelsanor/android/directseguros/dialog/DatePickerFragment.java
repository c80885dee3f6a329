package pelsanor.android.directseguros.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

/**
 * Date picker opened on today's date; the chosen date goes to the parent fragment or the activity,
 * whichever is the DatePickerDialog.OnDateSetListener.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DatePickerDialog.OnDateSetListener callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Fragment parent = getParentFragment();

        if (parent instanceof DatePickerDialog.OnDateSetListener) {
            callback = (DatePickerDialog.OnDateSetListener) parent;
        } else if (activity instanceof DatePickerDialog.OnDateSetListener) {
            callback = (DatePickerDialog.OnDateSetListener) activity;
        } else {
            throw new RuntimeException("Si no implementas la interfaz OnDateSetListener, ¿Que hago con la fecha seleccionada?");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        callback.onDateSet(view, year, monthOfYear, dayOfMonth);
    }
}
