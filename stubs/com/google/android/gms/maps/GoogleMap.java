// Stand-in for Google Maps' map (a map renderer): it draws nothing, keeps its markers and its
// camera, and hands a click on the map's view to its click listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    /** Map click listener. */
    public interface a_2 {
        void a(LatLng latLng);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private boolean myLocationEnabled;
    private a_2 clickListener;

    GoogleMap() {
    }

    public UiSettings c() {
        return uiSettings;
    }

    /** Sets the map click listener. */
    public void a(a_2 listener) {
        clickListener = listener;
    }

    /** Whether the my-location layer is on. */
    public boolean b() {
        return myLocationEnabled;
    }

    /** Turns the my-location layer on or off. */
    public void a(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** Moves the camera. */
    public void a(CameraUpdate update) {
        cameraTarget = update.target;
    }

    /** Animates the camera: with nothing drawn, it moves at once. */
    public void b(CameraUpdate update) {
        a(update);
    }

    /** Removes every marker. */
    public void a() {
        markers.clear();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    void click() {
        if (clickListener != null) {
            clickListener.a(cameraTarget);
        }
    }
}
