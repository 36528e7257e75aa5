// A plain stand-in for the Google Maps SDK class BitmapDescriptorFactory (the real one needs Google Play services).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import java.util.Objects;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(Objects.requireNonNull(image, "image must not be null"));
    }
}
