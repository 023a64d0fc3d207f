/*
 * Runtime-retained annotation holding a single string value, empty unless set.
 */
package http.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Name {
    String value() default "";
}
