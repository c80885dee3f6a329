/*
 * Accepts a Tag Manager container holder and does nothing with it.
 */
package pelsanor.android.directseguros.util;

import com.google.android.gms.tagmanager.ContainerHolder;

public class ContainerHolderUtil {

    public static void handleContainer(ContainerHolder container) {
    }
}
