/*
 * Declares an empty class with no fields or methods.
 */
package com.midenor.netdisk.inner;

public class NetDiskDefine {
}
