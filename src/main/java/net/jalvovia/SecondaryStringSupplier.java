/*
 * Returns ConfigStore's secondary value, read afresh on each get call. create returns a new
 * instance that holds no state.
 */
package net.jalvovia;

import zq.SecondaryStringSource;

public class SecondaryStringSupplier implements SecondaryStringSource {

    public static SecondaryStringSupplier create() {
        return new SecondaryStringSupplier();
    }

    @Override
    public String get() {
        return fd.ConfigStore.getInstance().getSecondaryValue();
    }
}
