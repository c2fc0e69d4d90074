/*
 * A signal event with no fields; the private constructor leaves INSTANCE as its only instance.
 */
package org.jalrenor.mc.events;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public final class ProxyChanged {
    public static final ProxyChanged INSTANCE = new ProxyChanged();

    private ProxyChanged() {
    }
}
