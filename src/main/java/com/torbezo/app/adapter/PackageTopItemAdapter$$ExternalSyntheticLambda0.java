package com.torbezo.app.adapter;

import android.view.View;

import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/**
 * Click listener of a package button. It forwards index and group to the adapter's onGroupClick,
 * which must be a two-argument function.
 */
public final class PackageTopItemAdapter$$ExternalSyntheticLambda0 implements View.OnClickListener {
    public final Object first;
    public final int index;
    public final Object second;
    public final int classId;

    public PackageTopItemAdapter$$ExternalSyntheticLambda0(NavigateGroupAdapter adapter, int i,
            JSONObject group) {
        this.classId = 0;
        this.first = adapter;
        this.index = i;
        this.second = group;
    }

    @Override
    public final void onClick(View view) {
        switch (classId) {
            case 0:
                ((Function2) ((NavigateGroupAdapter) first).onGroupClick)
                        .invoke(index, (JSONObject) second);
                break;
        }
    }
}
