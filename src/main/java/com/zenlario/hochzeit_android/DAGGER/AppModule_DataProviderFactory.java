/*
 * Supplies the DataProviderInterface returned by AppModule's dataProvider() as a Dagger Factory,
 * and DaggerAppComponent caches it and passes it to five screen injectors.
 */
package com.zenlario.hochzeit_android.DAGGER;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface;

public final class AppModule_DataProviderFactory implements Factory<DataProviderInterface> {
  private final AppModule module;

  public AppModule_DataProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DataProviderInterface get() {
    // A null result from the module stops here with a NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNull(
        module.dataProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataProviderInterface> create(AppModule module) {
    return new AppModule_DataProviderFactory(module);
  }
}
