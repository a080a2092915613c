/*
 * Annotation that attaches a name string to fields and methods, kept in class files but not
 * readable by reflection at runtime.
 */
package com.ixvonix.lib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface MemberName {
    String name();
}
