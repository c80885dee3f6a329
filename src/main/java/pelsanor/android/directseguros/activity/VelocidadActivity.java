/*
 * Lets the user set a maximum speed, hands it to a bound SpeedService for tracking and shows the
 * live speed the service reports back. The service is started and bound in onResume and unbound in
 * onPause. Once it connects, restoreState copies the service's current limit into the screen, so a
 * limit set before a pause is shown again. The toggle listener and applyLimit drive both the
 * service and the swap between the editable input and a fixed label. A favourites list, in which
 * this screen is entry 3, is loaded in onStart and saved in onStop.
 */
package pelsanor.android.directseguros.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.framework.library.view.QImageButton;
import com.framework.library.view.QTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.dialog.ItemClickListener;
import pelsanor.android.directseguros.dialog.PositionProvider;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.service.SpeedService;
import pelsanor.android.directseguros.util.AnalyticsHelper;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.Constants;
import pelsanor.android.directseguros.view.Suffix;

public class VelocidadActivity extends BaseActivity implements SpeedService.SpeedListener, ItemClickListener {
    /**
     * Limit last passed to applyLimit, in Km/h; 0 means no tracking. The toggle listener reads it
     * to decide whether invalid input should reset the screen.
     */
    private int currentLimit;
    private TextView currentSpeedView;
    private QTextView fixedLimitView;
    private Suffix limitInput;
    /**
     * Speed service.
     */
    private SpeedService speedService;
    private ToggleButton saveToggle;
    /**
     * True from startSpeedService until stopSpeedService, and set even before the connection
     * arrives, so it tracks the bind request rather than a live service; speedService stays null
     * until onServiceConnected.
     */
    private boolean bound;
    /**
     * Favourites ids shared through storage, read in onStart and written back in onStop; this
     * screen adds or removes id 3 and keeps the list to two entries.
     */
    private List<Integer> favorites;
    private ImageView favButton;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // addClient here is balanced by removeClient in stopSpeedService. restoreState needs
            // speedService set, so it runs last.
            speedService = ((SpeedService.LocalBinder) service).getService();
            speedService.addClient();
            restoreState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With speedService null the toggle listener does nothing, which matters because
            // applyLimit calls the service without a null check.
            speedService = null;
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton ignored, boolean isChecked) {
            // Toggle changes made before the service connects are ignored, since applyLimit needs
            // the service.
            if (speedService != null) {
                AnalyticsTracker.getInstance().sendAction("Utilidades:Velocidad maxima:Iniciar", null);

                if (isChecked) {
                    CharSequence text = limitInput.getText();
                    Map<String, String> event = AnalyticsHelper.buildEventParams("velocidad maxima definida", "iniciar", text.toString());
                    AnalyticsHelper.pushEvent(VelocidadActivity.this, event);

                    // isDigitsOnly is true for empty text, so the emptiness check is needed too.
                    // Example: "80" calls applyLimit(80); empty text with currentLimit 0 calls
                    // applyLimit(0) while checked, which shows the invalid-speed alert and
                    // unchecks; invalid text while a limit is already set changes nothing.
                    if (TextUtils.isDigitsOnly(text) && !TextUtils.isEmpty(text)) {
                        int limit = Integer.parseInt(text.toString());
                        applyLimit(limit);
                    } else if (currentLimit == 0) {
                        applyLimit(0);
                    }
                } else {
                    Map<String, String> event = AnalyticsHelper.buildEventParams("velocidad maxima definida", "detener", "");
                    AnalyticsHelper.pushEvent(VelocidadActivity.this, event);
                    // Unchecking always clears the limit and stops tracking in the service.
                    applyLimit(0);
                }
            }
        }
    };

    private View.OnClickListener favClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The list holds Integer objects, so removal uses Integer.valueOf to call
            // remove(Object); remove(int) would instead drop whatever sits at index 3.
            if (favorites.contains(3)) {
                favorites.remove(Integer.valueOf(3));
                favButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_add_favoritos));

                Map<String, String> event = AnalyticsHelper.buildEventParams("utilidades", "eliminar", "velocidad maxima definida");
                AnalyticsHelper.pushEvent(VelocidadActivity.this, event);
            } else {
                // At most two favourites are allowed; a third is refused with an alert and the
                // list is left unchanged.
                if (favorites.size() < 2) {
                    AnalyticsTracker.getInstance().sendAction("Favoritos:Velocidad maxima definida", null);

                    Map<String, String> event = AnalyticsHelper.buildEventParams("utilidades", "agregar", "velocidad maxima definida");
                    AnalyticsHelper.pushEvent(VelocidadActivity.this, event);

                    favorites.add(Integer.valueOf(3));
                    favButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_add_favoritos_on));
                } else {

                    AlertDialogFragment errorDialog = new AlertDialogFragment();
                    errorDialog.setTitle("Acme");
                    errorDialog.setMessage("No se pueden añadir más de dos favoritos");
                    errorDialog.setPositiveText("Aceptar", 101);
                    errorDialog.show(getSupportFragmentManager(), null);
                }

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run after setContentView and before the toggle listener is attached,
        // because the listener and applyLimit use the views it looks up.
        setContentView(R.layout.activity_velocidad);
        bindViews();

        QImageButton btnBack = (QImageButton) findViewById(R.id.backBtn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        favButton = (ImageView) findViewById(R.id.fav_button);
        favButton.setOnClickListener(favClickListener);

        saveToggle.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The flag is read before stopSpeedService, which nulls speedService; it records under
        // SERVICE_VELOCIDAD whether a limit is still active on leaving.
        if (bound && speedService != null) {
            AppUtil.setFlag(activity, Constants.SERVICE_VELOCIDAD, speedService.hasSpeedLimit());
        }
        stopSpeedService();
        super.onPause();
        AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackSpeedLimit();
        AnalyticsTracker.getInstance().resumeLifecycleTracking(this);
        // Binding is redone on every resume because onPause unbinds; the loading dialog stays up
        // until onServiceConnected calls restoreState.
        startSpeedService();
    }


    @Override
    protected void onStart() {
        super.onStart();

        // When nothing is stored an empty list is used, so the favourite button always has a list
        // to add to or remove from.
        favorites = (List<Integer>) AppUtil.getStorage(this).getSerializable("favorites", new ArrayList<Integer>());
        if (favorites.contains(3))
            favButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_add_favoritos_on));

        Map<String, String> screenParams = AnalyticsHelper.buildScreenParams("app acme/utilidades/velocidad maxima", "utilidades", "velocidad maxima", "", "");
        AnalyticsHelper.pushScreen(this, screenParams);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppUtil.getStorage(this).putSerializable("favorites", (Serializable) favorites);
    }

    @Override
    public void onSpeedChanged(int currentSpeed) {
        // Called by the service only while this activity is its listener, which applyLimit sets
        // for a positive limit and clears for zero.
        currentSpeedView.setText(getString(R.string.velocidad_velocidad_template, currentSpeed));
    }

    @Override
    public void onItemClick(PositionProvider positionProvider, View view) {

    }

    /**
     * A positive limit starts tracking and swaps the editable input for a fixed label, for example
     * 90 shows "90 Km/h". Zero or less stops tracking and restores an empty, enabled input. Both
     * branches call speedService directly, so it must be connected.
     */
    private void applyLimit(int limit) {
        currentLimit = limit;
        if (currentLimit > 0) {
            currentSpeedView.setVisibility(View.VISIBLE);
            speedService.startTracking(currentLimit);
            speedService.setListener(this);

            limitInput.setEnabled(false);
            limitInput.setVisibility(View.GONE);
            fixedLimitView.setVisibility(View.VISIBLE);
            fixedLimitView.setText(currentLimit + " Km/h");

            Map<String, String> event = AnalyticsHelper.buildEventParams("velocidad maxima definida", "ok", "");
            AnalyticsHelper.pushEvent(this, event);
        } else {
            currentSpeedView.setVisibility(View.GONE);
            limitInput.setText(null);
            limitInput.setEnabled(true);

            speedService.setListener(null);
            speedService.stopTracking();
            limitInput.setVisibility(View.VISIBLE);
            fixedLimitView.setVisibility(View.GONE);

            // The toggle still being checked while the limit is zero means the user asked to start
            // without a valid value, so the alert is shown.
            if (saveToggle.isChecked()) {
                Map<String, String> event = AnalyticsHelper.buildEventParams("velocidad maxima definida", "ko", getString(R.string.velocidad_no_valida));
                AnalyticsHelper.pushEvent(this, event);

                showAlertTitle("Acme", getString(R.string.velocidad_no_valida), null);
                // Outside the checked listener (a connected service's limit) this runs the listener,
                // which calls applyLimit(0) again; the toggle is already unchecked by then, so no
                // second alert is shown. Inside it, CompoundButton does not call it again.
                saveToggle.setChecked(false);
            }
        }
    }

    private void bindViews() {
        currentSpeedView = (TextView) findViewById(R.id.current_speed);
        saveToggle = (ToggleButton) findViewById(R.id.save);
        fixedLimitView = (QTextView) findViewById(R.id.limit_fixed);
        limitInput = (Suffix) findViewById(R.id.limit);
        limitInput.setSuffix(getString(R.string.velocidad_velocidad_suffix));

        limitInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The first space-separated token is the number, since the text can also hold the
                // Km/h suffix; for example "150 Km/h" is replaced by "120 Km/h".
                String[] splitValue = editable.toString().split(" ");

                // Caps the entered limit at 120 Km/h
                if (!splitValue[0].isEmpty())
                    if (Float.valueOf(splitValue[0]) > 120) {
                        limitInput.setText("120 Km/h");
                    }
            }
        });
    }

    void startSpeedService() {
        if (!bound) {
            Intent intent = new Intent(this, SpeedService.class);
            startService(intent);
            // Flag 0 means bindService does not create the service on its own; startService just
            // before it does, so the service keeps running after onPause unbinds.
            bindService(intent, serviceConnection, 0);

            showLoading(true, null);
        }

        bound = true;
    }

    void stopSpeedService() {
        if (bound) {
            if (speedService != null) {
                speedService.removeClient();
            }
            // speedService is cleared here rather than left to onServiceDisconnected, which
            // Android does not call on a normal unbind.
            unbindService(serviceConnection);
            speedService = null;

        }

        bound = false;
    }

    private void restoreState() {
        // Setting the toggle after applyLimit means that if setChecked fires the listener, it
        // already sees currentLimit, so empty input with an active limit is left alone instead of
        // raising the invalid-speed alert.
        showLoading(false, null);
        applyLimit(speedService.getSpeedLimit());
        saveToggle.setChecked(speedService.hasSpeedLimit());
    }

}
