package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and asks for runtime permissions; the answer comes back through the activity's
 * onRequestPermissionsResult.
 */
public class PermissionHelper {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tells the user why the permission is needed, then asks for it under the given code.
     */
    public static void requestPermission(Activity activity, String permission, int code, String descriptiveText) {
        MediaUtils.showToast(activity, descriptiveText);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
    }

    /**
     * True only when there is at least one result and every result is a grant.
     */
    public static boolean isGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
