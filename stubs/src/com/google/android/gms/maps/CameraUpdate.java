// A plain stand-in for the Google Maps SDK class CameraUpdate (the real one needs Google Play services).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera change, made by {@link CameraUpdateFactory} and applied by GoogleMap.moveCamera. */
public final class CameraUpdate {
    /** Computes the new camera from the current one and the map viewport. */
    interface Transform {
        CameraPosition apply(CameraPosition current, float viewportWidthDp, float viewportHeightDp,
                float density);
    }

    final Transform transform;

    CameraUpdate(Transform transform) {
        this.transform = transform;
    }
}
