/* Stand-in for Google Maps (play-services-maps), served here only for AndroidX: it keeps what it is given and draws no map. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
