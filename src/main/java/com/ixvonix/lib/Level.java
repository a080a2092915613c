/*
 * Annotation carrying a priority level from 2 (low) to 5 (max), defaulting to low; it is kept in
 * class files but is not readable by reflection at runtime.
 */
package com.ixvonix.lib;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
@SuppressWarnings("WeakerAccess")
public @interface Level {
  int LEVEL_LOW = 2;
  int LEVEL_MEDIUM = 3;
  int LEVEL_HIGH = 4;
  int LEVEL_MAX = 5;

  int value() default LEVEL_LOW;
}
