/*
 * Lists three access levels; ordinal and compareTo follow their declaration order.
 */
package com.sencha.idea.model;

public enum Access {
    PRIVATE, PROTECTED, PUBLIC;
}
