/*
 * Supplies the ObjectProviderInterface returned by AppModule's objectProvider() as a Dagger
 * Factory, and DaggerAppComponent caches it and passes it to five screen injectors.
 */
package com.zenlario.hochzeit_android.DAGGER;

import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ObjectProviderFactory implements Factory<ObjectProviderInterface> {
  private final AppModule module;

  public AppModule_ObjectProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ObjectProviderInterface get() {
    // A null result from the module stops here with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.objectProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectProviderInterface> create(AppModule module) {
    return new AppModule_ObjectProviderFactory(module);
  }
}
