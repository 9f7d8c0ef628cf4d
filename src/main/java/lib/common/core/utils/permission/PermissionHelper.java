/*
 * request checks allGranted first. Otherwise it registers a one-off launcher under a fresh key and
 * launches either the all-files settings intent or the runtime permission dialog. Both results run
 * the same answer runnable, which unregisters the launcher and checks every permission again
 * instead of reading the result. The activity passed in must be a ComponentActivity.
 */
package lib.common.core.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import lib.permissions.core.PermissionChecker;

/**
 * Runs the callback once all the permissions are held: at once when they already are, otherwise
 * after the user grants them (the answer comes through the activity's result registry). All-files
 * access on Android 11 and later is granted on the system's settings screen for this app, which is
 * opened instead of the runtime request. On refusal the reason is shown.
 */
public class PermissionHelper {

    public interface Callback {
        void onGranted();
    }

    public static void request(Activity activity, String reason, Callback callback, String... permissions) {
        if (allGranted(activity, permissions)) {
            callback.onGranted();
            return;
        }
        // The answer runnable is built before the launcher exists, so it reads the launcher from
        // this holder. The holder is filled before launch, so it is set by the time a result
        // arrives.
        AtomicReference<ActivityResultLauncher<?>> launcher = new AtomicReference<>();
        Runnable answer = () -> {
            // Unregistering first drops the registry entry, so each call's launcher serves exactly
            // one result.
            launcher.get().unregister();
            // The settings screen's result carries no grant, so both paths are judged by checking
            // the permissions again.
            if (allGranted(activity, permissions)) {
                callback.onGranted();
            } else {
                Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
            }
        };
        // Throws ClassCastException for an Activity that is not a ComponentActivity.
        ActivityResultRegistry registry = ((ComponentActivity) activity).getActivityResultRegistry();
        // The nanoTime suffix gives each call its own key, so overlapping requests do not share a
        // registry entry.
        String key = "permission#" + System.nanoTime();
        // When all-files access is requested together with other permissions on Android 11 or
        // later, only the settings screen opens. The others are only checked afterwards: with
        // MANAGE_EXTERNAL_STORAGE and CAMERA, a camera permission not yet held ends in the reason
        // toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && Arrays.asList(permissions).contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ActivityResultLauncher<Intent> settings = registry.register(key,
                    new ActivityResultContracts.StartActivityForResult(), result -> answer.run());
            launcher.set(settings);
            settings.launch(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        } else {
            ActivityResultLauncher<String[]> runtime = registry.register(key,
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> answer.run());
            launcher.set(runtime);
            runtime.launch(permissions);
        }
    }

    private static boolean allGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (!PermissionChecker.isGranted(activity, permission)) {
                return false;
            }
        }
        return true;
    }
}
