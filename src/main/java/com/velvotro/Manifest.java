/*
 * Exposes the C2D_MESSAGE permission name as a string constant.
 */
package com.velvotro;

public final class Manifest {

	public static final class permission {
		public static final java.lang.String C2D_MESSAGE="com.ln.androidgcm.permission.C2D_MESSAGE";
	}
}
