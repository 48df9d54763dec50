package com.brirador.wygljava.agent.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an entity field that has no column: Utils.Reflect leaves it out of the ContentValues and
 * ConvertHelper does not fill it from a cursor.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NoSqlField {
}
