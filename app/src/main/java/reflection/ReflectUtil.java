package reflection;

import java.lang.reflect.Method;

/**
 * Calls methods of classes that may be absent from this build (channel clients). Every failure
 * (missing class or method, exception in the call) gives null.
 */
public class ReflectUtil {

    public static Class findClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Calls the public method name of target; args may be null for none. */
    public static Object invoke(Class clazz, String name, Object[] args, Object target) {
        if (clazz == null) {
            return null;
        }
        try {
            Method method = findMethod(clazz, name, args);
            return method != null ? method.invoke(target, args) : null;
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object invokeStatic(Class clazz, String name, Object[] args) {
        return invoke(clazz, name, args, null);
    }

    private static Method findMethod(Class clazz, String name, Object[] args) {
        int count = args == null ? 0 : args.length;
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                return method;
            }
        }
        return null;
    }
}
