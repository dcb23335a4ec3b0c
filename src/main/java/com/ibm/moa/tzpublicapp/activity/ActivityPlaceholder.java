/*
 * Empty class with no fields or methods, holding no behavior.
 */
package com.ibm.moa.tzpublicapp.activity;

public class ActivityPlaceholder {

}
