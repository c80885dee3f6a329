package pelsanor.android.directseguros;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

/**
 * The phone as Android leaves it once the app is installed: the package signed.
 */
public final class StartHelper {

    public static void preparePhone(Context context) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {1, 2, 3})};
    }
}
