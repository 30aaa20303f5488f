// Stand-in for com.google.android.gms.maps.UiSettings of Google Maps (play-services-maps), whose
// real map draws only through Google Play services, which no machine here has. It keeps what it is
// set to.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean compassEnabled;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
