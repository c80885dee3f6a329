/*
 * Runs the app's main screen: a drawer menu whose choices swap a fragment into R.id.content, a
 * title bar, a promo banner and a set of shared dialogs. onCreate calls initViews, which builds
 * the dialogs and then calls initMenu, which wires the menu and shows the home item. onCreate then
 * handles launch extras (push message, page to open, assistance-sent flag), a one-time push
 * permission prompt and the rating prompt. showMenuItem and onClick both replace the content
 * fragment and keep currentFragment in step, which onBackPressed and the menu button rely on.
 * Dialog answers come back through onItemClick, keyed by request code.
 */
package pelsanor.android.directseguros.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.framework.library.view.QButton;
import com.framework.library.view.QImageButton;
import com.google.android.material.navigation.NavigationView;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.List;

import core.android.app.util.IntentUtils;
import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapters.MenuAdapter;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.dialog.ItemClickListener;
import pelsanor.android.directseguros.dialog.PositionProvider;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.dialog2.RateDialogFragment;
import pelsanor.android.directseguros.fragments.AccidentReportFragment;
import pelsanor.android.directseguros.fragments.BaseFragment;
import pelsanor.android.directseguros.fragments.DirectFragment;
import pelsanor.android.directseguros.fragments.GiftRedeemFragment;
import pelsanor.android.directseguros.fragments.HomeFragment;
import pelsanor.android.directseguros.fragments.PhoneFragment;
import pelsanor.android.directseguros.fragments.SettingsFragment;
import pelsanor.android.directseguros.fragments.UtilitiesFragment;
import pelsanor.android.directseguros.fragments.WebFragment;
import pelsanor.android.directseguros.model.MenuClass;
import pelsanor.android.directseguros.util.AnalyticsHelper;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.BaseDialogHelper;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, ItemClickListener {

    /**
     * Argument keys are prefixed with WebFragment's class name. Each WebFragment built here gets
     * URL_ARG and TITLE_ARG, and onClick reads TITLE_ARG back to set the title bar.
     */
    private static final String PREFIX = WebFragment.class.getName() + ".";
    private static final String URL_ARG = PREFIX + "URL";
    private static final String TITLE_ARG = PREFIX + "TITLE";

    private TextView titleView;
    private RelativeLayout titleContainer;
    /**
     * Set by showMenuItem and onClick to whatever fragment they last put in R.id.content. initMenu
     * shows the home item during onCreate, so it is set from then on.
     */
    private BaseFragment currentFragment;
    private View mainView;
    private DrawerLayout drawerLayout;
    private QButton ahorraButton;

    private QImageButton carButton;

    private QImageButton motoButton;

    private QImageButton homeButton;

    private LinearLayout ahorraOptions;

    public RecyclerView menuList;
    public MenuAdapter menuAdapter;
    private RateDialogFragment rateDialog;
    private AlertDialogFragment exitDialog;
    private Handler handler;
    private View promoView;

    /**
     * Fills the drawer list from MenuClass.getMenuItems and sends each selection to showMenuItem.
     * The savings, car, moto and home buttons all go to this activity's onClick. It ends by
     * showing the home item, which needs drawerLayout and the title views already looked up.
     */
    private void initMenu() {
        menuList = (RecyclerView) findViewById(R.id.menu_item_list);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        List<MenuClass> items = MenuClass.getMenuItems();
        menuAdapter = new MenuAdapter(this, items);
        menuList.setAdapter(menuAdapter);
        menuAdapter.setOnMenuSelectListener(new MenuAdapter.OnMenuSelectListener() {
            @Override
            public void onMenuSelected(int id) {
                showMenuItem(id);
            }
        });

        ahorraButton = (QButton) findViewById(R.id.ahorra);
        ahorraButton.setOnClickListener(this);

        carButton = (QImageButton) findViewById(R.id.ahorra_coche);
        carButton.setOnClickListener(this);
        motoButton = (QImageButton) findViewById(R.id.ahorra_moto);
        motoButton.setOnClickListener(this);

        homeButton = (QImageButton) findViewById(R.id.home);
        homeButton.setOnClickListener(this);

        ahorraOptions = (LinearLayout) findViewById(R.id.ahorra_options);

        showMenuItem(R.id.menu_inicio);
    }

    /**
     * Tag for the fragment in R.id.content, built from the menu or button id; an id of 5 gives
     * "fragment_menu_item:5". The car and moto ids are used by both showMenuItem and onClick, so
     * their tags match whichever path made them.
     */
    private String fragmentTag(int id) {
        return "fragment_menu_item:" + id;
    }

    /**
     * Wires the promo banner, creates the rating, exit and rate dialogs, finds the title and
     * drawer views, and calls initMenu last.
     */
    private void initViews() {
        promoView = findViewById(R.id.publi);
        promoView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoView.setVisibility(View.GONE);
            }
        });
        promoView.findViewById(R.id.img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the promo image opens the car pricing URL from resources.
                IntentUtils.openUrl(MainActivity.this, MainActivity.this.getString(R.string.url_tarificador_coche));
            }
        });

        // Each dialog is looked up under a tag of its own, so a restored dialog is neither cast to
        // another class nor rewritten. The request codes passed
        // here (0 for rating, 1 for exit) are what onItemClick switches on.
        AlertDialogFragment dialog = AlertDialogFragment.findOrCreate(getSupportFragmentManager(), "RATE_ALERT");
        dialog.setMessage(getString(R.string.main_valorar_app_dialog));
        dialog.setNegativeText(getString(R.string.dialog_cancel), 0);
        dialog.setPositiveText(getString(R.string.main_valorar_valorar), 0);

        // Looked up under "ALERT", the same tag showRateDialog later shows it under.
        rateDialog = RateDialogFragment.findOrCreate(getSupportFragmentManager(), "ALERT");

        dialog = AlertDialogFragment.findOrCreate(getSupportFragmentManager(), "EXIT_DIALOG");
        dialog.setMessage(getString(R.string.exit_confirmation));
        dialog.setNegativeText(getString(R.string.dialog_cancel), 1);
        dialog.setPositiveText(getString(R.string.dialog_accept), 1);
        // Kept for onBackPressed, which shows it when nothing in the current fragment takes the
        // back press.
        exitDialog = dialog;

        titleView = (TextView) findViewById(R.id.title);
        titleContainer = (RelativeLayout) findViewById(R.id.title_container);

        mainView = findViewById(R.id.main_view);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The scrim is transparent, so the content is not dimmed. Instead, onDrawerSlide moves
        // mainView along with the drawer: a 300 px drawer at offset 0.5 moves it 150 px.
        drawerLayout.setScrimColor(ContextCompat.getColor(this, android.R.color.transparent));
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Undoes the expansion made by the savings button in onClick, so the drawer always
                // reopens with the button shown and its car and moto options hidden.
                ahorraButton.setVisibility(View.VISIBLE);
                ahorraOptions.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                mainView.setTranslationX(slideOffset * drawerView.getWidth());
            }
        });

        initMenu();
    }

    /**
     * Marks the id as selected in the adapter and picks a fragment and title for it. Drawer menu
     * ids also log an analytics event. It then closes the drawer and replaces R.id.content. An id
     * with no case still changes the selection and closes the drawer, but leaves the content and
     * currentFragment as they were. It always returns false.
     */
    public boolean showMenuItem(int menuItemId) {
        menuAdapter.setSelectedMenuId(menuItemId);

        Fragment f = null;
        CharSequence title = null;
        FragmentManager fragmentManager = getSupportFragmentManager();

        switch (menuItemId) {
            // The car and moto cases load pricing pages that differ from the ones onClick loads
            // for the same button ids, and they send no analytics event.
            case R.id.ahorra_coche:
                Bundle args = new Bundle();
                args.putString(URL_ARG, getString(R.string.url_calcular_seguro_coche_menu));
                args.putString(TITLE_ARG, getString(R.string.util_direct_tarificador_coche));
                title = getString(R.string.util_direct_tarificador_coche);
                f = new WebFragment();
                f.setArguments(args);
                break;
            case R.id.ahorra_moto:
                args = new Bundle();
                args.putString(URL_ARG, getString(R.string.url_calcular_seguro_moto_menu));
                args.putString(TITLE_ARG, getString(R.string.util_direct_tarificador_moto));
                title = getString(R.string.util_direct_tarificador_moto);
                f = new WebFragment();
                f.setArguments(args);
                break;
            case R.id.menu_ajustes:
                f = new SettingsFragment();
                AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("menu", "ajustes", ""));
                title = getString(R.string.menu_ajustes);
                break;
            case R.id.menu_direct:
                f = new DirectFragment();
                AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("menu", "direct", ""));
                title = getString(R.string.menu_direct);
                break;
            case R.id.menu_inicio:
                f = new HomeFragment();
                AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("menu", "inicio", ""));
                title = getString(R.string.menu_inicio);
                break;
            case R.id.menu_parte:
                f = new AccidentReportFragment();
                AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("menu", "dar un parte", ""));
                title = getString(R.string.menu_parte);
                break;
            case R.id.menu_regalo:
                f = new GiftRedeemFragment();
                AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("menu", "canjear regalo", ""));
                // This title is a literal rather than a string resource.
                title = "Canje de Regalos";
                break;
            case R.id.menu_tel:
                f = new PhoneFragment();
                AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("menu", "telefonos utiles", ""));
                title = getString(R.string.menu_tel);
                break;
            case R.id.menu_utilidades:
                f = new UtilitiesFragment();
                AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("menu", "utilidades", ""));
                title = getString(R.string.menu_utilidades);
                break;
        }

        // Runs whether or not the id matched a case.
        drawerLayout.closeDrawers();

        if (f != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content, f, fragmentTag(menuItemId));
            // commitAllowingStateLoss does not throw if the activity's state has already been
            // saved, but the change can then be lost when the activity is restored.
            transaction.commitAllowingStateLoss();

            // The cast needs every fragment class created in the switch to extend BaseFragment;
            // any other class would throw ClassCastException here.
            currentFragment = (BaseFragment) f;
            updateTitle(title);
        }

        return false;
    }

    /**
     * Hides the whole title bar for a null or empty title, and for "inicio" in any letter case, so
     * a home title that reads "Inicio" shows no bar.
     */
    public void updateTitle(CharSequence title) {

        if (TextUtils.isEmpty(title) || title.toString().equalsIgnoreCase("inicio")) {
            titleView.setVisibility(View.GONE);
            titleContainer.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            titleContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog is shown in every case. setFromSettings is called only when the app has not been
     * marked rated and the stored rate_version (default "1.0") is not "3.4.7", or when requestCode
     * is 1. For example, showRateDialog(-1) after the user has rated shows the dialog without that
     * call.
     */
    public void showRateDialog(int requestCode) {
        if ((!AppUtil.getStorage(this).getString("rate_version", "1.0").equals("3.4.7") &&
                !AppUtil.getStorage(this).getBoolean("app_was_rated", false)) || requestCode == 1) {
            rateDialog.setFromSettings(requestCode);
        }
        rateDialog.show(getSupportFragmentManager(), "ALERT");
    }

    @Override
    public void onItemClick(PositionProvider provider, View view) {

        // The code is the one given to the dialog's button. 0 is the rating prompt: accept marks
        // the app rated and opens the store. 1 is the exit dialog: accept finishes. 99 is the
        // assistance confirmation: accept opens the rating dialog. Cancel buttons, and code 2 from
        // the push message dialog, do nothing here.
        switch (provider.getPosition()) {
            case 0:
                if (view.getId() == R.id.possitive) {
                    AppUtil.getStorage(this).putBoolean("app_was_rated", true);

                    IntentUtils.openMarket(this);
                }
                break;
            case 1:
                if (view.getId() == R.id.possitive) {
                    finish();
                }
                break;
            case 99:
                if (view.getId() == R.id.possitive) {
                    showRateDialog(-1);

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Stays true when the back press is handled, and when currentFragment is null. In both
        // cases nothing else happens, because super.onBackPressed is never called.
        boolean result = true;

        if (currentFragment != null) {
            // First the fragment's own onBackPressed: if it returns true, onRetry is called.
            // Otherwise one entry of its child back stack is popped. Only with an empty child
            // stack does the exit dialog appear, and only its accept button ends the activity.
            if (currentFragment.onBackPressed()) {
                currentFragment.onRetry();
            } else if (currentFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                currentFragment.getChildFragmentManager().popBackStack();
            } else {
                result = false;
            }
        }
        if (!result) {
            exitDialog.show(getSupportFragmentManager(), "EXIT_DIALOG");
        }
    }

    @Override
    public void onClick(View v) {
        BaseFragment fragment = null;

        switch (v.getId()) {
            case R.id.home:
                showMenuItem(R.id.menu_inicio);
                break;

            case R.id.menuButton:
                // currentFragment is used without a null check; after onCreate it always holds the
                // home fragment or a later one. The two menu events are sent only when the current
                // fragment's getTitle returns null.
                if (currentFragment.getTitle() == null) {

                    AnalyticsTracker.getInstance().sendAction("Inicio:Menu", null);

                    AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("inicio", "menu", ""));

                }
                if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.openDrawer(Gravity.START);
                } else {
                    drawerLayout.closeDrawers();
                }
                break;
            case R.id.ahorra:

                HashMap<String, Object> data = new HashMap<>();
                data.put("event 1", null);
                data.put("evar21", "Menu");
                AnalyticsTracker.getInstance().sendAction("Menu:Calcula tu seguro", data);

                AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("menu", "calcula tu seguro", ""));

                // Swaps the savings button for its car and moto options inside the drawer; closing
                // the drawer swaps them back.
                v.setVisibility(View.GONE);
                ahorraOptions.setVisibility(View.VISIBLE);
                break;
            case R.id.ahorra_moto:

                data = new HashMap<>();
                data.put("event2", null);
                data.put("evar22", "Moto");
                AnalyticsTracker.getInstance().sendAction("Menu:Calcula tu seguro:Moto", data);

                AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("menu", "calcula tu seguro", "moto"));

                ahorraButton.setVisibility(View.VISIBLE);
                ahorraOptions.setVisibility(View.GONE);

                // Moto and car set fragment and fall through to the shared replace below. The
                // other buttons either handle themselves (home goes through showMenuItem) or only
                // change views.
                Bundle args = new Bundle();
                args.putString(URL_ARG, getString(R.string.url_ahorra_ya_moto));
                args.putString(TITLE_ARG, getString(R.string.util_direct_tarificador_moto));
                fragment = new WebFragment();
                fragment.setArguments(args);

                break;
            case R.id.ahorra_coche:

                data = new HashMap<>();
                data.put("event2", null);
                data.put("evar22", "Coche");
                AnalyticsTracker.getInstance().sendAction("Menu:Calcula tu seguro:Coche", data);

                AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("menu", "calcula tu seguro", "coche"));

                ahorraButton.setVisibility(View.VISIBLE);
                ahorraOptions.setVisibility(View.GONE);

                args = new Bundle();
                args.putString(URL_ARG, getString(R.string.url_ahorra_ya));
                args.putString(TITLE_ARG, getString(R.string.util_direct_tarificador_coche));
                fragment = new WebFragment();
                fragment.setArguments(args);
                break;
        }

        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The view id is ahorra_moto or ahorra_coche here, the same ids showMenuItem tags
            // those pages with.
            transaction.replace(R.id.content, fragment, fragmentTag(v.getId()));
            transaction.commitAllowingStateLoss();

            currentFragment = fragment;
            // The title comes back from the arguments bundle set just above, so it always matches
            // the page that was opened.
            updateTitle(fragment.getArguments().getString(TITLE_ARG));
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must exist before onResume posts hidePromoRunnable to it.
        handler = new Handler();

        initViews();

        if (getIntent().getExtras() != null) {
            String message = getIntent().getExtras().getString("PUSH_MESSAGE");
            String imageUrl = getIntent().getExtras().getString("PUSH_IMAGE");

            // getInt returns 0 when the key is missing, and 0 means "open no page". A push message
            // takes priority over OPEN_FRAGMENT. The page value is a menu id handed to
            // showMenuItem, so an id with no case there changes nothing but the selection.
            int openPage = getIntent().getExtras().getInt("OPEN_FRAGMENT");
            if (message != null && !message.isEmpty()) {
                AlertDialogFragment dialog = new AlertDialogFragment();
                dialog.setImageUrl(imageUrl);
                dialog.setMessage(message);
                // Code 2 has no case in onItemClick, so accepting this message starts nothing
                // further.
                dialog.setPositiveText(getText(R.string.dialog_accept), 2);

                dialog.show(getSupportFragmentManager(), "PUSH_MESSAGE");
            } else if (openPage != 0) {
                showMenuItem(openPage);
            }
        }

        // Stored as asked right after showing, whatever the user answers, so the prompt appears at
        // most once. The button listener handles its own clicks, which is why codes 4435 and 4436
        // are not in onItemClick.
        if (!AppUtil.getStorage(this).getBoolean("PUSH_PERMISSION_ASKED", false)) {
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setCancelable(false);
            dialog.setTitle(getString(R.string.push_notification_permission_title));
            dialog.setMessage(getString(R.string.push_notification_permission));
            dialog.setPositiveText("Permitir", 4435);
            dialog.setNegativeText("Denegar", 4436);
            dialog.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.possitive) {
                        OneSignal.setSubscription(true);
                    } else {
                        OneSignal.setSubscription(false);
                    }
                    dialog.dismiss();
                }
            });

            dialog.show(getSupportFragmentManager(), "PUSH_PERMISSION");
            AppUtil.getStorage(this).putBoolean("PUSH_PERMISSION_ASKED", true);
        }

        // app_usage_count defaults to 1 and is not changed here. Once the stored count is 10 or
        // more, every onCreate calls showRateDialog, which always shows the dialog.
        if (AppUtil.getStorage(this).getInt("app_usage_count", 1) >= 10) {
            showRateDialog(-1);
        }

        new BaseDialogHelper(this);

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("asistenciaEnviada")) {
                // Shown when the launching intent reports that a roadside assistance request was
                // sent; the tow confirmation is also tracked and a screen view is pushed.
                AlertDialogFragment dialog = new AlertDialogFragment();
                dialog.setMessage(getText(R.string.incidencia_enviada));
                // Code 99 leads onItemClick to show the rating dialog when accepted.
                dialog.setPositiveText(getText(R.string.dialog_accept), 99);

                dialog.show(getSupportFragmentManager(), "ASISTENCIA_SENT");

                AnalyticsTracker.getInstance().trackTowConfirmation();

                AnalyticsHelper.pushScreen(this, AnalyticsHelper.buildScreenParams("app direct/asistencia en carretera/se enviara su solicitud de grua/confirmacion", "asistencia en carretera", "se enviara su solicitud de grua", "confirmacion", ""));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
        // The hide task is removed while paused and posted again on resume, so the 10 s countdown
        // restarts on every resume. Resuming at t hides the banner at t + 10 s unless the activity
        // pauses first.
        handler.removeCallbacks(hidePromoRunnable);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().resumeLifecycleTracking(this);
        handler.postDelayed(hidePromoRunnable, 10 * 1000);
    }

    /**
     * Kept in a field so that onPause can remove the same instance that onResume posts.
     */
    private Runnable hidePromoRunnable = new Runnable() {
        @Override
        public void run() {
            promoView.setVisibility(View.GONE);
        }
    };
}
