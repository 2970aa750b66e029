/*
 * Hands out distinct client-only entity ids, counting up atomically from Integer.MIN_VALUE.
 */
package kr.bravalia.owjuno.client;

import java.util.concurrent.atomic.AtomicInteger;

final class ClientVisualEntityIds {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(Integer.MIN_VALUE);

    private ClientVisualEntityIds() {
    }

    static int next() {
        return NEXT_ID.getAndIncrement();
    }
}
