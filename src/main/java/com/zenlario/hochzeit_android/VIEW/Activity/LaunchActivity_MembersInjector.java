/*
 * Fills LaunchActivity's authentication and object provider fields from two javax.inject Providers
 * that DaggerAppComponent supplies. create() and the constructor only store the providers. Each
 * injectMembers call asks both providers for a value and writes it straight into the activity's
 * fields, so those fields must be visible within this package.
 */
package com.zenlario.hochzeit_android.VIEW.Activity;

import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface;

import dagger.MembersInjector;

import de.zenlario.hochzeit_android.FRAMEWORK.UserAuthentification.UserAuthentificationInterface;

import javax.inject.Provider;

public final class LaunchActivity_MembersInjector implements MembersInjector<LaunchActivity> {
  private final Provider<UserAuthentificationInterface> authentificationProvider;
  private final Provider<ObjectProviderInterface> objectProvider;

  public LaunchActivity_MembersInjector(
      Provider<UserAuthentificationInterface> authentificationProvider,
      Provider<ObjectProviderInterface> objectProvider) {
    this.authentificationProvider = authentificationProvider;
    this.objectProvider = objectProvider;
  }

  public static MembersInjector<LaunchActivity> create(
      Provider<UserAuthentificationInterface> authentificationProvider,
      Provider<ObjectProviderInterface> objectProvider) {
    return new LaunchActivity_MembersInjector(authentificationProvider, objectProvider);
  }

  @Override
  public void injectMembers(LaunchActivity instance) {
    // A null activity is rejected before either provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The authentication field is set first, so if objectProvider.get() throws, this field has
    // already been written.
    instance.authentificationProvider = authentificationProvider.get();
    instance.objectProvider = objectProvider.get();
  }
}
