/*
 * Keeps process-wide key/value caches and mirrors writes to a peer through IPreference handles.
 * put and remove update primaryCache first, then forward to backPref when one is set. contains and
 * getValue answer only in the main process and only from primaryCache. The nested stubs are the
 * receiving side: SinglePrimaryMapStub writes incoming calls into primaryCache, and
 * DualMapPreferenceStub writes into both caches. Setting a back or fore handle starts a pool task
 * that removes each key currently in the matching cache from that handle.
 */
package com.zaltatro.common.preferences.provider;

import android.os.RemoteException;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PreferenceManager {
   private static ConcurrentHashMap<String, String> secondaryCache = new ConcurrentHashMap();
   private static ConcurrentHashMap<String, String> primaryCache = new ConcurrentHashMap();
   private static IPreference backPref;
   private static IPreference forePref;

   public static boolean contains(String key) {
      // Outside the main process this is false whatever the cache holds.
      return !KGCommonApplication.isMainProcess() ? false : primaryCache.containsKey(key);
   }

   public static String getValue(String key) {
      // Outside the main process this returns ""; inside it, a missing key gives null from the
      // map.
      return !KGCommonApplication.isMainProcess() ? "" : primaryCache.get(key);
   }

   public static void put(String key, String value) {
      // Null values are dropped entirely, because ConcurrentHashMap rejects null values.
      if (value != null) {
         primaryCache.put(key, value);
         if (backPref != null) {
            try {
               backPref.putPreference(key, value);
            } catch (Exception e) {
               // A forwarding failure is reported and swallowed; the local cache keeps the new
               // value.
               KGLog.uploadException(e);
            }
         }

      }
   }

   public static boolean remove(String key) {
      // This local result is replaced by the remote one when backPref is set. For example, if the
      // key was cached locally but the peer returns false, the method returns false. If the remote
      // call throws, the local result is kept.
      boolean removed = primaryCache.remove(key) != null;
      if (backPref != null) {
         try {
            removed = backPref.removePreference(key);
         } catch (Exception e) {
            KGLog.uploadException(e);
         }
      }

      return removed;
   }

   private PreferenceManager() {
   }

   static ConcurrentHashMap getSecondaryCache() {
      return secondaryCache;
   }

   static ConcurrentHashMap getPrimaryCache() {
      return primaryCache;
   }

   static IPreference getBackPreference() {
      return backPref;
   }

   static IPreference getForePreference() {
      return forePref;
   }

   public static void setBackPreference(IPreference preference) {
      backPref = preference;
      // removes every key of the primary cache from the back preference
      KGThreadPool.getInstance().execute(new Runnable() {
         @Override
         public void run() {
            // The task iterates a snapshot of the cache. It re-reads getBackPreference for each
            // key, so clearing the handle stops the remaining calls.
            ConcurrentHashMap map = new ConcurrentHashMap();

            try {
               map.putAll(PreferenceManager.getPrimaryCache());
               for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                  String key = (String)entry.getKey();
                  if (PreferenceManager.getBackPreference() != null) {
                     PreferenceManager.getBackPreference().removePreference(key);
                  }
               }
            } catch (RemoteException e) {
            }

         }
      });
   }

   public static void setForePreference(IPreference preference) {
      forePref = preference;
      // removes every key of the secondary cache from the fore preference
      KGThreadPool.getInstance().execute(new Runnable() {
         @Override
         public void run() {
            ConcurrentHashMap map = new ConcurrentHashMap();

            try {
               map.putAll(PreferenceManager.getSecondaryCache());
               for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                  String key = (String)entry.getKey();
                  if (PreferenceManager.getForePreference() != null) {
                     PreferenceManager.getForePreference().removePreference(key);
                  }
               }
            } catch (RemoteException e) {
            }

         }
      });
   }

   public static final class SinglePrimaryMapStub extends IPreference.PreferenceStub {
      @Override
      public boolean removePreference(String key) throws RemoteException {
         // Returns true only when the key was present in primaryCache.
         return PreferenceManager.getPrimaryCache() == null ? false : PreferenceManager.getPrimaryCache().remove(key) != null;
      }

      @Override
      public void putPreference(String key, String value) throws RemoteException {
         PreferenceManager.getPrimaryCache().put(key, value);
      }
   }

   public static final class DualMapPreferenceStub extends IPreference.PreferenceStub {
      @Override
      public void putPreference(String key, String value) throws RemoteException {
         PreferenceManager.getSecondaryCache().put(key, value);
         PreferenceManager.getPrimaryCache().put(key, value);
      }

      @Override
      public boolean removePreference(String key) throws RemoteException {
         // The primary removal result is discarded; the return value reflects only the secondary
         // cache.
         PreferenceManager.getPrimaryCache().remove(key);
         return PreferenceManager.getSecondaryCache().remove(key) != null;
      }
   }
}
