/*
 * Carries a String-to-Boolean map as an event; Jackson builds it through the annotated
 * constructor, and equality and hashing cover the map.
 */
package org.jalrenor.mc.events;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.Map;

import lombok.Data;

@Data
public final class JpdSecurityFlagsChange {

    private final Map<String, Boolean> jpdSecurityFlags;

    @JsonCreator
    public JpdSecurityFlagsChange(final Map<String, Boolean> jpdSecurityFlags) {
        this.jpdSecurityFlags = jpdSecurityFlags;
    }
}
