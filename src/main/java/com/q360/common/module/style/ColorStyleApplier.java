/*
 * Marker type for appliers that style text color; it adds no methods.
 */
package com.q360.common.module.style;

public interface ColorStyleApplier extends StyleApplier {
}
