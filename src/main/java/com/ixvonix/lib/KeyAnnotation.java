/*
 * A method annotation holding an optional string, kept in class files but not readable by
 * reflection at runtime.
 */
package com.ixvonix.lib;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface KeyAnnotation {

    public String value() default "";

}
