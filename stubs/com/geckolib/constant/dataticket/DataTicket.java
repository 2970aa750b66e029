// Stand-in for GeckoLib.
package com.geckolib.constant.dataticket;

/** A typed key for a value carried in a geo render state. */
public record DataTicket<D>(String id, Class<? extends D> objectType) {
    public static <D> DataTicket<D> create(String id, Class<? extends D> objectType) {
        return new DataTicket<>(id, objectType);
    }
}
