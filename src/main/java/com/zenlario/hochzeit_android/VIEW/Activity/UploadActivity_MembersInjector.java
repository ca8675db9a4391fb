/*
 * Fills UploadActivity's data and object provider fields from two javax.inject Providers that
 * DaggerAppComponent supplies. The constructor and create() only store them. Each injectMembers
 * call asks both providers for a value and assigns it directly, so the activity's fields must be
 * visible within this package.
 */
package com.zenlario.hochzeit_android.VIEW.Activity;

import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface;

import dagger.MembersInjector;

import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface;

import javax.inject.Provider;

public final class UploadActivity_MembersInjector
    implements MembersInjector<UploadActivity> {
  private final Provider<DataProviderInterface> dataProvider;
  private final Provider<ObjectProviderInterface> objectProvider;

  public UploadActivity_MembersInjector(
      Provider<DataProviderInterface> dataProvider,
      Provider<ObjectProviderInterface> objectProvider) {
    this.dataProvider = dataProvider;
    this.objectProvider = objectProvider;
  }

  public static MembersInjector<UploadActivity> create(
      Provider<DataProviderInterface> dataProvider,
      Provider<ObjectProviderInterface> objectProvider) {
    return new UploadActivity_MembersInjector(dataProvider, objectProvider);
  }

  @Override
  public void injectMembers(UploadActivity instance) {
    // A null activity fails here before either provider's get() runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataProvider = dataProvider.get();
    instance.objectProvider = objectProvider.get();
  }
}
