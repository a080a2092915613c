/*
 * Source-only annotation for other annotation types, with a timestamps array and an enabled flag,
 * both empty or false by default.
 */
package com.ixvonix.lib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface TimingHint {
    long[] timestamps() default {};

    boolean enabled() default false;
}
