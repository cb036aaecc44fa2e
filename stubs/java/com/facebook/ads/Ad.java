// Stand-in for Facebook Audience Network (not served by the registry): an ad unit.
package com.facebook.ads;

public interface Ad {
	String getPlacementId();
}
