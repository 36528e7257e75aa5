// A plain stand-in for the Google Maps SDK class Projection (the real one needs Google Play services).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Maps the camera to what is on screen. Uses Web-Mercator: at zoom z the world is
 * 256 * 2^z dp wide, and the viewport is a fixed size in dp (see GoogleMap).
 */
public final class Projection {
    /** World size in dp at zoom 0. */
    static final double WORLD_SIZE = 256.0;

    private final CameraPosition camera;
    private final float viewportWidthDp;
    private final float viewportHeightDp;

    Projection(CameraPosition camera, float viewportWidthDp, float viewportHeightDp) {
        this.camera = camera;
        this.viewportWidthDp = viewportWidthDp;
        this.viewportHeightDp = viewportHeightDp;
    }

    /** The area around the camera target that the viewport shows; far = top edge. */
    public VisibleRegion getVisibleRegion() {
        double scale = Math.pow(2.0, camera.zoom);
        double halfW = viewportWidthDp / 2.0 / scale;
        double halfH = viewportHeightDp / 2.0 / scale;
        double cx = worldX(camera.target.longitude);
        double cy = worldY(camera.target.latitude);

        double farLat = latFromWorldY(Math.max(0.0, cy - halfH));
        double nearLat = latFromWorldY(Math.min(WORLD_SIZE, cy + halfH));
        double west;
        double east;
        if (2 * halfW >= WORLD_SIZE) {
            west = -180.0;
            east = Math.nextDown(180.0);
        } else {
            west = new LatLng(0, lngFromWorldX(cx - halfW)).longitude;
            east = new LatLng(0, lngFromWorldX(cx + halfW)).longitude;
        }
        LatLng farLeft = new LatLng(farLat, west);
        LatLng farRight = new LatLng(farLat, east);
        LatLng nearLeft = new LatLng(nearLat, west);
        LatLng nearRight = new LatLng(nearLat, east);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight,
                new LatLngBounds(nearLeft, farRight));
    }

    static double worldX(double lng) {
        return (lng + 180.0) / 360.0 * WORLD_SIZE;
    }

    static double worldY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD_SIZE;
    }

    static double lngFromWorldX(double x) {
        return x / WORLD_SIZE * 360.0 - 180.0;
    }

    static double latFromWorldY(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / WORLD_SIZE))));
    }
}
