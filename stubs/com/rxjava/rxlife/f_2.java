// Stands in for RxLife's ObservableLife under the short name com.rxjava.rxlife.f_2.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;

public class f_2<T> extends ObservableLife<T> {

    f_2(Observable<T> upstream, LifecycleOwner owner) {
        super(upstream, owner);
    }
}
