/*
 * Runtime-retained annotation with a required name value and an encoded flag, false by default.
 */
package http.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Field {
    boolean encoded() default false;

    String value();
}
