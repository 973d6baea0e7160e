/*
 * Binding-variable ids, 0 for _all and 1 for ui, mirrored by name in DataBinderMapperImpl.
 */
package com.ralverel.weather;

public class BR {
  public static final int _all = 0;

  public static final int ui = 1;
}
