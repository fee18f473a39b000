package fr.zenberel.modules.common.cache;

/** How ApiCache uses its cache; a positive value given instead is an age limit in seconds. */
public class CacheStrategy {
  public static final int NO_CACHE = 0;
  public static final int ASYNC_ONLY = -1;
  public static final int CACHE_ONLY = -2;
  public static final int ASYNC_IF_NO_CACHE = -3;
  public static final int CACHE_THEN_ASYNC = -4;
  public static final int ASYNC_IF_NEEDED = -5;
}
