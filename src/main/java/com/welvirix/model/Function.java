/*
 * Generic single-method mapping from an E to a T.
 */
package com.welvirix.model;

public interface Function <E, T> {
	public T apply(E From);
}
