package lib.common.core.utils.permission;

import android.app.Activity;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.concurrent.atomic.AtomicReference;

import lib.permissions.core.PermissionChecker;

/**
 * Runs the callback once all the permissions are held: at once when they already are, otherwise
 * after the user grants them (the answer comes through the activity's result registry). On refusal the
 * reason is shown.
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
        AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        launcher.set(((ComponentActivity) activity).getActivityResultRegistry().register(
                "permission#" + System.nanoTime(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    launcher.get().unregister();
                    if (allGranted(activity, permissions)) {
                        callback.onGranted();
                    } else {
                        Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
                    }
                }));
        launcher.get().launch(permissions);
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
