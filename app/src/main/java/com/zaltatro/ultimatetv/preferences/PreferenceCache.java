package com.zaltatro.ultimatetv.preferences;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Process-wide in-memory cache of preference values, keyed by preference file name and key.
 */
public class PreferenceCache {
    /**
     * Readers share the lock and writers hold it alone, guarding the plain HashMap in MemoryStore.
     * The cache lives in one process only, so writes from other processes to the same file are not
     * seen here.
     */
    private static final ReadWriteLock lock = new ReentrantReadWriteLock();
    private static final MemoryStore cache;

    static {
        cache = new MemoryStore();
    }

    /**
     * Exceptions are printed and swallowed, and nothing tells the caller that a put failed.
     */
    public static void putFloat(String name, String key, float value) {
        try {
            Lock write = lock.writeLock();
            write.lock();
            try {
                cache.put(cacheKey(name, key), value);
            } finally {
                write.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putInt(String name, String key, int value) {
        try {
            Lock write = lock.writeLock();
            write.lock();
            try {
                cache.put(cacheKey(name, key), value);
            } finally {
                write.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putLong(String name, String key, long value) {
        try {
            Lock write = lock.writeLock();
            write.lock();
            try {
                cache.put(cacheKey(name, key), value);
            } finally {
                write.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putString(String name, String key, String value) {
        try {
            Lock write = lock.writeLock();
            write.lock();
            try {
                cache.put(cacheKey(name, key), value);
            } finally {
                write.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putBoolean(String name, String key, boolean value) {
        try {
            Lock write = lock.writeLock();
            write.lock();
            try {
                cache.put(cacheKey(name, key), value);
            } finally {
                write.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A value cached under another type makes the cast throw. The exception is caught and null
     * comes back, which callers treat as a miss. Example: after putInt, getLong for the same name
     * and key returns null.
     */
    public static Boolean getBoolean(String name, String key) {
        try {
            Lock read = lock.readLock();
            read.lock();
            try {
                return (Boolean) cache.get(cacheKey(name, key));
            } finally {
                read.unlock();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Float getFloat(String name, String key) {
        try {
            Lock read = lock.readLock();
            read.lock();
            try {
                return (Float) cache.get(cacheKey(name, key));
            } finally {
                read.unlock();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Integer getInt(String name, String key) {
        try {
            Lock read = lock.readLock();
            read.lock();
            try {
                return (Integer) cache.get(cacheKey(name, key));
            } finally {
                read.unlock();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Long getLong(String name, String key) {
        try {
            Lock read = lock.readLock();
            read.lock();
            try {
                return (Long) cache.get(cacheKey(name, key));
            } finally {
                read.unlock();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(String name, String key) {
        try {
            Lock read = lock.readLock();
            read.lock();
            try {
                return (String) cache.get(cacheKey(name, key));
            } finally {
                read.unlock();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void remove(String name, String key) {
        try {
            Lock write = lock.writeLock();
            write.lock();
            try {
                cache.remove(cacheKey(name, key));
            } finally {
                write.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins with an underscore, so different pairs can share an entry: ("a_b", "c") and ("a",
     * "b_c") both give "a_b_c".
     */
    private static String cacheKey(String name, String key) {
        return name + "_" + key;
    }

    /**
     * Not thread-safe by itself; every call comes from PreferenceCache while the matching lock is
     * held. Only ArrayIndexOutOfBoundsException is caught here, and other exceptions reach the
     * caller's catch.
     */
    static class MemoryStore {
        private HashMap<String, Object> map;

        {
            map = new HashMap<>();
        }

        Object get(String key) {
            try {
                return map.get(key);
            } catch (ArrayIndexOutOfBoundsException ie) {
                ie.printStackTrace();
            }
            return null;
        }

        void put(String key, Object value) {
            try {
                map.put(key, value);
            } catch (ArrayIndexOutOfBoundsException ie) {
                ie.printStackTrace();
            }
        }

        void remove(String key) {
            try {
                map.remove(key);
            } catch (ArrayIndexOutOfBoundsException ie) {
                ie.printStackTrace();
            }
        }
    }
}
