/*
 * Marker for views that BackgroundStyler acts on; it adds nothing to ViewProvider.
 */
package com.q360.common.module.style;

public interface StyleableView extends ViewProvider {
}
