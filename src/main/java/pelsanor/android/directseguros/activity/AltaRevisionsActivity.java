/*
 * Lets the user create or edit a dated revision event for a vehicle. onCreate reads an optional
 * Revisions object and a vehicle id from the intent, fills the form when a revision is given, and
 * gets the DAO. The date picker, the time picker and the all-day checkbox all write into the one
 * Calendar mCalendar, and saveData reads its time as the revision's date. saveData checks that the
 * buttons no longer show their placeholders and refuses past times. It then inserts or updates,
 * and a failed write shows an alert whose click opens the revisions list.
 */
package pelsanor.android.directseguros.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.callback.DialogClickListener;
import pelsanor.android.directseguros.callback.RequestableFragment;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.db.dao.DAORevisions;
import pelsanor.android.directseguros.dialog.DatePickerFragment;
import pelsanor.android.directseguros.dialog2.TimePickerFragment;
import pelsanor.android.directseguros.model.Revisions;

public class AltaRevisionsActivity extends AbstractActivity implements
        View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, DialogClickListener {

    // CONST
    private static final int ALERT_SAVED_RQ = 1;

    // VISTA
    private EditText mEventName;
    /**
     * The date and hour buttons also show the chosen values, and checkInputData compares their
     * text against the placeholder strings.
     */
    private Button mEventDate;
    private Button mEventHour;
    private CheckBox mAllDay;

    // DIALOGS
    private DatePickerFragment mDateDialogFragment;
    private TimePickerFragment mTimerDialogFragment;

    /**
     * Used only when saveData has to build a new Revisions.
     */
    private int vehicleId;

    // BBDD
    private DAORevisions mDao;

    // DATA
    private Revisions rev;
    /**
     * Holds the event's full timestamp. It starts at the current time, is replaced by the stored
     * date when editing, and its date and time fields are then changed separately by the pickers
     * and the all-day checkbox.
     */
    private Calendar mCalendar;

    // FORMATO
    private SimpleDateFormat mFormatter, mFormatterH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alta_revision);
        initViews();

        // A missing "revision" extra leaves rev null, which puts the screen in create mode.
        rev = (Revisions) getIntent().getExtras().get("revision");
        vehicleId = getIntent().getExtras().getInt("extra_vehicle");

        mCalendar = Calendar.getInstance();

        // initViews must run first because loadData writes into the views and can fire the all-day
        // listener.
        loadData();

        mDao = DAOFactory.instance.getDAORevisions(mContext);
    }

    /**
     * Método encargado de cargar los datos si lo hubiera
     */
    private void loadData() {
        if (rev != null) {
            mEventName.setText(rev.getEvent());
            if (mFormatter == null) {
                mFormatter = new SimpleDateFormat("dd/MM/yyyy");
            }
            mCalendar = Calendar.getInstance();
            // The full stored timestamp, hour included, is restored, so saving without touching
            // the pickers keeps the original time.
            mCalendar.setTimeInMillis(rev.getDate());
            mEventDate.setText(mFormatter.format(mCalendar.getTime()));
            // saveData stores the all-day checkbox's own text as the hour, so this test only
            // recognises an all-day revision while that text equals R.string.evento_all_day.
            if (rev.getHour().equals(getString(R.string.evento_all_day))) {
                // Checking the box fires mCheckListener, which hides the hour button and moves
                // mCalendar to 23:59:59.
                mAllDay.setChecked(true);
            } else {
                mEventHour.setText(rev.getHour());
            }
        }
    }

    public void initViews() {
        mEventName = (EditText) this.findViewById(R.id.name);
        mEventDate = (Button) this.findViewById(R.id.set_date);
        mEventHour = (Button) this.findViewById(R.id.set_hour);
        mAllDay = (CheckBox) this.findViewById(R.id.all_day);
        // Each picker fragment is created once and shown again on every tap of its button.
        mTimerDialogFragment = new TimePickerFragment();
        mDateDialogFragment = new DatePickerFragment();
        // Attached before loadData runs, so restoring an all-day revision already goes through the
        // listener.
        mAllDay.setOnCheckedChangeListener(mCheckListener);
    }

    //*****************************************************************************************
    //********************************* DATA **************************************************
    //*****************************************************************************************

    /**
     * Método encargado de comprobar si todos los campos están rellenos
     */
    private boolean checkInputData() {
        // Fails when the date button still shows its placeholder, when the hour button does while
        // all-day is unchecked, or when the name is empty. For example, name "ITV", a date picked,
        // the hour untouched and all-day checked passes.
        return !(TextUtils.equals(mEventDate.getText(), getString(R.string.evento_fecha_upper)) || (TextUtils.equals(mEventHour.getText(), getString(R.string.evento_hora_upper)) && !mAllDay.isChecked()) || TextUtils.isEmpty(mEventName.getText()));
    }

    /**
     * Método que guarda los datos del evento en la BBDD
     */
    public void saveData() {
        if (checkInputData()) {
            if (rev == null) {
                // Only a new revision takes vehicleId, and an edited one keeps its own.
                rev = new Revisions();
                rev.setVehicleId(vehicleId);
            }
            rev.setEvent(mEventName.getText().toString());
            // The whole timestamp is compared with now. At 10:00, today at 09:30 is rejected, but
            // today marked all-day (23:59:59) is accepted.
            if (mCalendar.before(Calendar.getInstance())) {
                showAlert(getString(R.string.eventos_before), null);
            } else {
                rev.setDate(mCalendar.getTimeInMillis());
                if (mAllDay.isChecked()) {
                    rev.setHour(mAllDay.getText().toString());
                } else {
                    rev.setHour(mEventHour.getText().toString());
                }
                boolean rslt;
                // An id of -1 is taken to mean the revision has no row yet, so it is inserted; any
                // other id is updated.
                if (rev.getId() == -1) {
                    rslt = mDao.insert(rev);
                } else {
                    rslt = mDao.update(rev);
                }
                if (!rslt) {
                    // Only this alert carries ALERT_SAVED_RQ, so only a failed write leads on to
                    // the revisions list.
                    showAlert(getString(R.string.eventos_anadido_ko), null, ALERT_SAVED_RQ);
                } else {
                    finish();
                }
            }
        } else {
            showAlert(getString(R.string.eventos_rellene_campos), null);
        }
    }

    //******************************************************************************************
    //********************************* EVENT LISTENERS ****************************************
    //******************************************************************************************

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // The screen closes once the revision is stored; otherwise its alert stays up.
                saveData();
                break;

            case R.id.set_date:
                mDateDialogFragment.show(getSupportFragmentManager(), "datePicker");
                break;

            case R.id.set_hour:
                mTimerDialogFragment.show(getSupportFragmentManager(), "timePicker");
                break;
        }
    }

    /**
     * Al elegir una fecha, la mostramos en el botón de fecha
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only the date fields change, so an hour already set by the time picker or by all-day is
        // kept whatever order the user picks in.
        mCalendar.set(Calendar.YEAR, year);
        // DatePicker months are 0-based, the same as Calendar.MONTH, so no offset is needed.
        mCalendar.set(Calendar.MONTH, monthOfYear);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        if (mFormatter == null) {
            mFormatter = new SimpleDateFormat("dd/MM/yyyy");
        }
        mEventDate.setText(mFormatter.format(mCalendar.getTime()));
    }

    /**
     * Al elegir una hora, la mostramos en el botón de hora
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
        // Seconds are zeroed so a picked time means the start of that minute.
        mCalendar.set(Calendar.SECOND, 0);
        if (mFormatterH == null) {
            mFormatterH = new SimpleDateFormat("HH:mm");
        }
        mEventHour.setText(mFormatterH.format(mCalendar.getTime()));
    }

    //******************************************************************************************
    //********************************* EVENT LISTENERS ****************************************
    //******************************************************************************************

    private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // End of the day, so an all-day event dated today still passes the before-now
                // check in saveData.
                mCalendar.set(Calendar.HOUR_OF_DAY, 23);
                mCalendar.set(Calendar.MINUTE, 59);
                mCalendar.set(Calendar.SECOND, 59);
                mEventHour.setVisibility(View.GONE);
            } else {
                // Restoring the placeholder makes checkInputData require a new hour. mCalendar
                // keeps 23:59:59 until one is picked.
                mEventHour.setText(getString(R.string.evento_hora_upper));
                mEventHour.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onClick(RequestableFragment dialog, View v) {
        switch (dialog.getRequestCode()) {
            case ALERT_SAVED_RQ:
                FlowController.startActivity(mContext, FlowController.Activities.revisiones, true, null, true);
                break;
        }
    }
}
