/*
 * Runtime-retained annotation carrying one string value, empty by default.
 */
package http.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Baseline {
    String value() default "";
}
