// A plain stand-in for the Google Maps SDK class SupportMapFragment (the real one needs Google Play services).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment holding a {@link GoogleMap}. Its view is an empty FrameLayout. getMapAsync callbacks
 * run on the main thread, posted once the view exists (never inside getMapAsync itself).
 */
public class SupportMapFragment extends Fragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(inflater.getContext());
        }
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks) {
            postReady(callback);
        }
    }

    @Override
    public void onDestroyView() {
        if (map != null) {
            map.cancelPendingEvents();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        pendingCallbacks.clear();
        super.onDestroy();
    }

    /** Must be called on the main thread; the callback gets the map once it is ready. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        if (map != null && getView() != null) {
            postReady(callback);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    private void postReady(OnMapReadyCallback callback) {
        mainHandler.post(() -> {
            if (getView() != null) {
                callback.onMapReady(map);
            } else {
                pendingCallbacks.add(callback); // view went away; deliver when it is back
            }
        });
    }
}
