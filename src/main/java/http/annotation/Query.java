/*
 * Runtime-retained annotation with a required array of string values and
 * allowUnsafeNonAsciiValues, false by default.
 */
package http.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Query {
    boolean allowUnsafeNonAsciiValues() default false;

    String[] value();
}
