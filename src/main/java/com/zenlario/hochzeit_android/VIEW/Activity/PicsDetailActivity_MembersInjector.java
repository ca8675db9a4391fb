/*
 * Fills PicsDetailActivity's data and object provider fields from two javax.inject Providers that
 * DaggerAppComponent supplies. The constructor and create() only store the providers. Each
 * injectMembers call reads both providers again and assigns the results directly, so the
 * activity's fields must be visible within this package.
 */
package com.zenlario.hochzeit_android.VIEW.Activity;

import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface;

import dagger.MembersInjector;

import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface;

import javax.inject.Provider;

public final class PicsDetailActivity_MembersInjector
    implements MembersInjector<PicsDetailActivity> {
  private final Provider<DataProviderInterface> dataProvider;
  private final Provider<ObjectProviderInterface> objectProvider;

  public PicsDetailActivity_MembersInjector(
      Provider<DataProviderInterface> dataProvider,
      Provider<ObjectProviderInterface> objectProvider) {
    this.dataProvider = dataProvider;
    this.objectProvider = objectProvider;
  }

  public static MembersInjector<PicsDetailActivity> create(
      Provider<DataProviderInterface> dataProvider,
      Provider<ObjectProviderInterface> objectProvider) {
    return new PicsDetailActivity_MembersInjector(dataProvider, objectProvider);
  }

  @Override
  public void injectMembers(PicsDetailActivity instance) {
    // A null activity fails here before any provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataProvider = dataProvider.get();
    instance.objectProvider = objectProvider.get();
  }
}
