package com.valritix.mbcphone.screen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks objects whose lifetime should conform to the life of the activity.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
