/*
 * Runtime-retained annotation carrying a string value that defaults to empty.
 */
package http.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PartMap {
    String value() default "";
}
