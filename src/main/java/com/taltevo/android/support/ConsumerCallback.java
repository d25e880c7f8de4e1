/*
 * Single-method callback that hands one value of type T to its receiver.
 */
package com.taltevo.android.support;

public interface ConsumerCallback<T> {

    void consume(T t);
}
