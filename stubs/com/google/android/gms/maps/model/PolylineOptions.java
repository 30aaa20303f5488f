// Stand-in for com.google.android.gms.maps.model.PolylineOptions of Google Maps
// (play-services-maps), whose real map draws only through Google Play services, which no machine
// here has.
package com.google.android.gms.maps.model;

public final class PolylineOptions {

    private int color = 0xff000000;
    private float width = 10;

    public PolylineOptions() {
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
