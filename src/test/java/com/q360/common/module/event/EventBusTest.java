package com.q360.common.module.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EventBusTest {

    /** A priority listener added to an event that already has a plain listener: both are kept and both get the event. */
    @Test
    public void priorityListenerJoinsAPlainOne() {
        EventBus bus = new EventBus();
        final List<String> got = new ArrayList<>();
        bus.add(6, new EventListener() {
            @Override public void onEvent(int eventId, Object eventObject) { got.add("plain"); }
            @Override public void onCleared() { }
        });
        bus.add(6, new PriorityListener(1) {
            @Override public boolean consumeEvent(int eventId, Object eventObject) { got.add("priority"); return false; }
        });
        bus.dispatch(6, null);
        assertEquals(Arrays.asList("plain", "priority"), got);
    }
}
