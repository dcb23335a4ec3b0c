/*
 * Runtime-retained annotation for fields that carries one int value, readable through reflection.
 */
package com.ibm.moa.tzpublicapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ViewId {
    int value();
}
