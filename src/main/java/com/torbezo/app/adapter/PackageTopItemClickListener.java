/*
 * Click listener that hands a package button's index and group object to the adapter's
 * onGroupClick callback.
 */
package com.torbezo.app.adapter;

import android.view.View;

import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/**
 * Click listener of a package button. It forwards index and group to the adapter's onGroupClick,
 * which must be a two-argument function.
 */
public final class PackageTopItemClickListener implements View.OnClickListener {
    public final NavigateGroupAdapter adapter;
    public final int index;
    public final JSONObject group;
    public final int classId;

    public PackageTopItemClickListener(NavigateGroupAdapter adapter, int index,
            JSONObject group) {
        // Always 0, so onClick always takes the group callback.
        this.classId = 0;
        this.adapter = adapter;
        this.index = index;
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        // The index is boxed to an Integer on the call, so the callback receives it as an object.
        switch (classId) {
            case 0:
                ((Function2) adapter.onGroupClick)
                        .invoke(index, group);
                break;
        }
    }
}
