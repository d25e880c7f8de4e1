/*
 * Integer tags for recommendation kinds; users, value 1, is the only kind defined.
 */
package com.taltevo.android.modual.recommend;

public interface RecommendType {

    public static final int USERS = 1;
}
