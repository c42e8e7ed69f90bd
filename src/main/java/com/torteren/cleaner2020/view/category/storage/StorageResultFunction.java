package com.torteren.cleaner2020.view.category.storage;

import rx.functions.Func2;

// Passes on the first result and ignores the second one.
public final class StorageResultFunction implements Func2<Boolean, Long, Boolean> {
  /**
   * This function is stateless and shared. startCleaning uses it to keep the delete result and
   * drop the package-kill result.
   */
  public static final StorageResultFunction INSTANCE = new StorageResultFunction();

  private StorageResultFunction() {
  }

  @Override
  public final Boolean call(Boolean t1, Long t2) {
    return t1;
  }
}
