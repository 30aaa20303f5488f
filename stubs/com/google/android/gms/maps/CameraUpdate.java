// Stand-in for com.google.android.gms.maps.CameraUpdate of Google Maps (play-services-maps), whose
// real map draws only through Google Play services, which no machine here has. It holds the target
// and zoom it was made with, so a test can read them back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** Stand-in only: where the camera is to look. */
    public LatLng getTarget() {
        return target;
    }

    /** Stand-in only: the zoom level asked for. */
    public float getZoom() {
        return zoom;
    }
}
