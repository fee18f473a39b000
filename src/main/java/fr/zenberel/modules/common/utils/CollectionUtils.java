package fr.zenberel.modules.common.utils;

import java.util.Collection;

public class CollectionUtils {
  public static boolean hasItems(Collection<?> collection) {
    return collection != null && !collection.isEmpty();
  }
}
