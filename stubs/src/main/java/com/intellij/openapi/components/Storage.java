// Stand-in of the IntelliJ platform type Storage: only what this plugin uses.
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Storage {
    String value() default "";

    String file() default "";

    String id() default "default";
}
