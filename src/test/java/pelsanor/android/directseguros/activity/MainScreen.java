package pelsanor.android.directseguros.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.StartHelper;
import pelsanor.android.directseguros.model.MenuClass;
import pelsanor.android.directseguros.util.AppUtil;

/** The main screen as the splash opens it, and what the tests read from it. */
public final class MainScreen {

    /** A user who already answered the push opt-in and has not used the app often yet. */
    public static MainActivity open() {
        AppUtil.getStorage(RuntimeEnvironment.getApplication()).putBoolean("PUSH_PERMISSION_ASKED", true);
        AppUtil.getStorage(RuntimeEnvironment.getApplication()).putInt("app_usage_count", 0);
        return launch();
    }

    /** Runs the splash on an online phone and starts the main screen with the intent it made. */
    public static MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class, started(splash())).setup().visible();
        idle();
        return controller.get();
    }

    /** The controller of the main screen last launched, to leave it and come back. */
    public static ActivityController<MainActivity> controller;

    /** The splash, run to its end on an online phone. */
    public static SplashActivity splash() {
        Application app = RuntimeEnvironment.getApplication();
        StartHelper.preparePhone(app);
        ShadowPausedAsyncTask.overrideExecutor(probe -> { });
        FirebaseDatabase.getInstance().getReference("app_version_code_android").setValue(34);
        FirebaseDatabase.getInstance().getReference("update_android").setValue(1);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        idle();
        // Only the splash's internet probe is dropped; the app's later tasks run.
        ShadowPausedAsyncTask.overrideExecutor(null);
        return splash;
    }

    /** Opens the drawer and taps the menu row of the given menu id. */
    public static Fragment menu(MainActivity main, int menuId) {
        main.findViewById(R.id.menuButton).performClick();
        idle();
        int position = 0;
        while (MenuClass.getMenuItems().get(position).getMenuId() != menuId) position++;
        RecyclerView list = main.findViewById(R.id.menu_item_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return section(main);
    }

    public static Fragment section(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The dialog fragment shown in this manager (or a child manager), or null. */
    public static DialogFragment dialog(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return (DialogFragment) fragment;
            }
            DialogFragment child = fragment.isAdded() ? dialog(fragment.getChildFragmentManager()) : null;
            if (child != null) return child;
        }
        return null;
    }

    public static String message(DialogFragment dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.message)).getText().toString();
    }

    /** Taps a button of the dialog shown in this manager. */
    public static void answer(FragmentManager manager, int buttonId) {
        dialog(manager).getView().findViewById(buttonId).performClick();
        idle();
    }

    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The view with this id in the activity's topmost window that has one (a popup, a dialog), or null. */
    public static View window(Activity activity, int id) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }

    /** Taps the start of a text, where its link is. */
    public static void tapLink(TextView text) {
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 2, 2, 0));
        idle();
    }

    /** Has the phone hold an app of this package that takes shares of text. */
    public static void installSharingApp(String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
    }
}
