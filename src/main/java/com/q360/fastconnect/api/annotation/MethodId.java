/*
 * Marks a method with an integer id that is kept at run time, so reflection can read it from the
 * method.
 */
package com.q360.fastconnect.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodId {
    int id();
}
