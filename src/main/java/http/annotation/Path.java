/*
 * Runtime-retained annotation with a required value and allowUnsafeNonAsciiValues, false by
 * default.
 */
package http.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Path {
    boolean allowUnsafeNonAsciiValues() default false;

    String value();
}
