// Stand-in for com.google.android.gms.maps.model.PolylineOptions of Google Maps
// (play-services-maps), whose real map draws only through Google Play services, which no machine
// here has. Nothing is drawn, so colour and width are not kept.
package com.google.android.gms.maps.model;

public final class PolylineOptions {

    public PolylineOptions() {
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }
}
