package com.dalvaza.mercury.component.tools;

import exa.bee.KeyValue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs commands on an object found by introspection: a class is loaded by name and instantiated
 * with its public no-argument constructor, then its public methods taking one KeyValue and
 * returning a KeyValue are called by name.
 */
public class IntrospectionHelper {
    private Object introspector;

    /**
     * Loads the named class with the given class loader (this class's own when null) and keeps a
     * new instance of it as the target of later commands.
     */
    public void instantiateIntrospector(ClassLoader classLoader, String className)
            throws ReflectiveOperationException {
        ClassLoader loader = (classLoader != null) ? classLoader : IntrospectionHelper.class.getClassLoader();
        introspector = Class.forName(className, true, loader).getConstructor().newInstance();
    }

    /**
     * Calls methodName(KeyValue) on the target, or on the instantiated introspector when the
     * target is null, and returns the children of the KeyValue it returns (none for a null
     * result). An exception thrown by the method comes wrapped in an InvocationTargetException.
     */
    public List<KeyValue> execute(Object target, String methodName, KeyValue input)
            throws ReflectiveOperationException {
        Object on = (target != null) ? target : introspector;
        if (on == null) {
            throw new IllegalStateException("No introspector instantiated");
        }
        Method method = on.getClass().getMethod(methodName, KeyValue.class);
        KeyValue result = (KeyValue) method.invoke(on, input);
        return (result != null) ? result.getKeyValue() : new ArrayList<KeyValue>();
    }
}
