/*
 * Base for registration applications; clone returns Object.clone's shallow field copy.
 */
package com.ibm.moa.tzpublicapp.module;

import java.io.Serializable;

/**
 * 注册登记提交申请基类
 */
public class Apply implements Serializable, Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
