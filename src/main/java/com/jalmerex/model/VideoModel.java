/*
 * Declares an empty model class with no fields or methods.
 */
package com.jalmerex.model;

public class VideoModel {

}
