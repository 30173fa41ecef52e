/*
 * Returns ConfigStore's primary value, read on every get call, so nothing is cached here.
 */
package net.jalvovia;

import zq.StringSource;

public class HeaderValueSupplier implements StringSource {
    public static HeaderValueSupplier create() {
        return new HeaderValueSupplier();
    }

    @Override
    public String get() {
        return fd.ConfigStore.getInstance().getPrimaryValue();
    }
}
