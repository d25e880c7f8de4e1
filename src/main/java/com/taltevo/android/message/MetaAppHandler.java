/*
 * Runtime-visible method marker read reflectively by MessageBlocker. id and objectType form its
 * lookup key, and objectType defaults to "*".
 */
package com.taltevo.android.message;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MetaAppHandler {
    String id();
    String objectType() default "*";
}
