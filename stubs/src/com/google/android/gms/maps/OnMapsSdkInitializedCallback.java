// A plain stand-in for the Google Maps SDK interface OnMapsSdkInitializedCallback (the real one needs Google Play services).
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {
    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
