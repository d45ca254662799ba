package com.baidu.mapapi.search.route;

/** Stand-in for Baidu's driving route options: only the route policies the app passes on. */
public class DrivingRoutePlanOption {
    public enum DrivingPolicy {
        ECAR_TIME_FIRST, ECAR_DIS_FIRST, ECAR_AVOID_JAM;

        public int getInt() {
            return ordinal();
        }
    }
}
