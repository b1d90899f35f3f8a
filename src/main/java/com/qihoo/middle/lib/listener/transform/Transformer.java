/*
 * Two-way conversion contract; both forward and reverse take a T and return an E.
 */
package com.qihoo.middle.lib.listener.transform;

public interface Transformer<T, E> {

    E forward(T t);

    E reverse(T e);
}
