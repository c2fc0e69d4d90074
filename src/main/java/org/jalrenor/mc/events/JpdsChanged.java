/*
 * A signal event with no fields: all instances compare equal, and INSTANCE is a shared one.
 */
package org.jalrenor.mc.events;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public final class JpdsChanged {
    public static final JpdsChanged INSTANCE = new JpdsChanged();
}
