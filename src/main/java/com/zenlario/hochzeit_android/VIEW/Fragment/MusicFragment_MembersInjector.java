/*
 * Sets the one injectable field of a MusicFragment: the provider given to create or the
 * constructor is kept, and each injectMembers call fetches a value from it and assigns it to the
 * fragment.
 */
package com.zenlario.hochzeit_android.VIEW.Fragment;

import dagger.MembersInjector;

import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface;

import javax.inject.Provider;

public final class MusicFragment_MembersInjector implements MembersInjector<MusicFragment> {
  private final Provider<DataProviderInterface> dataProvider;

  public MusicFragment_MembersInjector(Provider<DataProviderInterface> dataProvider) {
    this.dataProvider = dataProvider;
  }

  public static MembersInjector<MusicFragment> create(Provider<DataProviderInterface> dataProvider) {
    return new MusicFragment_MembersInjector(dataProvider);
  }

  @Override
  public void injectMembers(MusicFragment instance) {
    // A null target fails at once with NullPointerException, before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataProvider = dataProvider.get();
  }
}
