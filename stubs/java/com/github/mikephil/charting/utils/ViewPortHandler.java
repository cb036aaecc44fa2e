// Stand-in for MPAndroidChart (not served by the registry), with the members this app calls.
// The drawing area; this stand-in hands none to formatters.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
