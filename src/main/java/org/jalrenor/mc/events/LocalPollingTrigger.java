/*
 * Pairs a monitor name with a JpdId as an event; Jackson builds it through the annotated
 * two-argument constructor, and Lombok adds getters, equality and toString over both fields.
 */
package org.jalrenor.mc.events;

import com.fasterxml.jackson.annotation.JsonCreator;

import lombok.Data;

import org.jalrenor.primitives.JpdId;

@Data
public final class LocalPollingTrigger {

    private final String monitorName;
    private final JpdId jpdId;

    @JsonCreator
    public LocalPollingTrigger(final String monitorName, final JpdId jpdId) {
        this.monitorName = monitorName;
        this.jpdId = jpdId;
    }
}
