/*
 * Carries the id of a changed bucket as an event; Jackson builds it through the annotated
 * constructor.
 */
package org.jalrenor.mc.events;

import com.fasterxml.jackson.annotation.JsonCreator;

import lombok.Data;

@Data
public final class BucketChanged {

    private final String bucketId;

    @JsonCreator
    public BucketChanged(final String bucketId) {
        this.bucketId = bucketId;
    }
}
