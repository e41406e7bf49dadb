/*
 * Static entry points pass SQL, initialization and method entry/exit events to native code. The
 * SQL and init calls always forward. Method entry and exit forward only while a shared static flag
 * is set.
 */
package com.alvero.runtime;

public final class Callback {
	/**
	 * Checked by yjpMethodEntry and yjpMethodExit; while false, both return without calling native
	 * code.
	 */
	private static boolean ourYJPMethodEntryExit;
	private static boolean ourYJPAlloc;

	public static native void yjpSQLEntry1(Object sqlObject, short methodID, byte type);

	public static native void yjpSQLEntry2(Object sqlObject, short methodID, byte type);

	public static native void yjpSQLEntry3(Object sqlObject, short methodID, byte type);

	public static native void yjpSQLExit1(Object sqlObject, Object result, short methodID, byte type);

	public static native void yjpSQLExit2(short methodID, byte type);

	public static native void yjpSQLExit3(short methodID, byte type);

	private static native void yjpInit0(Object initParam);

	private static native void yjpMethodEntry0(short mid, byte isStatic);

	private static native void yjpMethodExit0(short mid, byte isStatic);

	public static void yjpInit(Object bootstrapLocation) {
		yjpInit0(bootstrapLocation);
	}

	/**
	 * The mid and isStatic values pass unchanged to yjpMethodEntry0.
	 */
	public static void yjpMethodEntry(short mid, byte isStatic) {
		if (ourYJPMethodEntryExit) {
			yjpMethodEntry0(mid, isStatic);
		}
	}

	public static void yjpMethodExit(short mid, byte isStatic) {
		if (ourYJPMethodEntryExit) {
			yjpMethodExit0(mid, isStatic);
		}
	}
}
