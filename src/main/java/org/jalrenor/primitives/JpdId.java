/*
 * Holds a string id as a value: Lombok's @Data derives equality from it, and Jackson builds it
 * through the annotated constructor.
 */
package org.jalrenor.primitives;

import com.fasterxml.jackson.annotation.JsonCreator;

import lombok.Data;

@Data
public final class JpdId {

    private final String id;

    @JsonCreator
    public JpdId(final String id) {
        this.id = id;
    }
}
