// A plain stand-in for the Google Maps SDK class BitmapDescriptor (the real one needs Google Play services).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image. Made by {@link BitmapDescriptorFactory}; it holds the bitmap it was given. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
