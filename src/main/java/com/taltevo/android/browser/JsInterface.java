/*
 * Runtime annotation that marks methods FeatureInfo exports to JS; a value of UI_THREAD sets the
 * stub's run-on-UI flag to true.
 */
package com.taltevo.android.browser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注JS接口及注解在所在线程模型
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsInterface {
	RunOnType value();
}
