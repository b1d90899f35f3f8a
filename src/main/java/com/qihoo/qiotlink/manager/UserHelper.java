/*
 * An empty class: it declares no fields, methods or constructors.
 */
package com.qihoo.qiotlink.manager;

public class UserHelper {
}
