/*
 * Binds MapFindVehicleActivity's view fields and four click handlers to views in its window, and
 * removes that binding again on unbind. The constructor looks up each required view by resource id
 * and writes it straight into the activity's fields. It then attaches a debouncing listener to the
 * back, search, locate and to-list views, and each listener forwards to target.onClick. Those four
 * views are also kept in this object's own fields so that unbind can detach their listeners. Call
 * unbind at most once; a second call throws.
 */
package com.welteria.app.ui.logistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.welteria.app.R;
import com.welteria.app.ui.custom.EditTextCus;

public class MapFindVehicleActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null afterwards marks the bindings as cleared, which unbind
     * checks before doing anything.
     */
    private MapFindVehicleActivity target;

    /**
     * These four fields exist only so unbind can reach the clickable views and remove their
     * listeners.
     */
    private View view2131755278;
    private View view2131755344;
    private View view2131755372;
    private View view2131755363;

    @UiThread
    public MapFindVehicleActivity_ViewBinding(MapFindVehicleActivity target) {
        // Searches the window's decor view, so ids are looked up across the whole activity window.
        // The activity's content view must already be set, or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MapFindVehicleActivity_ViewBinding(final MapFindVehicleActivity target, View source) {
        this.target = target;

        View view;
        // Every lookup is required, so a missing id or a view of the wrong class stops binding
        // with an exception. The quoted description names the field in that error.
        target.findKeyword = Utils.findRequiredViewAsType(source, R.id.find_keyword, "field 'findKeyword'", EditTextCus.class);
        target.tmvMapview = Utils.findRequiredViewAsType(source, R.id.tmv_mapview, "field 'tmvMapview'", TextureMapView.class);
        target.rvPoilist = Utils.findRequiredViewAsType(source, R.id.rv_poilist, "field 'rvPoilist'", RecyclerView.class);
        // llVehicle is bound as a plain View with no cast, so any view class under ll_vehicle is
        // accepted.
        target.llVehicle = Utils.findRequiredView(source, R.id.ll_vehicle, "field 'llVehicle'");
        target.homecomImgHead = Utils.findRequiredViewAsType(source, R.id.homecom_img_head, "field 'homecomImgHead'", ImageView.class);
        target.homecomTvName = Utils.findRequiredViewAsType(source, R.id.homecom_tv_name, "field 'homecomTvName'", TextView.class);
        target.homecomIvVerify = Utils.findRequiredViewAsType(source, R.id.homecom_iv_verify, "field 'homecomIvVerify'", ImageView.class);
        target.homecomTvPhone = Utils.findRequiredViewAsType(source, R.id.homecom_tv_phone, "field 'homecomTvPhone'", TextView.class);
        target.homecomTvCarnum = Utils.findRequiredViewAsType(source, R.id.homecom_tv_carnum, "field 'homecomTvCarnum'", TextView.class);
        target.homecomTvData = Utils.findRequiredViewAsType(source, R.id.homecom_tv_data, "field 'homecomTvData'", TextView.class);
        target.homecomTvType = Utils.findRequiredViewAsType(source, R.id.homecom_tv_type, "field 'homecomTvType'", TextView.class);
        target.homecomTvLength = Utils.findRequiredViewAsType(source, R.id.homecom_tv_length, "field 'homecomTvLength'", TextView.class);
        target.homecomTvWeight = Utils.findRequiredViewAsType(source, R.id.homecom_tv_weight, "field 'homecomTvWeight'", TextView.class);
        // mIcon_rad and mIcon_blue are bound from ic_map_red and ic_map_blue, and both are
        // TextViews.
        target.mIcon_rad = Utils.findRequiredViewAsType(source, R.id.ic_map_red, "field 'mIcon_rad'", TextView.class);
        target.mIcon_blue = Utils.findRequiredViewAsType(source, R.id.ic_map_blue, "field 'mIcon_blue'", TextView.class);
        // The "method 'onClick'" text appears in the error if this clickable view is absent; the
        // view is kept only for unbind.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        view2131755278 = view;
        // DebouncingOnClickListener filters rapid repeat taps before calling doClick, so a double
        // tap does not run onClick twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All four views call the same target.onClick, which must tell them apart by the
                // view's id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.search, "method 'onClick'");
        view2131755344 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.homecom_img_locate, "method 'onClick'");
        view2131755372 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_tolist, "method 'onClick'");
        view2131755363 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is cleared, so the rest of the method
        // can still reach the activity.
        MapFindVehicleActivity target = this.target;
        // Unbinding twice throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, activity code that reads any of these fields gets null instead of a view.
        target.findKeyword = null;
        target.tmvMapview = null;
        target.rvPoilist = null;
        target.llVehicle = null;
        target.homecomImgHead = null;
        target.homecomTvName = null;
        target.homecomIvVerify = null;
        target.homecomTvPhone = null;
        target.homecomTvCarnum = null;
        target.homecomTvData = null;
        target.homecomTvType = null;
        target.homecomTvLength = null;
        target.homecomTvWeight = null;
        target.mIcon_rad = null;
        target.mIcon_blue = null;

        // Each listener is removed before the view reference is dropped, so the views stop holding
        // anonymous listeners that reference the activity.
        view2131755278.setOnClickListener(null);
        view2131755278 = null;
        view2131755344.setOnClickListener(null);
        view2131755344 = null;
        view2131755372.setOnClickListener(null);
        view2131755372 = null;
        view2131755363.setOnClickListener(null);
        view2131755363 = null;
    }
}
