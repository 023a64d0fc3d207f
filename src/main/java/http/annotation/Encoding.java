/*
 * Runtime-retained annotation holding an encoding name that defaults to binary.
 */
package http.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Encoding {
    String encoding() default "binary";
}
