/*
 * Inspects one Feature subclass by reflection. It finds the subclass's FeatureProxy constructor
 * and its @JsInterface methods, then files each method in the indirect table (a single JsContext
 * parameter) or the direct table (any other signature). It also builds jsCore, a JS statement that
 * registers one stub function per method under taltevo$module[featureName]. FeatureConfig sets
 * featureName and className before it calls inject.
 */
package com.taltevo.android.browser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Hashtable;

public class FeatureInfo {

    String featureName;
    Class<? extends Feature> className;
    Constructor<? extends Feature> constructor;
    Hashtable<String, Method> direct;
    Hashtable<String, Method> indirect;
    String jsCore;

    @SuppressWarnings("unchecked")
    public void inject(String bridgeName) {
        try {
            // If this constructor is missing, the stack trace is printed, constructor stays null,
            // and the JS is still generated.
            constructor = (Constructor<? extends Feature>) className.getDeclaredConstructor(FeatureProxy.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        direct = new Hashtable<String, Method>();
        indirect = new Hashtable<String, Method>();

        StringBuffer buffer = new StringBuffer("taltevo$module['" + this.featureName + "']={");
        // getDeclaredMethods returns only methods declared in this class, so annotated methods
        // inherited from a superclass are not exported. Overloads with the same name overwrite
        // each other in the tables.
        Method[] methods = className.getDeclaredMethods();
        for (Method method : methods) {
            JsInterface annotation = method.getAnnotation(JsInterface.class);
            if (annotation == null) continue;
            boolean runOnUI = annotation.value() == RunOnType.UI_THREAD;
            String methodName = method.getName();
            buffer.append(methodName + ":function(){return " + bridgeName);
            Type[] types = method.getGenericParameterTypes();
            // Indirect stubs pass the raw arguments through taltevo$proxy and do not encode a
            // return type.
            if ((types.length == 1) && types[0] == JsContext.class) {
                indirect.put(methodName, method);
                buffer.append(".indirect(" + runOnUI + ",'" + this.featureName + "','" + methodName + "',taltevo$proxy(arguments));},");
            } else {
                direct.put(methodName, method);

                // The return type picks the bridge getter. int and long share the long getter,
                // float and double share the double getter, and every other type, objects
                // included, uses the string getter.
                Class<?> retureClazz = method.getReturnType();
                if (retureClazz == void.class) {
                    buffer.append(".getVoidDirect(");
                } else if (retureClazz == int.class) {
                    buffer.append(".getLongDirect(");
                } else if (retureClazz == long.class) {
                    buffer.append(".getLongDirect(");
                } else if (retureClazz == double.class) {
                    buffer.append(".getDoubleDirect(");
                } else if (retureClazz == float.class) {
                    buffer.append(".getDoubleDirect(");
                } else if (retureClazz == boolean.class) {
                    buffer.append(".getBooleanDirect(");
                } else {
                    buffer.append(".getStringDirect(");
                }

                buffer.append(runOnUI + ",'" + this.featureName + "','" + methodName + "'," + types.length + ",JSON.stringify(arguments));},");
            }
        }

        // Drops the trailing comma left by the last stub. With no annotated methods the buffer
        // ends in "{", nothing is removed, and the result is taltevo$module['name']={};.
        if (buffer.lastIndexOf(",") == buffer.length() - 1) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        buffer.append("};");
        jsCore = buffer.toString();
    }

}
