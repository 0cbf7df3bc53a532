package com.welvirix.util;

/**
 * Gaussian blur of a post picture; the post fragments hold a field of this type but call nothing
 * on it (FastBlurHelper does the blurring).
 */
public class GBlurPic {
}
