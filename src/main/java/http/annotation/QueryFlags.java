/*
 * Runtime-retained annotation whose one member, encoded, is false unless set.
 */
package http.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface QueryFlags {
    boolean encoded() default false;
}
