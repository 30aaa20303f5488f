// Stand-in for com.google.android.gms.maps.model.Marker of Google Maps (play-services-maps), whose
// real map draws only through Google Play services, which no machine here has. It keeps the position
// and title it was added with and its tag.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private Object tag;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** No caller sets a snippet, so there is none. */
    public String getSnippet() {
        return null;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
