/*
 * Runtime-retained annotation with a single encoded flag that defaults to false.
 */
package http.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface QueryFlag {
    boolean encoded() default false;
}
