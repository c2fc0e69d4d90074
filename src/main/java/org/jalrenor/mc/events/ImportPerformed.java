/*
 * An event with no fields, so all its instances compare equal.
 */
package org.jalrenor.mc.events;

import lombok.Data;

@Data
public final class ImportPerformed {
}
