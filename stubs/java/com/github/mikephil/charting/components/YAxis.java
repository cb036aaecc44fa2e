// Stand-in for MPAndroidChart (not served by the registry), with the members this app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
