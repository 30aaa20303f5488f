// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Maps
// (play-services-maps), whose real map draws only through Google Play services, which no machine
// here has. It names the drawable resource it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in only: the drawable resource id given to BitmapDescriptorFactory.fromResource. */
    public int getResourceId() {
        return resourceId;
    }
}
