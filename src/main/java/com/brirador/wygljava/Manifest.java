/*
 * Keeps one permission name string as a compile-time constant in a nested holder class, so callers
 * refer to it by field instead of repeating the literal.
 */
package com.brirador.wygljava;

public final class Manifest {
	public static final class permission {
        public static final String yazhushou = "getui.permission.GetuiService.com.agile.yazhushou";
    }
}
