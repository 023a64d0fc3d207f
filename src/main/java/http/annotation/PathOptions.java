/*
 * Runtime-retained annotation whose only member, allowUnsafeNonAsciiValues, defaults to false.
 */
package http.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PathOptions {
    boolean allowUnsafeNonAsciiValues() default false;
}
