/*
 * Answers with the runtime check of READ_EXTERNAL_STORAGE through ContextCompat, true only when
 * granted; it requests nothing itself.
 */
package helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Whether the recordings in external storage may be read. */
public class StoragePermissions {

    public static boolean isGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
