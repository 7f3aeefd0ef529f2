package com.dradavik.gamesdk.tools;

import java.util.HashMap;

/**
 * Suppresses repeated actions by key. isRepeated returns true when the same key was last seen less
 * than 2000 ms earlier. clearRequest forgets a key, so its next call counts as the first one.
 */
public class DuplicateRequestFilter {

  private static HashMap<String,Long> requestTimes;

  public static boolean isRepeated(String key) {
   if (requestTimes==null){
     requestTimes = new HashMap<>();
   }
   if (!requestTimes.containsKey(key)){
     requestTimes.put(key,System.currentTimeMillis());
     return false;
   }else {
      long last = requestTimes.get(key);
      boolean ret = (System.currentTimeMillis() - last) < 2000;
      // The timestamp is updated even when the call is a repeat. Example: calls at 0, 1500 and
      // 3000 ms return false, true and true, because each gap is only 1500 ms.
      requestTimes.put(key,System.currentTimeMillis());
      return ret;
   }
  }

  public static void clearRequest(String key){
   if (requestTimes==null){
     return;
   }
   requestTimes.remove(key);
  }
}
