/*
 * Runtime-retained annotation with an encoding, default binary, and a string value, default empty.
 */
package http.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedBytes {
    String encoding() default "binary";

    String value() default "";
}
