// Stand-in for com.google.android.gms.maps.UiSettings of Google Maps (play-services-maps), whose
// real map draws only through Google Play services, which no machine here has. Nothing is drawn, so
// it keeps nothing.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
