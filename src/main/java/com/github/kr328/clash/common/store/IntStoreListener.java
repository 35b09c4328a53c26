package com.github.kr328.clash.common.store;

import androidx.fragment.app.Fragment$7;

/**
 * Only holds the Fragment$7 passed in; the reference is final.
 */
public final class IntStoreListener {
    public final Fragment$7 fragment;

    public IntStoreListener(Fragment$7 fragment) {
        this.fragment = fragment;
    }
}
