/*
 * Runtime-retained annotation with a required string value and an encoded flag, default false.
 */
package http.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface QueryName {
    boolean encoded() default false;

    String value();
}
