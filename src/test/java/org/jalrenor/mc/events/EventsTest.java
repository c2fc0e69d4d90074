/*
 * Checks that event types behave as values: equal field contents give equal objects and equal hash
 * codes, and fieldless events equal any instance of their class. Three events also make a JSON
 * round trip through Jackson and must come back equal.
 */
package org.jalrenor.mc.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jalrenor.primitives.JpdId;
import org.junit.jupiter.api.Test;

class EventsTest {

    /**
     * Shared by the equality and JSON tests; the two lines below each change one of its fields to
     * show that both fields take part in equality.
     */
    private static final LocalPollingTrigger TRIGGER = new LocalPollingTrigger("m1", new JpdId("a"));

    @Test
    void valueEventsCompareByTheirFields() {
        assertEqualValues(new BucketChanged("b"), new BucketChanged("b"));
        assertEqualValues(new BucketChanged(null), new BucketChanged(null));
        assertNotEquals(new BucketChanged("b"), new BucketChanged(null));
        // A mutable HashMap and an immutable Map.of with the same entry must compare equal, so
        // equality goes by the map's contents and not its class.
        assertEqualValues(new JpdSecurityFlagsChange(new HashMap<>(Map.of("x", true))),
                new JpdSecurityFlagsChange(Map.of("x", true)));
        assertEqualValues(TRIGGER, new LocalPollingTrigger("m1", new JpdId("a")));
        assertNotEquals(TRIGGER, new LocalPollingTrigger("m1", new JpdId("b")));
        assertNotEquals(TRIGGER, new LocalPollingTrigger("m2", new JpdId("a")));
    }

    @Test
    void fieldlessEventsEqualAnyInstanceOfTheirClass() {
        assertEqualValues(new ClusterPropertiesChanged(), ClusterPropertiesChanged.INSTANCE);
        assertEqualValues(new ImportPerformed(), new ImportPerformed());
        assertEqualValues(new JpdsChanged(), JpdsChanged.INSTANCE);
    }

    @Test
    void jsonEventsReadBackEqual() throws Exception {
        // ParameterNamesModule lets Jackson match JSON property names to constructor parameter
        // names.
        ObjectMapper mapper = new ObjectMapper().registerModule(new ParameterNamesModule());
        for (Object event : List.of(new BucketChanged("b"), new JpdSecurityFlagsChange(Map.of("x", true)), TRIGGER)) {
            // Each event is read back into its own runtime class, so each type's own creator is
            // exercised.
            assertEquals(event, mapper.readValue(mapper.writeValueAsString(event), event.getClass()));
        }
    }

    /**
     * Checks hashCode along with equals, since equal objects with different hashes would misbehave
     * in hash-based collections.
     */
    private static void assertEqualValues(final Object first, final Object second) {
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
    }
}
