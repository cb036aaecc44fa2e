// Stand-in for MPAndroidChart (not served by the registry), with the members this app calls.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
