package pelsanor.android.directseguros.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.framework.library.view.QImageButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.geocode.LatLngStore;
import pelsanor.android.directseguros.navigation.ActivityNavigator;
import pelsanor.android.directseguros.util.AnalyticsHelper;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.Constants;

public class ParkOptionsActivity extends BaseActivity implements View.OnClickListener {
    private Button setButton;
    private Button getButton;
    private Button removeButton;
    private LatLngStore carLocationStore;
    /**
     * Ids of favourite screens, where this screen is id 0; it stays null until onStart loads it,
     * so the favourite button depends on onStart having run.
     */
    private List<Integer> favorites;
    private ImageView favButton;

    // Toggles this screen (favourite id 0) in the favourites list, at most two favourites
    private View.OnClickListener favClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (favorites.contains(0)) {
                // The Integer cast makes this call remove(Object), which drops the value 0; a
                // plain remove(0) would remove by index and drop whatever entry is first, such as
                // 5 in [5, 0].
                favorites.remove((Integer) 0);
                favButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fav_no));
                Map<String, String> params = AnalyticsHelper.buildEventParams("utilidades", "eliminar", "donde he aparcado");
                AnalyticsHelper.pushEvent(ParkOptionsActivity.this, params);
            } else {
                // The cap counts every favourite, not just this one: with [3, 5] the size is 2, so
                // nothing is added and the dialog is shown instead.
                if (favorites.size() < 2) {
                    AnalyticsTracker.getInstance().sendAction("Favoritos:Donde he aparcado", null);
                    favorites.add(0);
                    favButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fav_yes));
                    Map<String, String> params = AnalyticsHelper.buildEventParams("utilidades", "agregar", "donde he aparcado");
                    AnalyticsHelper.pushEvent(ParkOptionsActivity.this, params);
                } else {
                    AlertDialogFragment dialog = new AlertDialogFragment();

                    dialog.setTitle("Direct");
                    dialog.setMessage("No se pueden añadir más de dos favoritos");
                    dialog.setPositiveText("Aceptar", 101);
                    dialog.show(getSupportFragmentManager(), null);
                }
            }
        }
    };

    private void refreshButtons() {
        // This key must match the spelling used by removeLatLng in the remove case, or clearing
        // the position would not hide the get and remove buttons.
        Object carLatLng = carLocationStore.getLatLng("car_postion");
        boolean showcommands = carLatLng != null;
        // A stored position, of any value, counts as a parked car; null means none is saved.
        showParkButtons(showcommands);
    }

    private void bindButtons() {
        setButton = (Button) findViewById(R.id.park_set);
        removeButton = (Button) findViewById(R.id.park_remove);
        getButton = (Button) findViewById(R.id.park_get);
    }

    /**
     * The set button is always shown opposite to get and remove, so a position can be set only
     * when none exists, and found or removed only when one does.
     */
    private void showParkButtons(boolean carSetted) {
        if (carSetted) {
            getButton.setVisibility(View.VISIBLE);
            setButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.VISIBLE);
        } else {
            getButton.setVisibility(View.GONE);
            setButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids with no matching case fall through and do nothing.
        switch (view.getId()) {
            case R.id.park_set:
                AnalyticsTracker.getInstance().sendAction("Utilidades:Donde he aparcado:Posicionar coche", null);
                AnalyticsTracker.getInstance().trackPositionCar();

                Bundle argsPark = new Bundle();
                argsPark.putBoolean("extend_info_window", true);
                argsPark.putString("from", "ParkOptions");

                // params is declared in this first case but scoped to the whole switch block, so
                // the later cases reassign it without declaring it again.
                Map<String, String> params = AnalyticsHelper.buildEventParams("donde he aparcado", "posicionar coche", "");
                AnalyticsHelper.pushEvent(this, params);

                ActivityNavigator.launch(activity, ActivityNavigator.Destination.park_set, false, argsPark, true);
                break;
            case R.id.park_remove:
                AnalyticsTracker.getInstance().sendAction("Utilidades:Donde he aparcado:Borrar ubicaciones", null);
                params = AnalyticsHelper.buildEventParams("donde he aparcado", "borrar", "");
                AnalyticsHelper.pushEvent(this, params);
                // Besides the position, the saved description and photo uri are reset to empty
                // strings, so a later parking starts without stale details.
                carLocationStore.removeLatLng("car_postion");
                AppUtil.getStorage(this).putString("parking_description", "");
                AppUtil.getStorage(this).putString("parking_photo_uri", "");
                // Refreshing here is needed because the screen stays in front and onResume will
                // not run, so without it the get and remove buttons would stay visible.
                refreshButtons();
                // Clears the parking service flag, matching the now empty stored position.
                AppUtil.setFlag(activity, Constants.SERVICE_PARKING, false);

                break;
            case R.id.park_get:
                AnalyticsTracker.getInstance().sendAction("Utilidades:Donde he aparcado:Encontrar coche", null);
                params = AnalyticsHelper.buildEventParams("donde he aparcado", "encontrar mi coche", "");
                AnalyticsHelper.pushEvent(this, params);

                ActivityNavigator.launch(this, ActivityNavigator.Destination.park_get, false, null, true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_park_options);
        bindButtons();

        favButton = findViewById(R.id.fav_button);
        favButton.setOnClickListener(favClickListener);

        QImageButton backBtn = (QImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The store must exist before onResume, which calls refreshButtons, and before any click
        // on the remove button.
        carLocationStore = new LatLngStore(activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackParkingLocation();
        AnalyticsTracker.getInstance().resumeLifecycleTracking(this);
        // Runs on every resume, so coming back from the set-position screen after saving a
        // position shows the get and remove buttons.
        refreshButtons();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If nothing is stored yet, an empty ArrayList is used, so favorites is never null once
        // the screen has started.
        favorites = (List<Integer>) AppUtil.getStorage(this).getSerializable("favorites", new ArrayList<Integer>());
        // Only the filled icon is set here; when id 0 is absent, the icon is left as it is.
        if (favorites.contains(0)) {
            favButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fav_yes));
        }
        Map<String, String> params = AnalyticsHelper.buildScreenParams("app direct/utilidades/donde he aparcado", "utilidades", "donde he aparcado", "", "");
        AnalyticsHelper.pushScreen(this, params);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving in onStop keeps the favourite toggles made while the screen was visible, and the
        // next onStart reads them back.
        AppUtil.getStorage(this).putSerializable("favorites", (Serializable) favorites);
    }
}
