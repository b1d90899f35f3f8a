/*
 * Handles a route event with an Android Context; ServiceRegistry creates implementations through
 * their no-argument constructor.
 */
package com.qihoo.middle.router.registry;

import android.content.Context;

public interface RouteHandler {

    void handle(Context context, Object routeEvent);
}
