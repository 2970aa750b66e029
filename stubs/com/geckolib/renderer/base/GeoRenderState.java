// Stand-in for GeckoLib.
package com.geckolib.renderer.base;

import com.geckolib.constant.dataticket.DataTicket;

import java.util.HashMap;
import java.util.Map;

/** A render state that also carries GeckoLib data by ticket. */
public interface GeoRenderState {
    Map<DataTicket<?>, Object> getDataMap();

    default <D> void addGeckolibData(DataTicket<D> ticket, D value) {
        getDataMap().put(ticket, value);
    }

    @SuppressWarnings("unchecked")
    default <D> D getGeckolibData(DataTicket<D> ticket) {
        return (D) getDataMap().get(ticket);
    }

    /** A plain geo render state (used for held items). */
    class Impl implements GeoRenderState {
        private final Map<DataTicket<?>, Object> data = new HashMap<>();

        @Override
        public Map<DataTicket<?>, Object> getDataMap() {
            return this.data;
        }
    }
}
