/*
 * Fills the two injectable fields of a PicsFragment from the providers given to create or the
 * constructor. Each injectMembers call asks both providers for values again and writes them onto
 * the fragment, data provider first, then object provider.
 */
package com.zenlario.hochzeit_android.VIEW.Fragment;

import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface;

import dagger.MembersInjector;

import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface;

import javax.inject.Provider;

public final class PicsFragment_MembersInjector implements MembersInjector<PicsFragment> {
  private final Provider<DataProviderInterface> dataProvider;

  private final Provider<ObjectProviderInterface> objectProvider;

  public PicsFragment_MembersInjector(
      Provider<DataProviderInterface> dataProvider,
      Provider<ObjectProviderInterface> objectProvider) {
    this.dataProvider = dataProvider;
    this.objectProvider = objectProvider;
  }

  /**
   * Static factory with the same result as the constructor, typed as the dagger MembersInjector
   * interface.
   */
  public static MembersInjector<PicsFragment> create(
      Provider<DataProviderInterface> dataProvider,
      Provider<ObjectProviderInterface> objectProvider) {
    return new PicsFragment_MembersInjector(dataProvider, objectProvider);
  }

  @Override
  public void injectMembers(PicsFragment instance) {
    // A null target fails at once, before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs on each injection, so whether fragments share one instance depends only on the
    // providers.
    instance.dataProvider = dataProvider.get();
    instance.objectProvider = objectProvider.get();
  }
}
