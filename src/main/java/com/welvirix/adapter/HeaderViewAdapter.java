/*
 * Declares an empty public class with no members of its own.
 */
package com.welvirix.adapter;

public class HeaderViewAdapter {
}
