// A plain stand-in for the Google Maps SDK class MapsInitializer (the real one needs Google Play services).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MapsInitializer {
    /** The map renderer versions. */
    public enum Renderer {
        LEGACY,
        LATEST
    }

    private MapsInitializer() {
    }

    /**
     * Initialises the SDK. The callback, if any, is told the renderer in use (the preferred one;
     * LATEST when none is given) on the main thread, after this call returns.
     *
     * @return 0, the status code for success
     */
    public static int initialize(Context context, Renderer preferredRenderer,
            OnMapsSdkInitializedCallback callback) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        final Renderer renderer = preferredRenderer != null ? preferredRenderer : Renderer.LATEST;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapsSdkInitialized(renderer));
        }
        return 0;
    }
}
