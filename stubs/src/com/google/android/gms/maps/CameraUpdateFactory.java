// A plain stand-in for the Google Maps SDK class CameraUpdateFactory (the real one needs Google Play services).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import java.util.Objects;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Centres the camera on {@code latLng} at {@code zoom}, keeping tilt and bearing. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        Objects.requireNonNull(latLng, "latLng must not be null");
        return new CameraUpdate((current, w, h, density) ->
                new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    /**
     * Centres the camera on the middle of {@code bounds} (in Web-Mercator space) at the largest
     * zoom at which the bounds fit in the viewport less {@code padding} pixels on every side.
     * Tilt and bearing become 0. A single-point bounds gives the maximum zoom.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        Objects.requireNonNull(bounds, "bounds must not be null");
        return new CameraUpdate((current, w, h, density) -> {
            double west = Projection.worldX(bounds.southwest.longitude);
            double east = Projection.worldX(bounds.northeast.longitude);
            double spanX = east - west;
            if (spanX < 0) {
                spanX += Projection.WORLD_SIZE; // crosses the 180th meridian
            }
            double north = Projection.worldY(bounds.northeast.latitude);
            double south = Projection.worldY(bounds.southwest.latitude);
            double spanY = south - north;

            double padDp = padding / (double) density;
            double availW = Math.max(1.0, w - 2 * padDp);
            double availH = Math.max(1.0, h - 2 * padDp);
            double scale = Math.min(
                    spanX > 0 ? availW / spanX : Double.POSITIVE_INFINITY,
                    spanY > 0 ? availH / spanY : Double.POSITIVE_INFINITY);
            float zoom = Double.isInfinite(scale)
                    ? Float.MAX_VALUE // clamped to the maximum zoom by the map
                    : (float) (Math.log(scale) / Math.log(2));

            LatLng center = new LatLng(
                    Projection.latFromWorldY((north + south) / 2),
                    Projection.lngFromWorldX(west + spanX / 2));
            return new CameraPosition(center, zoom, 0f, 0f);
        });
    }
}
