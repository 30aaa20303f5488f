// Stand-in for com.google.android.gms.maps.model.Polyline of Google Maps (play-services-maps), whose
// real map draws only through Google Play services, which no machine here has. It keeps its points.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private List<LatLng> points = new ArrayList<LatLng>();

    /** Made by GoogleMap.addPolyline. */
    public Polyline() {
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }
}
