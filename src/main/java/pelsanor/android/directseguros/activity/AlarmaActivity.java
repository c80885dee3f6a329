/*
 * Parking-alarm screen: the user picks a time with a time picker and an advance-warning offset
 * from a list, then turns a toggle on to schedule two alarms, one at the time minus the offset and
 * one at the time itself. showAlarm is the one place that updates the labels, the toggle and the
 * stored values. The toggle listener schedules or cancels the alarms and sets or clears the
 * SERVICE_ALARMA flag. The saved time and offset are restored on creation when that flag is set,
 * and a favourites list is loaded in onStart and saved in onStop.
 */
package pelsanor.android.directseguros.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.framework.library.view.QImageButton;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapters.AlarmOffsetAdapter;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.dialog2.ListDialogFragment;
import pelsanor.android.directseguros.dialog2.TimePickerFragment;
import pelsanor.android.directseguros.model.Alarm;
import pelsanor.android.directseguros.util.AlarmScheduler;
import pelsanor.android.directseguros.util.AnalyticsHelper;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.Constants;

public class AlarmaActivity extends BaseActivity implements View.OnClickListener,
        TimePickerDialog.OnTimeSetListener, ListDialogFragment.ListDialogAdapterSource {

    private TextView notDefinedView, descView;
    private TextView alarmTimeView, alarmTimeDefinedView, prevDefinedView;

    /**
     * Chosen alarm time, or null when none is chosen; the toggle listener reads it when
     * scheduling.
     */
    private Calendar alarmCalendar;
    /**
     * Advance-warning offset in milliseconds, subtracted from the alarm time for the first alarm;
     * 0 means no offset.
     */
    private long prevAlarmMillis;

    private AlarmScheduler alarmScheduler;

    private TimePickerFragment timePickerFragment;
    private ListDialogFragment listDialog;

    private ToggleButton saveToggle;
    private View containerDefined, containerNotDefined;
    private ImageView favButton;

    /**
     * Favourite entries, loaded in onStart and written back in onStop; this screen only adds or
     * removes the value 1 and allows at most two entries.
     */
    private List<Integer> favorites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarma);

        alarmScheduler = new AlarmScheduler(activity);

        initViews();

    }

    private void initViews() {
        favButton = (ImageView) findViewById(R.id.fav_button);
        favButton.setOnClickListener(favClickListener);

        notDefinedView = (TextView) findViewById(R.id.alarm_not_defined);
        alarmTimeView = (TextView) findViewById(R.id.alarm_time);
        saveToggle = (ToggleButton) findViewById(R.id.save);
        alarmTimeDefinedView = (TextView) findViewById(R.id.alarm_time_defined);
        prevDefinedView = (TextView) findViewById(R.id.prev_defined);
        containerDefined = findViewById(R.id.container_defined);
        containerNotDefined = findViewById(R.id.container_not_defined);
        descView = (TextView) findViewById(R.id.desc);

        QImageButton backBtn = (QImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listDialog = ListDialogFragment.newInstance(getSupportFragmentManager(), 0,
                R.layout.layout_adapter_dialog_simple_list);

        timePickerFragment = new TimePickerFragment();

        // -1 marks that no alarm is saved; the offset defaults to 0.
        long alarmTime = AppUtil.getStorage(activity).getLong("storage_saved_alarm", -1L);
        long alarmMinutesPrev = AppUtil.getStorage(activity).getLong("storage_saved_prev_alarm", 0L);

        // A saved time is shown as active only if the SERVICE_ALARMA flag is also set; otherwise
        // showAlarm(null, ...) also deletes any leftover saved values.
        if (-1 != alarmTime && AppUtil.isFlagSet(activity, Constants.SERVICE_ALARMA)) {
            alarmCalendar = Calendar.getInstance();
            alarmCalendar.setTimeInMillis(alarmTime);
            showAlarm(alarmCalendar, alarmMinutesPrev, true, true);
        } else
            showAlarm(null, 0, false, false);


        // The listener is attached only after the first showAlarm call, so restoring a saved,
        // checked state does not fire it and schedule the alarms a second time.
        saveToggle.setOnCheckedChangeListener(checkedChangeListener);

    }

    /**
     * Shows alarm, or the not-defined state when it is null, with prevMillis as the offset; enable
     * sets the toggle and showStorage saves both values and switches to the defined container.
     * Passing enable false while the toggle is on fires the listener, which cancels the scheduled
     * alarms and clears the flag.
     */
    private void showAlarm(Calendar alarm, long prevMillis, boolean enable, boolean showStorage) {
        if (alarm != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String alarmTimeText = sdf.format(alarm.getTime());

            // Switching the toggle off runs the listener, which clears alarmCalendar, so the new
            // values are kept only after it.
            saveToggle.setChecked(enable);
            alarmCalendar = alarm;
            prevAlarmMillis = prevMillis;

            // With an offset the label uses a template holding the time and the offset converted
            // to minutes; with no offset it shows the time alone.
            if (prevMillis > 0)
                alarmTimeView.setText(getString(R.string.alarma_defined_template, alarmTimeText, AppUtil.millisToMinutes(prevMillis)));
            else
                alarmTimeView.setText(alarmTimeText);

            prevDefinedView.setText(getString(R.string.alarma_prev_template, AppUtil.millisToMinutes(prevMillis)));
            alarmTimeDefinedView.setText(alarmTimeText);

            alarmTimeView.setVisibility(View.VISIBLE);
            notDefinedView.setVisibility(View.GONE);

            if (showStorage) {
                descView.setVisibility(View.GONE);
                AppUtil.getStorage(activity).putLong("storage_saved_alarm", alarmCalendar.getTimeInMillis());
                AppUtil.getStorage(activity).putLong("storage_saved_prev_alarm", prevAlarmMillis);

                containerDefined.setVisibility(View.VISIBLE);
                containerNotDefined.setVisibility(View.GONE);
            }

        } else {
            // Clears the state and the stored keys; setting the toggle off fires the listener only
            // if it was on.
            alarmCalendar = null;
            saveToggle.setChecked(false);
            alarmTimeView.setVisibility(View.GONE);
            notDefinedView.setVisibility(View.VISIBLE);

            containerDefined.setVisibility(View.GONE);
            containerNotDefined.setVisibility(View.VISIBLE);

            descView.setText(R.string.alarma_desc1);

            AppUtil.getStorage(activity).remove("storage_saved_alarm");
            AppUtil.getStorage(activity).remove("storage_saved_prev_alarm");
        }
    }

    @Override
    public void onClick(View v) {

        // set_alarm opens the time picker; set_prev_alarm opens the offset list, whose adapter and
        // click handler this activity supplies through createAdapter and createItemClickListener.
        switch (v.getId()) {
            case R.id.set_alarm:
                AnalyticsHelper.pushEvent(this, AnalyticsHelper
                        .buildEventParams("alarma parking", "definir hora", ""));

                timePickerFragment.show(getSupportFragmentManager(), "timePicker");
                break;

            case R.id.set_prev_alarm:

                AnalyticsHelper.pushEvent(this, AnalyticsHelper
                        .buildEventParams("alarma parking", "definir alerta previa", ""));

                listDialog.show(getSupportFragmentManager(), 0);
                break;
        }
    }

    /**
     * Schedules on check and cancels on uncheck; every failed check sets the toggle back off from
     * inside the listener.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (isChecked) {
                AnalyticsTracker.getInstance().sendAction("Utilidades:Alarma parking:Activar", null);
                Map<String, String> hit = AnalyticsHelper
                        .buildEventParams("alarma parking", "activar alarma", "");

                AnalyticsHelper.pushEvent(AlarmaActivity.this, hit);

                if (null != alarmCalendar) {
                    long alarmCalendarMillis = alarmCalendar.getTimeInMillis();
                    // Time left until the advance alert. Example: an alarm 10 min from now with a
                    // 15 min offset gives -5 min, so the alert would already be in the past.
                    long alarmAlertMillis = alarmCalendarMillis - System.currentTimeMillis() - prevAlarmMillis;

                    // The advance alert time is already in the past
                    if (alarmAlertMillis < 0) {

                        // True when the alarm time itself is at or before now, because the
                        // absolute value equals now minus alarm plus offset; e.g. an alarm 5 min
                        // ago with a 15 min offset gives 20 min, which is at least 15. Only the
                        // other case, where just the offset is too large, shows an alert message.
                        if (prevAlarmMillis <= Math.abs(alarmAlertMillis)) {

                            hit = AnalyticsHelper.buildEventParams("alarma parking", "ko", "definir hora");
                            AnalyticsHelper.pushEvent(AlarmaActivity.this, hit);
                        } else {

                            hit = AnalyticsHelper.buildEventParams("alarma parking", "ko", "definir alerta previa");
                            AnalyticsHelper.pushEvent(AlarmaActivity.this, hit);

                            showAlert(getString(R.string.alarma_error_before_now), null);
                        }

                        // Nothing was scheduled and flag 3 was not set. CompoundButton does not
                        // call this listener again from inside it, so the unchecked branch does
                        // not run and the chosen time stays shown.
                        buttonView.setChecked(false);
                    } else {
                        hit = AnalyticsHelper.buildEventParams("alarma parking", "ok", "");
                        AnalyticsHelper.pushEvent(AlarmaActivity.this, hit);

                        // The advance alarm fires offset ms before the main one; with offset 0
                        // both use the same time. Each carries a tag so the uncheck branch can
                        // cancel it by that tag.
                        alarmScheduler.scheduleAlarm(new Alarm(
                                alarmCalendarMillis - prevAlarmMillis,
                                Alarm.ALARM_TYPE_PARKING,
                                "alarma_parking_prev"
                        ));

                        alarmScheduler.scheduleAlarm(new Alarm(
                                alarmCalendarMillis,
                                Alarm.ALARM_TYPE_PARKING,
                                "alarma_parking"
                        ));

                        // Saves the time and offset; the toggle is already on, so setChecked does
                        // not fire this listener again.
                        showAlarm(alarmCalendar, prevAlarmMillis, true, true);

                        AppUtil.setFlag(activity, Constants.SERVICE_ALARMA, isChecked);
                    }
                } else {

                    hit = AnalyticsHelper.buildEventParams("alarma parking", "ko", "definir hora");
                    AnalyticsHelper.pushEvent(AlarmaActivity.this, hit);

                    showAlert(getString(R.string.alarma_error_no_hora), null);
                    buttonView.setChecked(false);
                }

                // Runs whether or not the toggle was set back off above, so the description ends
                // up hidden.
                descView.setVisibility(View.GONE);

            } else {

                AnalyticsTracker.getInstance().sendAction("Utilidades:Alarma parking:Desactivar", null);
                Map<String, String> hit = AnalyticsHelper.
                        buildEventParams("alarma parking", "desactivar alarma", "");

                AnalyticsHelper.pushEvent(AlarmaActivity.this, hit);

                // Both tags are cancelled, matching the two alarms scheduled in the checked
                // branch.
                alarmScheduler.cancelAllAlarms("alarma_parking_prev");
                alarmScheduler.cancelAllAlarms("alarma_parking");

                // Clears the time and the stored keys; the toggle is already off, so this listener
                // is not entered again.
                showAlarm(null, 0, false, false);
                AppUtil.setFlag(activity, Constants.SERVICE_ALARMA, isChecked);

                descView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public BaseAdapter createAdapter(int id) {
        // The id is ignored; the items come from the alarm_prev integer array and are read back as
        // minutes in itemClickListener.
        return new AlarmOffsetAdapter(activity, getResources().getIntArray(R.array.alarm_prev));
    }

    @Override
    public AdapterView.OnItemClickListener createItemClickListener(int id) {
        return itemClickListener;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Adapter items are Integer minutes. The new offset keeps the current time, but with
            // enable false it turns an active alarm off, so the toggle must be switched on again
            // for the offset to take effect.
            Integer minutes = (Integer) parent.getAdapter().getItem(position);
            long millis = AppUtil.minutesToMillis(minutes);

            // If no time has been chosen, alarmCalendar is null, so showAlarm resets to the
            // not-defined state and the picked offset is not kept.
            showAlarm(alarmCalendar, millis, false, false);

            listDialog.dismiss();
        }
    };

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Starts from today at the picked hour and minute with seconds set to 0; a time already
        // passed today moves to tomorrow, e.g. 07:30 picked at 22:00 becomes 07:30 the next day.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);

        Calendar now = Calendar.getInstance();

        if (c.getTime().before(now.getTime())) {
            // Calendar is lenient by default, so day 31 plus 1 rolls over into the next month.
            c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
        }

        // A new time resets the offset to 0 and, like an offset change, turns off an active alarm.
        showAlarm(c, 0, false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackParkingAlarm();
        AnalyticsTracker.getInstance().resumeLifecycleTracking(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        List<Integer> empty = new ArrayList<>();
        // The empty list is the default used when nothing is stored under the key.
        favorites = (List<Integer>) AppUtil.getStorage(this).getSerializable("favorites", empty);

        if (favorites.contains(1))
            favButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fav_selected));

        AnalyticsHelper.pushScreen(this, AnalyticsHelper
                .buildScreenParams("app direct/utilidades/alarma parking", "utilidades", "alarma parking", "", ""));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved on every stop so that additions and removals made on this screen persist.
        AppUtil.getStorage(this).putSerializable("favorites", (Serializable) favorites);
    }

    ////////////////////////// FAV ///////////////////////////////////////
    private View.OnClickListener favClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, String> hit;
            // Toggles the value 1: removes it if present, adds it while fewer than two entries
            // exist, and otherwise shows a limit dialog without changing the list.
            if (favorites.contains(1)) {
                // The cast selects remove(Object), so the value 1 is removed rather than the
                // element at index 1.
                favorites.remove((Integer) 1);
                favButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fav_empty));

                hit = AnalyticsHelper.buildEventParams("utilidades", "eliminar", "alarma parking");
                AnalyticsHelper.pushEvent(AlarmaActivity.this, hit);
            } else if (favorites.size() < 2) {
                AnalyticsTracker.getInstance().sendAction("Favoritos:Alarma de parking", null);

                hit = AnalyticsHelper.buildEventParams("utilidades", "agregar", "alarma parking");
                AnalyticsHelper.pushEvent(AlarmaActivity.this, hit);

                favorites.add(1);
                favButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable
                        .ic_fav_selected));
            } else {
                AlertDialogFragment dialog = new AlertDialogFragment();
                dialog.setTitle("Direct");
                dialog.setMessage("No se pueden a\u00f1adir m\u00e1s de dos favoritos");
                dialog.setPositiveText("Aceptar", 101);

                dialog.show(getSupportFragmentManager(), null);
            }
        }
    };

}
