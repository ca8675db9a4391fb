/*
 * Builds one object graph from an AppModule and uses it to fill the dependency fields of the app's
 * activities and fragments. Builder.build() checks that a module was given, and the constructor
 * then runs initialize(). initialize() wraps the three module factories in DoubleCheck providers
 * and passes those providers to one MembersInjector per screen type. Each inject overload hands
 * its screen to the matching injector, so screens injected through the same component receive the
 * same instance of each dependency they take.
 */
package com.zenlario.hochzeit_android.DAGGER;

import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface;
import com.zenlario.hochzeit_android.VIEW.Activity.ContainerActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.LaunchActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.LaunchActivity_MembersInjector;
import com.zenlario.hochzeit_android.VIEW.Activity.PicsDetailActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.PicsDetailActivity_MembersInjector;
import com.zenlario.hochzeit_android.VIEW.Activity.Settings.SettingsActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.Settings.SettingsActivity_MembersInjector;
import com.zenlario.hochzeit_android.VIEW.Activity.UploadActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.UploadActivity_MembersInjector;
import com.zenlario.hochzeit_android.VIEW.Fragment.InfosFragment;
import com.zenlario.hochzeit_android.VIEW.Fragment.MusicFragment;
import com.zenlario.hochzeit_android.VIEW.Fragment.MusicFragment_MembersInjector;
import com.zenlario.hochzeit_android.VIEW.Fragment.PicsFragment;
import com.zenlario.hochzeit_android.VIEW.Fragment.PicsFragment_MembersInjector;
import com.zenlario.hochzeit_android.VIEW.Fragment.TimeFragment;
import com.zenlario.hochzeit_android.VIEW.Fragment.TimeFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface;
import de.zenlario.hochzeit_android.FRAMEWORK.UserAuthentification.UserAuthentificationInterface;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Holds one injector per screen type that has injected fields, while ContainerActivity and
   * InfosFragment have none and use a no-op.
   */
  private MembersInjector<LaunchActivity> launchActivityMembersInjector;

  /**
   * These are shared, cached providers, and several injectors read each one; for example,
   * objectProvider feeds the launch, settings, upload, details and pics injectors.
   */
  private Provider<UserAuthentificationInterface> authentificationProvderProvider;

  private Provider<ObjectProviderInterface> objectProvider;

  private MembersInjector<SettingsActivity> settingsActivityMembersInjector;

  private Provider<DataProviderInterface> dataProvider;

  private MembersInjector<UploadActivity> uploadActivityMembersInjector;

  private MembersInjector<PicsDetailActivity> picsDetailActivityMembersInjector;

  private MembersInjector<TimeFragment> timeFragmentMembersInjector;

  private MembersInjector<MusicFragment> musicFragmentMembersInjector;

  private MembersInjector<PicsFragment> picsFragmentMembersInjector;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here because each injector captures the provider fields' current values when it
   * is created. A provider must be assigned before any injector that takes it, or that injector
   * holds null and fails on its first injection.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck runs the module method at most once per component and returns the cached result
    // after that, using thread-safe locking.
    this.authentificationProvderProvider =
        DoubleCheck.provider(
            AppModule_AuthentificationProvderFactory.create(builder.appModule));

    this.objectProvider =
        DoubleCheck.provider(
            AppModule_ObjectProviderFactory.create(builder.appModule));

    this.launchActivityMembersInjector =
        LaunchActivity_MembersInjector.create(authentificationProvderProvider, objectProvider);

    this.dataProvider =
        DoubleCheck.provider(
            AppModule_DataProviderFactory.create(builder.appModule));

    this.settingsActivityMembersInjector =
        SettingsActivity_MembersInjector.create(dataProvider, objectProvider);

    this.uploadActivityMembersInjector =
        UploadActivity_MembersInjector.create(dataProvider, objectProvider);

    this.picsDetailActivityMembersInjector =
        PicsDetailActivity_MembersInjector.create(dataProvider, objectProvider);

    // The time and music fragments take only the data provider.
    this.timeFragmentMembersInjector =
        TimeFragment_MembersInjector.create(dataProvider);

    this.musicFragmentMembersInjector =
        MusicFragment_MembersInjector.create(dataProvider);

    this.picsFragmentMembersInjector =
        PicsFragment_MembersInjector.create(dataProvider, objectProvider);
  }

  @Override
  public void inject(LaunchActivity launchActivity) {
    launchActivityMembersInjector.injectMembers(launchActivity);
  }

  @Override
  public void inject(ContainerActivity containerActivity) {
    // ContainerActivity has nothing to inject, so a no-op injector is used, and the call leaves
    // the activity unchanged.
    MembersInjectors.<ContainerActivity>noOp().injectMembers(containerActivity);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {
    settingsActivityMembersInjector.injectMembers(settingsActivity);
  }

  @Override
  public void inject(UploadActivity uploadActivity) {
    uploadActivityMembersInjector.injectMembers(uploadActivity);
  }

  @Override
  public void inject(PicsDetailActivity picsDetailActivity) {
    picsDetailActivityMembersInjector.injectMembers(picsDetailActivity);
  }

  @Override
  public void inject(InfosFragment infosFragment) {
    MembersInjectors.<InfosFragment>noOp().injectMembers(infosFragment);
  }

  @Override
  public void inject(TimeFragment timeFragment) {
    timeFragmentMembersInjector.injectMembers(timeFragment);
  }

  @Override
  public void inject(MusicFragment musicFragment) {
    musicFragmentMembersInjector.injectMembers(musicFragment);
  }

  @Override
  public void inject(PicsFragment picsFragment) {
    picsFragmentMembersInjector.injectMembers(picsFragment);
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      // build() refuses to run without a module, since every factory created in initialize() reads
      // builder.appModule.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // A null module is rejected here with a NullPointerException, and a second call replaces the
      // earlier module.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
