/*
 * Abstracts looking up a declared reflective field by class and field name, and lets the lookup
 * throw the usual reflection exceptions.
 */
package app.callback;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public interface FieldResolver {
    /**
     * The default returns null for every lookup and never throws, so callers must treat null as no
     * field found.
     */
    FieldResolver EMPTY = new NoOpFieldResolver();

    Field getDeclaredField(Class<?> dataClazz, String fieldName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException;

    class NoOpFieldResolver implements FieldResolver {

        @Override
        public Field getDeclaredField(Class<?> clz, String fieldName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return null;
        }
    }
}
