// Stand-in for MPAndroidChart (not served by the registry), with the members this app calls.
// The chart's description text, which this app only turns off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
