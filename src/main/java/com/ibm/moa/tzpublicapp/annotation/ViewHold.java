/*
 * Runtime-retained annotation for classes that names one class object as its value, readable by
 * reflection.
 */
package com.ibm.moa.tzpublicapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ViewHold {
    Class<? extends Object> value();
}
