package fr.zenberel.modules.common.rest.exception;

/** No usable cached data where the cache was required. */
public class InvalidCacheException extends Exception {
  public InvalidCacheException() {
    super("No cached data");
  }
}
