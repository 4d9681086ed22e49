/* Stand-in for Google Maps (play-services-maps), served here only for AndroidX: it keeps what it is given and draws no map. */
package com.google.android.gms.maps.model;

/** A marker icon: here only the hue of the default marker. */
public final class BitmapDescriptor {

    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
