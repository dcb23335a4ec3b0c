/*
 * Reads a named property from any object, preferring a public getX or isX method and falling back
 * to a field of that name declared anywhere up the class chain.
 */
package com.ibm.moa.tzpublicapp.reflect;

import java.lang.reflect.Field;

/**
 * 通过反射读取对象的属性值
 */
public class PropertyDescriptor {
	private final String name;
	private final Object bean;

	public PropertyDescriptor(String name, Object bean) {
		this.name = name;
		this.bean = bean;
	}

	/**
	 * 先找 getX()/isX()，没有时读字段
	 */
	public Object getPropertyValue() throws Exception {
		// For "userId" the candidates are getUserId, isUserId, then the field userId; an empty
		// name throws StringIndexOutOfBoundsException here.
		String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String prefix : new String[] { "get", "is" }) {
			try {
				return bean.getClass().getMethod(prefix + suffix).invoke(bean);
			} catch (NoSuchMethodException e) {
			}
		}
		// getMethod sees only public methods, so this loop is what reaches private and inherited
		// fields.
		for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(bean);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}
}
