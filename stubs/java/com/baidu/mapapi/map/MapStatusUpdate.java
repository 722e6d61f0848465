// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdate): a change of the map's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    /** The status after this update, on a map of the given size in pixels. */
    MapStatus apply(MapStatus current, int width, int height) {
        if (bounds == null) {
            return new MapStatus(status.target != null ? status.target : current.target,
                    status.zoom >= 0 ? status.zoom : current.zoom);
        }
        LatLng center = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
        double spanLat = bounds.northeast.latitude - bounds.southwest.latitude;
        double spanLng = bounds.northeast.longitude - bounds.southwest.longitude;
        // largest zoom at which the box fits in 80% of the view (256 * 2^zoom pixels span 360 degrees)
        double pixelsPerDegree = Math.min(width * 0.8 / spanLng, height * 0.8 / spanLat);
        float zoom = (float) Math.min(18, Math.log(pixelsPerDegree * 360 / 256) / Math.log(2));
        return new MapStatus(center, Math.max(3, zoom));
    }
}
