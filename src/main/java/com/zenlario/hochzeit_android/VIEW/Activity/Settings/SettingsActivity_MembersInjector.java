/*
 * Fills the two injectable fields of a SettingsActivity from the providers handed to create or the
 * constructor. Each injectMembers call asks each provider for a value again and writes it onto the
 * activity, data provider first, then object provider.
 */
package com.zenlario.hochzeit_android.VIEW.Activity.Settings;

import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface;

import dagger.MembersInjector;

import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<DataProviderInterface> dataProvider;

  private final Provider<ObjectProviderInterface> objectProvider;

  public SettingsActivity_MembersInjector(
      Provider<DataProviderInterface> dataProvider,
      Provider<ObjectProviderInterface> objectProvider) {
    this.dataProvider = dataProvider;
    this.objectProvider = objectProvider;
  }

  /**
   * Static factory with the same result as the constructor, typed as the dagger MembersInjector
   * interface.
   */
  public static MembersInjector<SettingsActivity> create(
      Provider<DataProviderInterface> dataProvider,
      Provider<ObjectProviderInterface> objectProvider) {
    return new SettingsActivity_MembersInjector(dataProvider, objectProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // A null target fails at once, before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs on every injection, so whether activities share one instance depends only on the
    // providers.
    instance.dataProvider = dataProvider.get();
    instance.objectProvider = objectProvider.get();
  }
}
