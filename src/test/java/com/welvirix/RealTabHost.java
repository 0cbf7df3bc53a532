/*
 * Declares TabHost and TabSpec shadows that override no methods, so under Robolectric every call
 * on them runs the Android framework code.
 */
package com.welvirix;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * TabHost as Android runs it. Robolectric's own TabHost shadow keeps tab specs in a list and adds no indicator
 * views to the TabWidget, which MainActivity reads back; these empty shadows (robolectric.properties) let the
 * framework code run instead.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
