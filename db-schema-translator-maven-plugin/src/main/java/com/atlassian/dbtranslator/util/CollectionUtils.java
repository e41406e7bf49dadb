package com.atlassian.dbtranslator.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtils {
  private CollectionUtils() {
  }

  /**
   * @return all elements of the given lists, in order
   */
  public static <T> List<T> flattenList(final List<? extends List<? extends T>> lists) {
    // This returns a new list and leaves the inputs unchanged. Elements follow the outer order,
    // then each inner list's order.
    final List<T> result = new ArrayList<>();
    lists.forEach(result::addAll);
    return result;
  }

  /**
   * @return all elements of the given collections, in order
   */
  public static <T> Collection<T> flattenCollection(final Collection<? extends Collection<? extends T>> collections) {
    // The order is the collections' iteration order, which a Set does not have to fix.
    final List<T> result = new ArrayList<>();
    collections.forEach(result::addAll);
    return result;
  }
}
