/*
 * Acts as Baidu's map controller without drawing anything: animateMapStatus sets the camera at
 * once instead of animating it. The location data, info window and UI settings are only stored,
 * whereas Baidu's map shows them.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's map controller: keeps the overlays, the info window, the "my location" data,
 * the listeners and the camera (centre and zoom, Web Mercator with 256 dp tiles). A tap on the
 * MapView becomes a marker click when it lands within 24 dp of a marker, a map click otherwise.
 */
public class BaiduMap {
    final List<Overlay> mOverlays = new ArrayList<>();
    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
    private boolean mMyLocationEnabled;
    private MyLocationConfiguration mMyLocationConfiguration;
    private MyLocationData mMyLocationData;
    private InfoWindow mInfoWindow;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.mMap = this;
        mOverlays.add(overlay);
        return overlay;
    }

    public void clear() {
        for (Overlay overlay : mOverlays) overlay.mMap = null;
        mOverlays.clear();
        mInfoWindow = null;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        mInfoWindow = infoWindow;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        LatLng target = update.mBounds != null ? update.mBounds.getCenter() : update.mTarget;
        float zoom = update.mBounds != null ? fitZoom(update.mBounds) : update.mZoom;
        mStatus = new MapStatus(target != null ? target : mStatus.target,
                Float.isNaN(zoom) ? mStatus.zoom : Math.max(3, Math.min(21, zoom)));
    }

    /** Zoom at which the box just fits the view; NaN (keep the zoom) while the view has no size. */
    private float fitZoom(LatLngBounds bounds) {
        if (mView.getWidth() == 0 || mView.getHeight() == 0) return Float.NaN;
        double dx = x(bounds.northeast.longitude, 0) - x(bounds.southwest.longitude, 0);
        double dy = y(bounds.southwest.latitude, 0) - y(bounds.northeast.latitude, 0);
        double scale = Math.min(mView.getWidth() / Math.max(dx, 1e-9), mView.getHeight() / Math.max(dy, 1e-9));
        return (float) (Math.log(scale) / Math.log(2));
    }

    private double worldSize(float zoom) {
        return 256 * mView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private double x(double lon, float zoom) {
        return (lon + 180) / 360 * worldSize(zoom);
    }

    private double y(double lat, float zoom) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * worldSize(zoom);
    }

    /** A tap at view pixel px, py (from MapView). */
    void onTap(float px, float py) {
        double cx = x(mStatus.target.longitude, mStatus.zoom) - mView.getWidth() / 2.0;
        double cy = y(mStatus.target.latitude, mStatus.zoom) - mView.getHeight() / 2.0;
        float slop = 24 * mView.getResources().getDisplayMetrics().density;
        for (int i = mOverlays.size() - 1; i >= 0 && mOnMarkerClickListener != null; i--) {
            if (!(mOverlays.get(i) instanceof Marker)) continue;
            Marker marker = (Marker) mOverlays.get(i);
            double mx = x(marker.mPosition.longitude, mStatus.zoom) - cx, my = y(marker.mPosition.latitude, mStatus.zoom) - cy;
            if (Math.hypot(mx - px, my - py) <= slop && mOnMarkerClickListener.onMarkerClick(marker)) return;
        }
        // Taps never reach onMapPoiClick here, unlike Baidu's map, which calls it when a labelled
        // base-map place is tapped.
        if (mOnMapClickListener != null) {
            double size = worldSize(mStatus.zoom);
            double lon = (cx + px) / size * 360 - 180;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (cy + py) / size))));
            mOnMapClickListener.onMapClick(new LatLng(lat, lon));
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
