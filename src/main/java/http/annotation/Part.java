/*
 * Runtime-retained annotation with one optional string value, empty by default.
 */
package http.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Part {
    String value() default "";
}
