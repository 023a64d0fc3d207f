/*
 * Runtime-retained annotation pairing a required string value with an encoded flag, default false.
 */
package http.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface QueryValue {
    boolean encoded() default false;

    String value();
}
