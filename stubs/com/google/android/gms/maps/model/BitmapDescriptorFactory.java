// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of Google Maps
// (play-services-maps), whose real map draws only through Google Play services, which no machine
// here has.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
