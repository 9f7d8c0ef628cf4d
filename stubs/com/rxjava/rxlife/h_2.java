// Stands in for RxLife under the short name com.rxjava.rxlife.h_2: the same converter as h.
package com.rxjava.rxlife;

public class h_2 extends h {
}
