/*
 * Location model that serves positions, place search, reverse lookup and routes from the device's
 * LocationManager and from a place table loaded once from a classpath CSV into PLACES. Live
 * updates go to a caller's listener through platform LocationListeners kept in mListeners. Every
 * other query runs as a Callable through deliver, which reports the result or a ResultException to
 * the subscriber on the main thread. Lookups and routes use only great-circle distances to table
 * entries and straight-line interpolation. initialize must be called before any location call,
 * because the LocationManager is fetched from the stored context.
 */
package com.welteria.app.mvp.model.impl;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.welteria.app.base.BaseModelImpl;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.data.bean.RouteBean;
import com.welteria.app.data.bean.StepBean;
import com.welteria.app.data.config.ErrCode;
import com.welteria.app.mvp.model.LBSModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Positioning and routing over Baidu's data. The fix is the newest last known location of the
 * enabled LocationManager providers; places, addresses and routes come from Baidu's place table
 * (com/baidu/places.csv) and straight-line geometry. Answers reach the subscriber on the main thread.
 */
public class BaiduLBSModelImpl extends BaseModelImpl implements LBSModel {
    /**
     * Largest number of suggestions returned by the keyword-only search.
     */
    private static final int    SUGGESTION_SIZE = 10;
    /**
     * Places per page in the city search: page n covers indices n*30 up to n*30+29.
     */
    private static final int    PAGE_SIZE       = 30;
    //离所有地点都超过该距离(km)时无地址
    private static final double NEAR_KM         = 100;
    //路线每段长度(km)
    private static final double STEP_KM         = 50;
    /**
     * Loaded during class initialization, so a read failure there surfaces as an
     * IllegalStateException when the class is first used.
     */
    private static final List<PositionBean> PLACES = loadPlaces();

    /**
     * Holds the application context, so keeping it in a static field does not keep an activity
     * alive.
     */
    private static Context           sContext;
    private static BaiduLBSModelImpl sInstance;
    /**
     * Maps each caller's listener to the platform listener registered for it, so stopLocation can
     * unregister the right one.
     */
    private final Map<OnLocationListener, LocationListener> mListeners = new HashMap<>();

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Created lazily on the first call.
     */
    public static LBSModel getInstance() {
        if (sInstance == null) sInstance = new BaiduLBSModelImpl();
        return sInstance;
    }

    /**
     * Converts a position into the location SDK's type, mapping accuracy to radius and keeping the
     * direction.
     */
    public static BDLocation position2BDLocation(PositionBean position) {
        BDLocation location = new BDLocation();
        location.setLatitude(position.getLat());
        location.setLongitude(position.getLon());
        location.setRadius(position.getAccuracy());
        location.setDirection(position.getDirection());
        return location;
    }

    @Override
    public void startLocation(final OnLocationListener listener) {
        LocationManager manager = locationManager();
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onSucceed(toPosition(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // Registers with every enabled provider, asking for updates at least 2000 ms apart
            // with no minimum distance, delivered on the main looper.
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, 2000, 0, locationListener, Looper.getMainLooper());
            }
            // The listener is remembered only when at least one provider was registered; otherwise
            // onFailure follows.
            if (!providers.isEmpty()) {
                mListeners.put(listener, locationListener);
                return;
            }
        } catch (SecurityException e) {
            // On a permission error, drops any registrations made before it so the platform
            // listener stops firing, then reports failure.
            manager.removeUpdates(locationListener);
        }
        listener.onFailure();
    }

    @Override
    public void stopLocation(OnLocationListener listener) {
        // Removing the entry from the map also makes a second stop for the same listener do
        // nothing.
        LocationListener locationListener = mListeners.remove(listener);
        if (locationListener != null) locationManager().removeUpdates(locationListener);
    }

    @Override
    public void quickLocation(Subscriber<PositionBean> subscriber) {
        deliver(new Callable<PositionBean>() {
            @Override
            public PositionBean call() {
                // Uses the newest cached fix and makes no fresh request; no fix or a missing
                // permission fails with a ResultException.
                Location fix = lastFix();
                if (fix == null) throw fail("定位失败,请检查定位权限和设置");
                return toPosition(fix);
            }
        }, subscriber);
    }

    /** Suggestions for a keyword, nearest to the current fix first (table order without a fix). */
    @Override
    public void getPoiInfos(final String key, Subscriber<List<PositionBean>> subscriber) {
        deliver(new Callable<List<PositionBean>>() {
            @Override
            public List<PositionBean> call() {
                // Search results are copies, so sorting them here never reorders PLACES.
                List<PositionBean> found = search(null, key);
                final Location here = lastFix();
                if (here != null) {
                    // Sorted by distance from the newest cached fix; without a fix the table order
                    // is kept.
                    Collections.sort(found, new Comparator<PositionBean>() {
                        @Override
                        public int compare(PositionBean a, PositionBean b) {
                            return Double.compare(km(here.getLatitude(), here.getLongitude(), a),
                                    km(here.getLatitude(), here.getLongitude(), b));
                        }
                    });
                }
                // Returns at most 10 entries in a new list detached from the sorted one.
                return new ArrayList<>(found.subList(0, Math.min(SUGGESTION_SIZE, found.size())));
            }
        }, subscriber);
    }

    /** Places in a city matching a keyword, page by page (0-based, 30 a page). */
    @Override
    public void getPoiInfos(final String city, final String key, final int page, Subscriber<List<PositionBean>> subscriber) {
        deliver(new Callable<List<PositionBean>>() {
            @Override
            public List<PositionBean> call() {
                List<PositionBean> found = search(city, key);
                // Example: with 70 matches, page 2 gives from = 60 and end = 70, so 10 entries; a
                // page past the end clamps from to the size and yields an empty list.
                int from = Math.min(page * PAGE_SIZE, found.size());
                return new ArrayList<>(found.subList(from, Math.min(from + PAGE_SIZE, found.size())));
            }
        }, subscriber);
    }

    @Override
    public void imputedRoute(final PositionBean startPos, final PositionBean destPos, int carType, Subscriber<RouteBean> subscriber) {
        deliver(new Callable<RouteBean>() {
            @Override
            public RouteBean call() {
                return route(startPos, destPos);
            }
        }, subscriber);
    }

    @Override
    public void imputedRoute(final String startProvince, final String startCity, final String destProvince, final String destCity, int carType, Subscriber<RouteBean> subscriber) {
        deliver(new Callable<RouteBean>() {
            @Override
            public RouteBean call() {
                // Each end is the first table place that matches both its province and its city
                // name; if either is not found, the call fails.
                return route(resolve(startProvince, startCity), resolve(destProvince, destCity));
            }
        }, subscriber);
    }

    @Override
    public void reverseGeoCode(final PositionBean position, Subscriber<PositionBean> subscriber) {
        deliver(new Callable<PositionBean>() {
            @Override
            public PositionBean call() {
                // Only places within NEAR_KM count; the reply keeps the given coordinates and
                // takes title, address and city from the nearest place.
                PositionBean near = nearest(position.getLat(), position.getLon());
                if (near == null) throw fail("未找到该位置的地址");
                return new PositionBean().setLat(position.getLat()).setLon(position.getLon())
                        .setTitle(near.getTitle()).setAddress(near.getAddress()).setCity(near.getCity());
            }
        }, subscriber);
    }

    private static <T> void deliver(Callable<T> callable, Subscriber<T> subscriber) {
        // No subscribeOn is applied, so the callable runs on the subscribing thread; only results
        // and errors move to the main thread, and an exception thrown by the callable arrives at
        // onError.
        Observable.fromCallable(callable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private static ResultBean.ResultException fail(String msg) {
        // The result string comes from ErrCode.GLOBAL_ERROR and the message is the given text.
        return new ResultBean.ResultException(new ResultBean().setResult(ErrCode.GLOBAL_ERROR.resultOf()).setMsg(msg));
    }

    private static LocationManager locationManager() {
        return (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location lastFix() {
        Location fix = null;
        try {
            LocationManager manager = locationManager();
            // Keeps the fix with the latest timestamp among the enabled providers; a provider with
            // no cached fix is skipped.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (fix == null || location.getTime() > fix.getTime())) fix = location;
            }
        } catch (SecurityException e) {
            // A missing location permission is treated the same as having no fix.
            return null;
        }
        return fix;
    }

    private static PositionBean toPosition(Location location) {
        // Accuracy and bearing become accuracy and direction; code is left at 0.
        PositionBean position = new PositionBean().setLat(location.getLatitude()).setLon(location.getLongitude())
                .setAccuracy(location.getAccuracy()).setDirection(location.getBearing());
        PositionBean near = nearest(location.getLatitude(), location.getLongitude());
        // When no place lies within 100 km, the position is returned with coordinates, accuracy
        // and direction only.
        return near == null ? position : position.setTitle(near.getTitle()).setAddress(near.getAddress()).setCity(near.getCity());
    }

    private static PositionBean nearest(double lat, double lon) {
        PositionBean nearest = null;
        for (PositionBean place : PLACES) {
            // Ties keep the earlier table entry because the comparison is strict.
            if (km(lat, lon, place) <= NEAR_KM && (nearest == null || km(lat, lon, place) < km(lat, lon, nearest))) nearest = place;
        }
        return nearest;
    }

    /** Text matches a place by its name, its full address, or by naming its city. */
    private static boolean matches(PositionBean place, String text) {
        // A null or empty text matches everything, so a null city in search does not filter; a
        // keyword that contains a place's city name matches every place in that city.
        return TextUtils.isEmpty(text) || place.getTitle().contains(text) || place.getAddress().contains(text) || text.contains(place.getCity());
    }

    private static List<PositionBean> search(String city, String key) {
        List<PositionBean> found = new ArrayList<>();
        // A null or blank key gives an empty list rather than the whole table, and the key is
        // trimmed before matching.
        if (key == null || key.trim().isEmpty()) return found;
        for (PositionBean place : PLACES) {
            if (matches(place, city) && matches(place, key.trim())) found.add(copy(place));
        }
        return found;
    }

    /** The first place in the area (province or city) that the second name matches. */
    private static PositionBean resolve(String area, String name) {
        for (PositionBean place : PLACES) {
            if (matches(place, area) && matches(place, name)) return place;
        }
        // Reached only when no place matches both names.
        throw fail("未找到起点或终点");
    }

    /** Straight line from start to end, cut into steps of at most STEP_KM, each step its two ends. */
    private static RouteBean route(PositionBean start, PositionBean end) {
        // Guards positions passed in directly by callers; resolve never returns null.
        if (start == null || end == null) throw fail("路线规划失败");
        // Example: 120 km gives ceil(2.4) = 3 steps of 40 km each; zero distance still gives one
        // step whose two points coincide.
        int count = Math.max(1, (int) Math.ceil(km(start.getLat(), start.getLon(), end) / STEP_KM));
        List<StepBean> steps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Step i runs from fraction i/count to (i+1)/count, so each step starts where the
            // previous one ended.
            steps.add(new StepBean().setPoint(Arrays.asList(between(start, end, (double) i / count), between(start, end, (double) (i + 1) / count))));
        }
        return new RouteBean().setStep(steps);
    }

    private static PositionBean between(PositionBean start, PositionBean end, double f) {
        // Interpolates linearly in latitude and longitude, with f going from 0 at the start to 1
        // at the end.
        return new PositionBean().setLat(start.getLat() + (end.getLat() - start.getLat()) * f)
                .setLon(start.getLon() + (end.getLon() - start.getLon()) * f);
    }

    /** Haversine distance in km. */
    private static double km(double lat, double lon, PositionBean to) {
        // With 6371 km as the Earth's radius, one degree of latitude along a meridian comes out at
        // about 111.2 km.
        double dLat = Math.toRadians(to.getLat() - lat), dLon = Math.toRadians(to.getLon() - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(to.getLat())) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static PositionBean copy(PositionBean place) {
        // Copies only the fields the table fills; accuracy, direction and code stay at their
        // defaults.
        return new PositionBean().setTitle(place.getTitle()).setAddress(place.getAddress()).setCity(place.getCity())
                .setLat(place.getLat()).setLon(place.getLon());
    }

    /** Rows: name,address,province,city,district,lat,lng; the full address is province, city (unless the same), district, address. */
    private static List<PositionBean> loadPlaces() {
        List<PositionBean> places = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BaiduLBSModelImpl.class.getClassLoader().getResourceAsStream("com/baidu/places.csv"), "UTF-8"))) {
            // Skips the header row.
            in.readLine();
            for (String line; (line = in.readLine()) != null; ) {
                // Columns are split on every comma, with no quoting.
                String[] c = line.split(",");
                if (c.length < 7) continue;
                // Example: province P, city P, district D and address A give "PDA"; with a
                // different city C the result is "PCDA".
                places.add(new PositionBean().setTitle(c[0]).setAddress(c[2] + (c[3].equals(c[2]) ? "" : c[3]) + c[4] + c[1])
                        .setCity(c[3]).setLat(Double.parseDouble(c[5])).setLon(Double.parseDouble(c[6])));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return places;
    }
}
