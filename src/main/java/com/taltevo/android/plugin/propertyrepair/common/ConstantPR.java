/*
 * Holds process-wide mutable static state: a permissions list and the currently chosen owner type,
 * task, community and owner ids.
 */
package com.taltevo.android.plugin.propertyrepair.common;

import java.util.List;

public class ConstantPR {
	
    public static List<String> permissionsList = null;
	
	public static String chooseOwnerType = null;
	public static long chooseTaskId = 0l;
    public static long chooseCommunityId = 0l;
    public static long chooseOwerId = 0l;
}
