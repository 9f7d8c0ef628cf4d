// Stands in for RxLife (com.rxjava.rxlife.RxLife): c(owner) is the converter for
// Observable.to(..) that ties the subscription to the owner's lifecycle.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

public class RxLife {

    public static <T> ObservableConverter<T, ObservableLife<T>> c(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}
