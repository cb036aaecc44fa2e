/*
 * Empty superclass with no members, extended by several model classes here.
 */
package com.zaldalin.myandroid.model;

public class BaseModel {
}
