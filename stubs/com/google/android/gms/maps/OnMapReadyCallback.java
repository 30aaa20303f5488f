// Stand-in for com.google.android.gms.maps.OnMapReadyCallback of Google Maps (play-services-maps),
// whose real map draws only through Google Play services, which no machine here has.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
