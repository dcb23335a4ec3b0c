/*
 * Runtime-retained field annotation with a string value and a class type that is String.class
 * unless set.
 */
package com.ibm.moa.tzpublicapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ModelFeild {
    String value();
    Class type() default String.class;
}
