package com.torbezo.app.adapter;

import android.view.View;

import com.github.kr328.clash.design.adapter.ProviderAdapter;
import com.github.kr328.clash.design.model.ProviderState;
import com.torbezo.app.ui.PackageFragment$$ExternalSyntheticLambda0;

import org.json.JSONObject;

/**
 * Click listener with two modes. Mode 0 forwards index and group to the adapter's onGroupClick,
 * which must be a PackageFragment$$ExternalSyntheticLambda0 or the cast fails.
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
                ((PackageFragment$$ExternalSyntheticLambda0) ((NavigateGroupAdapter) first).onGroupClick)
                        .invoke(index, (JSONObject) second);
                break;
            default:
                ProviderState providerState = (ProviderState) first;
                // The state is marked updating and notified before the update request, so the view
                // reflects it first.
                providerState.updating = true;
                providerState.notifyPropertyChanged(34);
                ((ProviderAdapter) second).requestUpdate.invoke(index, providerState.provider);
        }
    }

    public PackageTopItemAdapter$$ExternalSyntheticLambda0(ProviderState state,
            ProviderAdapter adapter, int i) {
        this.classId = 1;
        this.first = state;
        this.second = adapter;
        this.index = i;
    }
}
