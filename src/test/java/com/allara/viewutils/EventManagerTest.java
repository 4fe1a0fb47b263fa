/*
 * Checks EventManager's per-tag queueing: each test posts Runnables that append a name to a shared
 * log, then fires, suspends or resumes tags and compares the log with the required run order;
 * JUnit makes a new instance, with an empty log, for each test.
 */
package com.allara.viewutils;

import static org.junit.Assert.assertEquals;

import com.allara.imotohrhd.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(AppTestRunner.class)
public class EventManagerTest {
    private final EventManager events = new EventManager();
    private final List<String> log = new ArrayList<>();

    private Runnable logs(String name) {
        return () -> log.add(name);
    }

    @Test
    public void eventsWaitForTheirTagThenRunAtOnceUntilTheTagIsSuspended() {
        // Tag 1 has not fired yet, so a and b wait; runEvents(1) then runs them last posted first,
        // giving b then a.
        events.postEvent(1, logs("a"));
        events.postEvent(1, logs("b"));
        events.postEvent(2, logs("other tag"));
        assertEquals(Collections.emptyList(), log);
        events.runEvents(1);
        assertEquals(Arrays.asList("b", "a"), log);
        // After runEvents(1), c runs at once; suspendEvents(1) then makes d wait for the next
        // runEvents(1).
        events.postEvent(1, logs("c"));
        events.suspendEvents(1);
        events.postEvent(1, logs("d"));
        assertEquals(Arrays.asList("b", "a", "c"), log);
        events.runEvents(1);
        assertEquals(Arrays.asList("b", "a", "c", "d"), log);
    }

    @Test
    public void uniqueEventReplacesTheOnesWaitingUnderItsTagOnly() {
        events.postEvent(1, logs("a"));
        events.postEvent(2, logs("other tag"));
        events.postUniqueEvent(1, logs("b"));
        events.postUniqueEvent(1, logs("c"));
        events.runEvents(1);
        events.runEvents(2);
        assertEquals(Arrays.asList("c", "other tag"), log);
    }

    @Test
    public void suspendHoldsEventsOfFiredTagsUntilResume() {
        // Firing tag 1 before anything is posted still marks it fired, yet after suspend() a tag 1
        // event is held too.
        events.runEvents(1);
        events.postEvent(2, logs("b"));
        events.suspend();
        events.postEvent(1, logs("a"));
        events.runEvents(2);
        assertEquals(Collections.emptyList(), log);
        events.resume();
        // resume() runs both held events in an order this test does not check, hence the sort.
        Collections.sort(log);
        assertEquals(Arrays.asList("a", "b"), log);
        events.postEvent(1, logs("c"));
        assertEquals("c", log.get(2));
    }

    @Test
    public void eventsOfATagFiredWhileSuspendedRunLastPostedFirstOnResume() {
        events.postEvent(1, logs("a"));
        events.postEvent(1, logs("b"));
        events.suspend();
        events.runEvents(1);
        events.resume();
        assertEquals(Arrays.asList("b", "a"), log);
    }
}
