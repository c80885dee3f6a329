/*
 * Shows a time picker that opens at the current time and forwards the chosen hour and minute to
 * its host. onAttach uses the parent fragment if it implements OnTimeSetListener and otherwise the
 * activity. It throws if neither does, so the picker cannot be attached without a receiver.
 */
package pelsanor.android.directseguros.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private TimePickerDialog.OnTimeSetListener callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Fragment parent = getParentFragment();

        if (parent != null && parent instanceof TimePickerDialog.OnTimeSetListener) {
            callback = (TimePickerDialog.OnTimeSetListener) parent;
        } else if (activity instanceof TimePickerDialog.OnTimeSetListener) {
            callback = (TimePickerDialog.OnTimeSetListener) activity;
        } else {
            throw new RuntimeException("Si no implementas la interfaz OnTimeSetListener, ¿Que hago con la hora seleccionada?");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //Cogemos la hora actual
        Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY gives 0 to 23, which is the range TimePickerDialog expects whichever clock
        // format is displayed.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // The clock face follows the device's 12- or 24-hour setting, and this fragment receives
        // the result before passing it on.
        return new TimePickerDialog(getActivity(), this, hour, minute, android.text.format.DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // Passes the values through unchanged; callback is never null here because onAttach either
        // set it or threw.
        callback.onTimeSet(timePicker, hourOfDay, minute);
    }
}
