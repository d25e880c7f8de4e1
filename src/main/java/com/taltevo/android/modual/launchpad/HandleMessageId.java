/*
 * Declares a single shared int constant, equal to 1, inside an interface.
 */
package com.taltevo.android.modual.launchpad;

/**
 * Interface fields are implicitly static, so implementers can use the constant unqualified.
 */
public interface HandleMessageId {
	/** 滚动列表到顶部 */
	public final int SCROLL_TO_TOP = 1;
}
