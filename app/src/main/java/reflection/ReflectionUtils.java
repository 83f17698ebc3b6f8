package reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Small reflection helpers: class lookup by name, static and instance field reads, static calls.
 * Failures are thrown to the caller, which catches and logs them.
 */
public class ReflectionUtils {

    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Class<?> findClass(String className) throws ClassNotFoundException {
        return loadClass(className);
    }

    public static Object getStaticField(Class<?> clazz, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = findField(clazz, fieldName);
        return field.get(null);
    }

    /**
     * Reads a field of the object, declared on its class or any superclass.
     */
    public static Object getFieldValue(Object target, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = findField(target.getClass(), fieldName);
        return field.get(target);
    }

    /**
     * Calls a static method by name; a null argument array means no arguments. The method is
     * matched by name and argument count.
     */
    public static Object invokeStaticMethod(Class<?> clazz, String methodName, Object[] args) throws Exception {
        int count = args == null ? 0 : args.length;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
                    method.setAccessible(true);
                    return method.invoke(null, count == 0 ? new Object[0] : args);
                }
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + methodName);
    }

    private static Field findField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(clazz.getName() + "." + fieldName);
    }
}
