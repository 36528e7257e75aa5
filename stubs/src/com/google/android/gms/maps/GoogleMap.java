// A plain stand-in for the Google Maps SDK class GoogleMap (the real one needs Google Play services).
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * A map without drawing: it keeps the camera, the markers, the style and the listeners.
 * Camera changes take effect at once; the camera-move and then camera-idle listeners are told on
 * the main thread afterwards (one pair of calls for several changes made in one go). The viewport
 * is {@value #VIEWPORT_WIDTH_DP} x {@value #VIEWPORT_HEIGHT_DP} dp; see {@link Projection}.
 */
public final class GoogleMap {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    static final float VIEWPORT_WIDTH_DP = 360f;
    static final float VIEWPORT_HEIGHT_DP = 640f;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    private final Context context;
    private final float density;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable cameraEvents = this::dispatchCameraEvents;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private int nextMarkerId;
    private MapStyleOptions mapStyle;
    private boolean myLocationEnabled;
    private boolean cameraEventsPending;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveListener onCameraMoveListener;

    /** Made by SupportMapFragment; the context is used for density and permission checks. */
    public GoogleMap(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, VIEWPORT_WIDTH_DP, VIEWPORT_HEIGHT_DP);
    }

    /** Applies the update at once (zoom clamped to 2..21); the camera listeners follow. */
    public void moveCamera(CameraUpdate update) {
        Objects.requireNonNull(update, "CameraUpdate must not be null.");
        CameraPosition next = update.transform.apply(camera, VIEWPORT_WIDTH_DP, VIEWPORT_HEIGHT_DP,
                density);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        if (!cameraEventsPending) {
            cameraEventsPending = true;
            mainHandler.post(cameraEvents);
        }
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Objects.requireNonNull(options, "MarkerOptions must not be null.");
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        Marker[] holder = new Marker[1];
        Marker marker = new Marker("m" + nextMarkerId++, options, () -> markers.remove(holder[0]));
        holder[0] = marker;
        markers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        markers.clear();
    }

    /** Not in the real SDK: the markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /**
     * Sets the style (null resets to the default). Returns false, keeping the old style, when the
     * JSON is not a valid style array.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException e) {
                return false;
            }
        }
        mapStyle = style;
        return true;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Enabling needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION, else SecurityException. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException(
                    "my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    /** Drops camera events not yet delivered; called when the map's view goes away. */
    void cancelPendingEvents() {
        mainHandler.removeCallbacks(cameraEvents);
        cameraEventsPending = false;
    }

    private void dispatchCameraEvents() {
        cameraEventsPending = false;
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }
}
