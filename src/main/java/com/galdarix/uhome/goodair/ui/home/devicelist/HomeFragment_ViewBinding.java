/*
 * Connects HomeFragment's view fields and click handlers to the inflated layout, and unbind undoes
 * both. The constructor finds each required view by id, failing with a message naming the field or
 * method if it is absent. It fills the fragment's fields and attaches debounced listeners that
 * call openDrawer and addDeviceHome. It keeps the clicked views so unbind can remove their
 * listeners.
 */
package com.galdarix.uhome.goodair.ui.home.devicelist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.widget.CircularImage;
import com.galdarix.uhome.goodair.widget.ptr.PtrClassicFrameLayout;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
    /**
     * unbind sets this to null, and a null value marks the bindings as already released.
     */
    protected T target;

    private View leftIconView;
    private View addDeviceHomeView;

    public HomeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mDeviceListView = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'mDeviceListView'", RecyclerView.class);
        // The avatar view is both a field and the drawer's tap target, so it is looked up once and
        // then cast for the field.
        View view = Utils.findRequiredView(source,  R.id.left_icon, "field 'mAvatarIV' and method 'openDrawer'");
        target.mAvatarIV = Utils.castView(view, R.id.left_icon, "field 'mAvatarIV'", CircularImage.class);
        leftIconView = view;
        // A DebouncingOnClickListener drops further clicks until the current one has been handled,
        // so a fast double tap calls openDrawer once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.openDrawer();
            }
        });

        target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr_frame, "field 'mPtrFrame'", PtrClassicFrameLayout.class);

        view = Utils.findRequiredView(source, R.id.add_device_home, "method 'addDeviceHome'");
        addDeviceHomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.addDeviceHome();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mDeviceListView = null;
        target.mAvatarIV = null;
        target.mPtrFrame = null;

        leftIconView.setOnClickListener(null);
        leftIconView = null;
        addDeviceHomeView.setOnClickListener(null);
        addDeviceHomeView = null;

        this.target = null;
    }
}
