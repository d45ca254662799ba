/*
 * Runtime-retained annotation for classes that carries a single int value, which code can read
 * through reflection.
 */
package com.welteria.app.ui.general.chat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityTransition {
    int value();
}
