// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Maps
// (play-services-maps), whose real map draws only through Google Play services, which no machine
// here has. Nothing is drawn, so it holds nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
