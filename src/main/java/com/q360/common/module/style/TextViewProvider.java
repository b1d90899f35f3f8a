/*
 * Marker for providers whose view is a TextView, since TextColorStyler casts it to one.
 */
package com.q360.common.module.style;

public interface TextViewProvider extends ViewProvider {
}
