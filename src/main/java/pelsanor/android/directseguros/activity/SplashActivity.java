/*
 * Runs the startup screen: onCreate runs a rooted-device check that either shows a blocking dialog
 * or calls initialize. initialize reports startup steps to a SplashHandler by message code: a
 * connection check after 3 seconds, a Tag Manager container load, and a Firebase Realtime Database
 * update flag and version code read. That read either shows an update dialog or sends the
 * lifecycle messages. proceedToMain launches the main screen unless a Superuser APK exists, and it
 * skips the launch while the activity is paused. Dialog buttons come back through onItemClick,
 * keyed by the position given to each dialog.
 */
package pelsanor.android.directseguros.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.adobe.mobile.Config;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;
import com.pushwoosh.BasePushMessageReceiver;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.dialog.ItemClickListener;
import pelsanor.android.directseguros.dialog.PositionProvider;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.navigation.ActivityNavigator;
import pelsanor.android.directseguros.navigation.SplashHandler;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.Constants;
import pelsanor.android.directseguros.util.ContainerHolderUtil;

public class SplashActivity extends BaseActivity
        implements ItemClickListener {

    /**
     * Created in initialize, so it stays null on rooted devices; every startup step reports to it
     * by message code.
     */
    private SplashHandler startupHandler;
    /**
     * Set in onPause and cleared in onResume; proceedToMain skips the launch while it is true.
     */
    private boolean paused;
    private DatabaseReference versionRef;
    private DatabaseReference updateRef;
    private ValueEventListener updateListener;

    /**
     * Forwards any broadcast it receives to the handler as message 0.
     */
    private BroadcastReceiver resumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startupHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Logs the JSON payload carried in the pw_data_json_string extra of an incoming push.
     */
    private BroadcastReceiver pushReceiver = new BasePushMessageReceiver() {
        @Override
        protected void onMessageReceive(Intent intent) {
            AppUtil.logDebug("pushwoosh", "push message is " + intent.getExtras().getString("pw_data_json_string"));
        }
    };

    /**
     * Counts a command as runnable if exec starts it without throwing; the returned process and
     * its exit code are never read.
     */
    private static boolean canExecuteCommand(String command) {
        boolean executedSuccesfully;
        try {
            Runtime.getRuntime().exec(command);
            executedSuccesfully = true;
        } catch (Exception e) {
            executedSuccesfully = false;
        }

        return executedSuccesfully;
    }

    private void initialize(){
        startupHandler = new SplashHandler(SplashActivity.this);
        // The connection check runs 3 seconds after startup on the looper of the thread running
        // initialize.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtil.checkConnection(SplashActivity.this, startupHandler);
            }
        }, 3000);

        TagManager tagManager = TagManager.getInstance(this);
        tagManager.setVerboseLoggingEnabled(true);
        // Prefers a saved or network container and falls back to the bundled raw resource if
        // neither is available.
        PendingResult<ContainerHolder> pending =
                tagManager.loadContainerPreferNonDefault("GTM-XXXXXXX", R.raw.gtm_t8c6p25_binary);
        // Called once a container is loaded or after the 2-second timeout
        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {
                // The holder goes to ContainerHolderUtil before the status check, so even a failed
                // load is passed on; only a successful one registers the callbacks and sends
                // message 65536.
                ContainerHolderUtil.handleContainer(containerHolder);
                Container container = containerHolder.getContainer();
                if (!containerHolder.getStatus().isSuccess()) {
                    Log.d("App", "Failure loading container");
                    return;
                }
                ContainerRegistrar.register(container);
                containerHolder.setContainerAvailableListener(new ContainerRegistrar());
                startupHandler.sendEmptyMessage(65536);
            }
        }, 2, TimeUnit.SECONDS);

        tagManager.getDataLayer().pushEvent("appLaunch", DataLayer.mapOf());

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReference("app_version_android");

        versionRef = database.getReference("app_version_code_android");

        updateRef = database.getReference("update_android");

        // addValueEventListener keeps listening, so any later change to update_android reruns this
        // whole check; onDestroy removes the listener.
        updateRef.addValueEventListener(updateListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot updateNotice) {
                // The value is unboxed to int, so the node must hold an integer; 1 triggers the
                // version check and anything else goes straight on with startup.
                int upnotice = (updateNotice.getValue(Integer.class));
                if (upnotice == 1){
                    //chequear version

                    versionRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot version) {

                            // A remote version code above 34 shows the update dialog. Its position
                            // 1 is handled in onItemClick.
                            int remoteVersion = Integer.valueOf(String.valueOf(version.getValue(Long.class)));
                            int fixVersion = 34;
                            if ( remoteVersion > fixVersion ){
                                // No startup messages are sent on this branch, so the splash waits
                                // on the user's choice in the dialog.
                                AlertDialogFragment updateDialog = new AlertDialogFragment();
                                updateDialog.setMessage("Hay una nueva versión de la aplicación, ¿Quiere descargarla?");
                                updateDialog.setPositiveText("Descargar", 1);
                                updateDialog.setNegativeText("Salir",1);
                                updateDialog.show(getSupportFragmentManager(),"UPDATE_DIALOG");
                            }else{
                                // Same sequence as the branch without a version check: message 16,
                                // lifecycle data collection, then the start and minimum-time
                                // messages.
                                startupHandler.sendEmptyMessage(16);
                                Config.collectLifecycleData();
                                onUpdateCheckDone();
                                startLifecycleTasks();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A read error sends only message 16, without lifecycle collection or
                            // startLifecycleTasks.
                            startupHandler.sendEmptyMessage(16);
                        }
                    });

                }else{
                    startupHandler.sendEmptyMessage(16);
                    Config.collectLifecycleData();
                    onUpdateCheckDone();
                    startLifecycleTasks();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                startupHandler.sendEmptyMessage(16);
            }
        });

        // Increments the stored launch counter, starting from 0 when it is absent.
        int count = AppUtil.getStorage(this).getInt("app_usage_count", 0);

        AppUtil.getStorage(this).putInt("app_usage_count", count + 1);


        try {
            // Logs a Base64 SHA-1 digest of each signing certificate; lookup failures are ignored.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        // The layout is set only here, so on rooted devices setContentView is never called in this
        // class.
        setContentView(R.layout.activity_splash);


        Config.setContext(this.getApplicationContext());

    }

    private void onUpdateCheckDone(){

    }

    /**
     * Looks for a file named su in each PATH directory and stops at the first hit.
     */
    public static boolean hasSuBinary() {
        String    ENV_PATH = System.getenv("PATH");
        String[]  paths    = ENV_PATH.split(":");

        for (String path : paths) {
            if (new File(path, "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks one fixed path; any exception from the file check counts as not found.
     */
    public static boolean hasSuperuserApk() {
        try {
            if (new File("/system/app/Superuser.apk").exists()) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * The test-keys tag marks a build signed with test keys rather than release keys.
     */
    private boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * Sends message 16 with arg1 set to 1, then message 1 after Constants.MIN_SPLASH_TIME
     * milliseconds.
     */
    private void startLifecycleTasks() {
        Message startAppMessage = startupHandler.obtainMessage(16, 1, 0);
        startupHandler.sendMessage(startAppMessage);
        new IntentFilter();

        startupHandler.sendEmptyMessageDelayed(1, Constants.MIN_SPLASH_TIME);
    }


    /**
     * Any one of four checks marks the device rooted; because || short-circuits, canExecuteCommand
     * runs only if the other three all return false.
     */
    private boolean isDeviceRooted() {

        return hasSuBinary() || isSuperuserProcessRunning() || hasTestKeys() || canExecuteCommand("su");
    }

    /**
     * Scans up to 300 running services for a process name containing supersu or superuser; on
     * Android 8.0 and later the platform reports only the caller's own services.
     */
    public boolean isSuperuserProcessRunning() {
        boolean running = false;

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(300);

        if (runningServices != null) {
            for (int i = 0; i < runningServices.size(); i++) {
                String processName = runningServices.get(i).process;

                if (processName.contains("supersu") || processName.contains("superuser")) {
                    running = true;
                }
            }
        }
        return running;
    }

    /**
     * A Superuser APK shows the incompatibility dialog with position 2 instead of launching.
     * Otherwise, when not paused, it stores the OneSignal user id as push_token and launches main
     * with extra_ad set. While paused it returns without launching, and nothing here retries.
     */
    public void proceedToMain() {
        if (!hasSuperuserApk()) {

            // Launch the main activity
            if (!paused) {

                Bundle extras = new Bundle();
                extras.putBoolean("extra_ad", true);

                String push = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
                AppUtil.getStorage(this).putString("push_token", push);

                ActivityNavigator.launch(this,
                        ActivityNavigator.Destination.main,
                        true, extras, true);
            }
            return;
        } else {
            AlertDialogFragment dialog = AlertDialogFragment.findOrCreate(getSupportFragmentManager(), "ROOT");
            dialog.setMessage("Esta aplicación no es compatible con su dispositivo");
            dialog.setPositiveText("Aceptar", 2);
            dialog.setNegativeText("Cancelar",2);
            dialog.show(getSupportFragmentManager(), "ROOT_DIALOG");
        }
    }

    /**
     * Each receiver gets its own try block because unregistering one that was never registered
     * throws, and that must not skip the other.
     */
    public void unregisterReceivers() {
        try {
            unregisterReceiver(pushReceiver);
        } catch (Exception e) {

        }

        try {
            unregisterReceiver(resumeReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onItemClick(PositionProvider position, View view) {
        if (position.getPosition() == 1){

            if (view.getId() == R.id.possitive){
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } else {
                onBackPressed();
            }
        } else if (position.getPosition() == 2) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a rooted device, initialize never runs, so no startup messages are sent. Position 404
        // is not handled in onItemClick.
        if (isDeviceRooted()) {
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setMessage("Por motivos de seguridad no es posible ejecutar esta aplicación en dispositivos rooteados.");
            dialog.setPositiveText(getText(R.string.dialog_accept), 404);
            dialog.show(getSupportFragmentManager(), "SuperUserWarning");
        } else {
            initialize();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        Config.pauseCollectingLifecycleData();
        unregisterReceivers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // updateListener is set only in initialize, so this check covers rooted launches where
        // updateRef was never assigned.
        if (updateListener != null) {
            updateRef.removeEventListener(updateListener);
        }
    }

    /**
     * Registers the same callbacks on the first loaded container and again on each newer container
     * that becomes available.
     */
    private static class ContainerRegistrar implements ContainerHolder.ContainerAvailableListener {

        public static void register(Container container) {

            // Register two custom function call macros to the container.
            container.registerFunctionCallMacroCallback("increment", new CounterMacroCallback());
            container.registerFunctionCallMacroCallback("mod", new CounterMacroCallback());
            // Register a custom function call tag to the container.
            container.registerFunctionCallTagCallback("custom_tag", new LogFunctionCallTagCallback());
        }

        @Override
        public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
            register(containerHolder.getContainer());
        }
    }

    /**
     * increment returns a running count per instance, starting at 1, and it restarts whenever a
     * container is registered again. mod divides key1, a Long, by key2, parsed from a String; key1
     * 17 and key2 "5" give 2.
     */
    private static class CounterMacroCallback implements Container.FunctionCallMacroCallback {
        private int numCalls;
        @Override
        public Object getValue(String name, Map<String, Object> parameters) {
            if ("increment".equals(name)) {
                return ++numCalls;
            } else if ("mod".equals(name)) {
                return (Long)parameters.get("key1") % Integer.valueOf((String) parameters.get("key2"));
            } else {
                throw new IllegalArgumentException("Custom macro name: " + name + " is not supported.");
            }
        }
    }

    /**
     * Only logs which tag fired; the parameters are ignored.
     */
    private static class LogFunctionCallTagCallback implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String tagName, Map<String, Object> parameters) {
            Log.i("App", "Custom function call tag :" + tagName + " is fired.");
        }
    }
}
