/*
 * Method annotation with one string, empty unless given, kept in class files but not visible at
 * run time.
 */
package com.android.media.video.player.anotn;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface nativeCall {
    String value() default "";
}
