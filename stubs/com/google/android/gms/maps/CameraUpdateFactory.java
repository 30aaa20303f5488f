// Stand-in for com.google.android.gms.maps.CameraUpdateFactory of Google Maps (play-services-maps),
// whose real map draws only through Google Play services, which no machine here has.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate();
    }
}
