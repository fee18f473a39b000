package fr.zenberel.modules.common.utils;

public class EnumUtils {
  public interface KeyEnum {
    String getKey();
  }

  /** The value whose key matches (case ignored), or null. */
  public static <T extends Enum<T> & KeyEnum> T fromKey(T[] values, String key) {
    for (T value : values) if (value.getKey().equalsIgnoreCase(key)) return value;
    return null;
  }
}
