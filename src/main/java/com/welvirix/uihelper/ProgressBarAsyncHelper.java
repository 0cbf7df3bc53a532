/*
 * Declares an empty class with no fields, methods or base type.
 */
package com.welvirix.uihelper;

public class ProgressBarAsyncHelper {
}
