/*
 * Calls an object's annotated handler method chosen by name. The first time a class is seen, its
 * methods are scanned, and a map from handler name to method is built and cached.
 */
package com.taltevo.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NamedHandlerDispatcher {
	private static final Logger LOGGER = LoggerFactory.getLogger(NamedHandlerDispatcher.class);
	
	/**
	 * Shared by all callers and guarded by synchronizing on the map itself in getMethod; entries
	 * are never removed.
	 */
	private static Map<Class<?>, Map<String, Method>> handlerCache = new HashMap<Class<?>, Map<String, Method>>();
	
	@SuppressWarnings("unchecked")
	public static <R> R invokeHandler(Object obj, String name, Object... args) {
		Method method = getMethod(obj.getClass(), name);
		R result = null;
		// An unknown name is only logged, and the caller gets null.
		if(method == null) {
			LOGGER.error("Unable to find named handler with name " + name + " on class " + obj.getClass().getName());
		} else {
			try {
				// A wrong argument count or type, and any exception thrown inside the handler, all
				// reach the caller wrapped in RuntimeException. A void handler yields null.
				result = (R)method.invoke(obj, args);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}
		
		return result;
	}
	
	private static Method getMethod(Class<?> cls, String name) {
		
		synchronized(handlerCache) {
			
			Map<String, Method> methodMap = handlerCache.get(cls);
			if(methodMap == null) {
				methodMap = new HashMap<String, Method>();
				
				for(Method method : ReflectionHelper.getFlattenMethods(cls)) {
					// Static methods are skipped because handlers are invoked on an instance.
					if((method.getModifiers() & Modifier.STATIC) != 0) {
						continue;
					}
					
					NamedHandler handler = method.getAnnotation(NamedHandler.class);
					if(handler != null) {
						// Makes private and protected handlers invocable.
						method.setAccessible(true);
						
						String handlerName = handler.value();
						// With no explicit name, falls back to the Name annotation on byClass; if
						// that is absent too, the method is skipped with a warning.
						if(handlerName == null || handlerName.isEmpty()) {
							Class<?> targetClass = handler.byClass();
							if(targetClass != null) {
								Name nameAnnoation = targetClass.getAnnotation(Name.class);
								if(nameAnnoation != null) {
									handlerName = nameAnnoation.value();
								}
							}
						}
						// If two methods share a name, the one met later in the scan replaces the
						// earlier one.
						if(handlerName != null && !handlerName.isEmpty())
							methodMap.put(handlerName, method);
						else
							LOGGER.warn("Invalid NamedHandler annotation found on method: " + method.getName());
					}
				}
				
				// The map is cached even when empty, so each class is scanned at most once.
				handlerCache.put(cls, methodMap);
			}
			
			return methodMap.get(name);
		}
	}
}
