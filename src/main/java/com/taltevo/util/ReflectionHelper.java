package com.taltevo.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReflectionHelper {

	/**
	 * The methods a class declares, then those of its superclasses (up to Object), private ones
	 * included.
	 */
	public static List<Method> getFlattenMethods(Class<?> cls) {
		List<Method> methods = new ArrayList<Method>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				methods.add(method);
			}
		}
		return methods;
	}
}
