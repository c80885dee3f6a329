/*
 * Holds the app's custom permission names as string constants, each one prefixed with the
 * application package name.
 */
package pelsanor.android.directseguros;

public final class Manifest {
    public static final class permission {
		public static final String C2D_MESSAGE="pelsanor.android.directseguros.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE="pelsanor.android.directseguros.permission.MAPS_RECEIVE";
		public static final String PUSH="pelsanor.android.directseguros.permission.PUSH";
	}
}
