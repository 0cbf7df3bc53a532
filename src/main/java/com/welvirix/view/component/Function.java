/*
 * Maps one value of type E to a result of type T.
 */
package com.welvirix.view.component;

public interface Function<E, T> {
    T apply(E e);
}
