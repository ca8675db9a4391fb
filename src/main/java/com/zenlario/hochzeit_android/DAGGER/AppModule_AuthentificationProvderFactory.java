/*
 * Supplies the UserAuthentificationInterface returned by AppModule's authentificationProvder() as
 * a Dagger Factory, and DaggerAppComponent wraps it so the module method runs only when get() is
 * called.
 */
package com.zenlario.hochzeit_android.DAGGER;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.zenlario.hochzeit_android.FRAMEWORK.UserAuthentification.UserAuthentificationInterface;

public final class AppModule_AuthentificationProvderFactory implements Factory<UserAuthentificationInterface> {
  private final AppModule module;

  public AppModule_AuthentificationProvderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UserAuthentificationInterface get() {
    // If the module returns null, this throws a NullPointerException with this message, so the
    // null never reaches an injected field.
    return Preconditions.checkNotNull(
        module.authentificationProvder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserAuthentificationInterface> create(AppModule module) {
    return new AppModule_AuthentificationProvderFactory(module);
  }
}
