/*
 * Member-less field annotation, kept in class files but not readable by reflection at run time.
 */
package com.android.media.video.player.anotn;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.CLASS)
public @interface nativeAcces {
}
