/*
 * Wires the app's object graph and injects its activities, fragments and USB receiver. The Builder
 * takes the Application and constructs the component, whose constructor runs initialize once to
 * fill every provider field in dependency order. Services, the repository, the view-model factory,
 * the USB receiver and the filter dialog are wrapped in DoubleCheck, so each is created once per
 * component and shared. Use cases and most view models are built anew on every request.
 * inject(PharmaApp) hands the app a DispatchingAndroidInjector whose class-keyed map points at the
 * nested subcomponent factories, and each subcomponent later fills one target's fields from this
 * component's providers.
 */
package com.garvimex.eclerk_pharma.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.garvimex.eclerk_pharma.PharmaApp;
import com.garvimex.eclerk_pharma.PharmaApp_MembersInjector;
import com.garvimex.eclerk_pharma.data.source.local.FileServiceImpl;
import com.garvimex.eclerk_pharma.data.source.local.FileServiceImpl_Factory;
import com.garvimex.eclerk_pharma.data.source.nfc.NfcServiceImpl;
import com.garvimex.eclerk_pharma.data.source.nfc.NfcServiceImpl_Factory;
import com.garvimex.eclerk_pharma.data.source.usb.UsbServiceImpl;
import com.garvimex.eclerk_pharma.data.source.usb.UsbServiceImpl_Factory;
import com.garvimex.eclerk_pharma.domain.repository.UsbRepository;
import com.garvimex.eclerk_pharma.domain.usecase.ChartUseCase;
import com.garvimex.eclerk_pharma.domain.usecase.ChartUseCase_Factory;
import com.garvimex.eclerk_pharma.domain.usecase.UsbUseCase;
import com.garvimex.eclerk_pharma.domain.usecase.UsbUseCase_Factory;
import com.garvimex.eclerk_pharma.presentation.UsbBroadcastReceiver;
import com.garvimex.eclerk_pharma.presentation.UsbBroadcastReceiver_Factory;
import com.garvimex.eclerk_pharma.presentation.base.ViewModelFactory;
import com.garvimex.eclerk_pharma.presentation.base.ViewModelFactory_Factory;
import com.garvimex.eclerk_pharma.presentation.main.FilterDialog;
import com.garvimex.eclerk_pharma.presentation.main.FilterDialog_Factory;
import com.garvimex.eclerk_pharma.presentation.main.MainActivity;
import com.garvimex.eclerk_pharma.presentation.main.MainActivity_MembersInjector;
import com.garvimex.eclerk_pharma.presentation.main.MainViewModel;
import com.garvimex.eclerk_pharma.presentation.main.MainViewModel_Factory;
import com.garvimex.eclerk_pharma.presentation.main.about.AboutActivity;
import com.garvimex.eclerk_pharma.presentation.main.chart.ChartFragment;
import com.garvimex.eclerk_pharma.presentation.main.chart.ChartFragment_MembersInjector;
import com.garvimex.eclerk_pharma.presentation.main.chart.ChartViewModel;
import com.garvimex.eclerk_pharma.presentation.main.chart.ChartViewModel_Factory;
import com.garvimex.eclerk_pharma.presentation.main.files.FilesActivity;
import com.garvimex.eclerk_pharma.presentation.main.files.FilesActivity_MembersInjector;
import com.garvimex.eclerk_pharma.presentation.main.files.FilesViewModel;
import com.garvimex.eclerk_pharma.presentation.main.files.FilesViewModel_Factory;
import com.garvimex.eclerk_pharma.presentation.main.info.InfoFragment;
import com.garvimex.eclerk_pharma.presentation.main.info.InfoFragment_MembersInjector;
import com.garvimex.eclerk_pharma.presentation.main.info.InfoViewModel;
import com.garvimex.eclerk_pharma.presentation.main.info.InfoViewModel_Factory;
import com.garvimex.eclerk_pharma.presentation.main.report.ReportFragment;
import com.garvimex.eclerk_pharma.presentation.main.report.ReportFragment_MembersInjector;
import com.garvimex.eclerk_pharma.presentation.main.report.ReportViewModel;
import com.garvimex.eclerk_pharma.presentation.main.report.ReportViewModel_Factory;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * Implements AppComponent and can only be obtained through builder() because the constructor is
 * private; the nested factories and subcomponents are inner classes, so they read this instance's
 * provider fields directly.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class DaggerAppComponent implements AppComponent {
  // This and the six fields after it give the per-target subcomponent factories; each get()
  // returns a new factory object, and they are read only when the injector map is assembled.
  private Provider<ActivityModuleBuilder_MainActivity.MainActivitySubcomponent.Factory> mainActivitySubcomponentFactoryProvider;

  private Provider<ActivityModuleBuilder_InfoFragment.InfoFragmentSubcomponent.Factory> infoFragmentSubcomponentFactoryProvider;

  private Provider<ActivityModuleBuilder_ChartFragment.ChartFragmentSubcomponent.Factory> chartFragmentSubcomponentFactoryProvider;

  private Provider<ActivityModuleBuilder_ReportFragment.ReportFragmentSubcomponent.Factory> reportFragmentSubcomponentFactoryProvider;

  private Provider<ActivityModuleBuilder_FilesActivity.FilesActivitySubcomponent.Factory> filesActivitySubcomponentFactoryProvider;

  private Provider<ActivityModuleBuilder_AboutActivity.AboutActivitySubcomponent.Factory> aboutActivitySubcomponentFactoryProvider;

  private Provider<BroadcastModule_ContributesUsbBroadcastReceiver.UsbBroadcastReceiverSubcomponent.Factory> usbBroadcastReceiverSubcomponentFactoryProvider;

  // Memoized by DoubleCheck: the first get() creates the USB service and later calls return that
  // same object, which both the repository and the USB receiver receive.
  private Provider<UsbServiceImpl> usbServiceImplProvider;

  // Single file service shared by the repository, the NFC service and every FilesViewModel built
  // here.
  private Provider<FileServiceImpl> fileServiceImplProvider;

  // Single repository built from the two memoized services above, so every UsbUseCase wraps the
  // same repository object.
  private Provider<UsbRepository> providesUsbRepositoryProvider;

  private Provider<NfcServiceImpl> nfcServiceImplProvider;

  // Not memoized, so each get() builds a new UsbUseCase around the shared repository.
  private Provider<UsbUseCase> usbUseCaseProvider;

  private Provider<MainViewModel> mainViewModelProvider;

  private Provider<FilesViewModel> filesViewModelProvider;

  private Provider<ChartViewModel> chartViewModelProvider;

  // Maps each of five view-model classes to the provider that builds it; ViewModelFactory receives
  // this map as its only input.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  // One ViewModelFactory per component, handed to both MainActivity and FilesActivity on
  // injection.
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  // Memoized, so every MainActivity injected by this component gets the same receiver object.
  private Provider<UsbBroadcastReceiver> usbBroadcastReceiverProvider;

  // Memoized, so every MainActivity injected by this component gets the same filter dialog object.
  private Provider<FilterDialog> filterDialogProvider;

  // Runs initialize at once, so every provider field is set before the Builder returns the
  // component and before any inject call can read it.
  private DaggerAppComponent(RepositoryModule repositoryModuleParam,
      Application applicationParam) {

    initialize(repositoryModuleParam, applicationParam);

  }

  // Entry point for creating the component; build() fails unless application() was called first.
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  // Rebuilt on each call with seven entries keyed by concrete class, so dispatch matches the exact
  // runtime class: MainActivity.class maps to the provider of MainActivitySubcomponentFactory. The
  // raw Provider casts let the specific factory providers fit the shared
  // AndroidInjector.Factory<?> value type.
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
      ) {
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(7).put(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider).put(InfoFragment.class, (Provider) infoFragmentSubcomponentFactoryProvider).put(ChartFragment.class, (Provider) chartFragmentSubcomponentFactoryProvider).put(ReportFragment.class, (Provider) reportFragmentSubcomponentFactoryProvider).put(FilesActivity.class, (Provider) filesActivitySubcomponentFactoryProvider).put(AboutActivity.class, (Provider) aboutActivitySubcomponentFactoryProvider).put(UsbBroadcastReceiver.class, (Provider) usbBroadcastReceiverSubcomponentFactoryProvider).build();
  }

  // The second, string-keyed map is empty, so lookups depend only on the class map; a new injector
  // object is built on each call.
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  // Builds a new ChartUseCase and ChartViewModel on every call, so no two ChartFragment injections
  // share a view model.
  private ChartViewModel chartViewModel() {
    return new ChartViewModel(new ChartUseCase());
  }

  // Each call makes a new FilesViewModel, while the file service inside it is the component-wide
  // single instance.
  private FilesViewModel filesViewModel() {
    return new FilesViewModel(fileServiceImplProvider.get());
  }

  // Order matters: a factory captures the provider fields as they are at the time of its create
  // call, so a dependency must be assigned before anything that takes it. For example, the
  // repository factory reads the USB and file service providers; assigning it first would capture
  // nulls and fail on its first get().
  @SuppressWarnings("unchecked")
  private void initialize(final RepositoryModule repositoryModuleParam,
      final Application applicationParam) {
    // Anonymous providers defer creating each subcomponent factory until the dispatching injector
    // asks for that target class.
    this.mainActivitySubcomponentFactoryProvider = new Provider<ActivityModuleBuilder_MainActivity.MainActivitySubcomponent.Factory>() {
      @Override
      public ActivityModuleBuilder_MainActivity.MainActivitySubcomponent.Factory get() {
        return new MainActivitySubcomponentFactory();
      }
    };
    this.infoFragmentSubcomponentFactoryProvider = new Provider<ActivityModuleBuilder_InfoFragment.InfoFragmentSubcomponent.Factory>() {
      @Override
      public ActivityModuleBuilder_InfoFragment.InfoFragmentSubcomponent.Factory get() {
        return new InfoFragmentSubcomponentFactory();
      }
    };
    this.chartFragmentSubcomponentFactoryProvider = new Provider<ActivityModuleBuilder_ChartFragment.ChartFragmentSubcomponent.Factory>() {
      @Override
      public ActivityModuleBuilder_ChartFragment.ChartFragmentSubcomponent.Factory get() {
        return new ChartFragmentSubcomponentFactory();
      }
    };
    this.reportFragmentSubcomponentFactoryProvider = new Provider<ActivityModuleBuilder_ReportFragment.ReportFragmentSubcomponent.Factory>() {
      @Override
      public ActivityModuleBuilder_ReportFragment.ReportFragmentSubcomponent.Factory get() {
        return new ReportFragmentSubcomponentFactory();
      }
    };
    this.filesActivitySubcomponentFactoryProvider = new Provider<ActivityModuleBuilder_FilesActivity.FilesActivitySubcomponent.Factory>() {
      @Override
      public ActivityModuleBuilder_FilesActivity.FilesActivitySubcomponent.Factory get() {
        return new FilesActivitySubcomponentFactory();
      }
    };
    this.aboutActivitySubcomponentFactoryProvider = new Provider<ActivityModuleBuilder_AboutActivity.AboutActivitySubcomponent.Factory>() {
      @Override
      public ActivityModuleBuilder_AboutActivity.AboutActivitySubcomponent.Factory get() {
        return new AboutActivitySubcomponentFactory();
      }
    };
    this.usbBroadcastReceiverSubcomponentFactoryProvider = new Provider<BroadcastModule_ContributesUsbBroadcastReceiver.UsbBroadcastReceiverSubcomponent.Factory>() {
      @Override
      public BroadcastModule_ContributesUsbBroadcastReceiver.UsbBroadcastReceiverSubcomponent.Factory get() {
        return new UsbBroadcastReceiverSubcomponentFactory();
      }
    };
    // DoubleCheck.provider wraps a factory so its first result is cached and returned on all later
    // get() calls.
    this.usbServiceImplProvider = DoubleCheck.provider(UsbServiceImpl_Factory.create());
    this.fileServiceImplProvider = DoubleCheck.provider(FileServiceImpl_Factory.create());
    this.providesUsbRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvidesUsbRepositoryFactory.create(repositoryModuleParam, usbServiceImplProvider, fileServiceImplProvider));
    this.nfcServiceImplProvider = DoubleCheck.provider(NfcServiceImpl_Factory.create(fileServiceImplProvider));
    // Left unwrapped, unlike the services, so use cases are never shared between callers.
    this.usbUseCaseProvider = UsbUseCase_Factory.create(providesUsbRepositoryProvider);
    this.mainViewModelProvider = MainViewModel_Factory.create(usbUseCaseProvider, nfcServiceImplProvider);
    this.filesViewModelProvider = FilesViewModel_Factory.create(fileServiceImplProvider);
    this.chartViewModelProvider = ChartViewModel_Factory.create(ChartUseCase_Factory.create());
    // InfoViewModel and ReportViewModel providers are created inline because they need no
    // dependencies; builder(5) is sized to the five put calls.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(5).put(MainViewModel.class, (Provider) mainViewModelProvider).put(FilesViewModel.class, (Provider) filesViewModelProvider).put(ChartViewModel.class, (Provider) chartViewModelProvider).put(InfoViewModel.class, (Provider) InfoViewModel_Factory.create()).put(ReportViewModel.class, (Provider) ReportViewModel_Factory.create()).build();
    // Must follow the map assignment, since the factory captures the map provider when created.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    this.usbBroadcastReceiverProvider = DoubleCheck.provider(UsbBroadcastReceiver_Factory.create(usbServiceImplProvider));
    this.filterDialogProvider = DoubleCheck.provider(FilterDialog_Factory.create());
  }

  @Override
  public void inject(PharmaApp pharmaApp) {
    injectPharmaApp(pharmaApp);
  }

  // Each call builds a fresh DispatchingAndroidInjector, but all the factories it dispatches to
  // draw on this component's memoized instances.
  private PharmaApp injectPharmaApp(PharmaApp instance) {
    PharmaApp_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
    return instance;
  }

  // Collects the one required input, the Application, before the component can be constructed.
  private static final class Builder implements AppComponent.Builder {
    private Application application;

    @Override
    public Builder application(Application application) {
      // A null argument fails here with NullPointerException rather than later in build().
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException when application() was never called, since the field is still
      // null.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // Each build gets its own RepositoryModule and therefore its own set of memoized objects.
      return new DaggerAppComponent(new RepositoryModule(), application);
    }
  }

  // This and the next six factories reject a null target with NullPointerException before creating
  // the matching subcomponent.
  private final class MainActivitySubcomponentFactory implements ActivityModuleBuilder_MainActivity.MainActivitySubcomponent.Factory {
    @Override
    public ActivityModuleBuilder_MainActivity.MainActivitySubcomponent create(MainActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new MainActivitySubcomponentImpl(arg0);
    }
  }

  private final class InfoFragmentSubcomponentFactory implements ActivityModuleBuilder_InfoFragment.InfoFragmentSubcomponent.Factory {
    @Override
    public ActivityModuleBuilder_InfoFragment.InfoFragmentSubcomponent create(InfoFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new InfoFragmentSubcomponentImpl(arg0);
    }
  }

  private final class ChartFragmentSubcomponentFactory implements ActivityModuleBuilder_ChartFragment.ChartFragmentSubcomponent.Factory {
    @Override
    public ActivityModuleBuilder_ChartFragment.ChartFragmentSubcomponent create(ChartFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new ChartFragmentSubcomponentImpl(arg0);
    }
  }

  private final class ReportFragmentSubcomponentFactory implements ActivityModuleBuilder_ReportFragment.ReportFragmentSubcomponent.Factory {
    @Override
    public ActivityModuleBuilder_ReportFragment.ReportFragmentSubcomponent create(ReportFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new ReportFragmentSubcomponentImpl(arg0);
    }
  }

  private final class FilesActivitySubcomponentFactory implements ActivityModuleBuilder_FilesActivity.FilesActivitySubcomponent.Factory {
    @Override
    public ActivityModuleBuilder_FilesActivity.FilesActivitySubcomponent create(FilesActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new FilesActivitySubcomponentImpl(arg0);
    }
  }

  private final class AboutActivitySubcomponentFactory implements ActivityModuleBuilder_AboutActivity.AboutActivitySubcomponent.Factory {
    @Override
    public ActivityModuleBuilder_AboutActivity.AboutActivitySubcomponent create(AboutActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new AboutActivitySubcomponentImpl(arg0);
    }
  }

  private final class UsbBroadcastReceiverSubcomponentFactory implements BroadcastModule_ContributesUsbBroadcastReceiver.UsbBroadcastReceiverSubcomponent.Factory {
    @Override
    public BroadcastModule_ContributesUsbBroadcastReceiver.UsbBroadcastReceiverSubcomponent create(UsbBroadcastReceiver arg0) {
      Preconditions.checkNotNull(arg0);
      return new UsbBroadcastReceiverSubcomponentImpl(arg0);
    }
  }

  // Injects MainActivity, mixing per-injection objects with the component's shared instances.
  private final class MainActivitySubcomponentImpl implements ActivityModuleBuilder_MainActivity.MainActivitySubcomponent {
    private MainActivitySubcomponentImpl(MainActivity arg0) {


    }

    /**
     * Builds a new use case per call around the shared repository.
     */
    private UsbUseCase usbUseCase() {
      return new UsbUseCase(providesUsbRepositoryProvider.get());
    }

    /**
     * Builds MainViewModel directly rather than through mainViewModelProvider, so each
     * MainActivity injection gets its own view model, yet all of them share one repository and one
     * NFC service.
     */
    private MainViewModel mainViewModel() {
      return new MainViewModel(usbUseCase(), nfcServiceImplProvider.get());
    }

    @Override
    public void inject(MainActivity arg0) {
      injectMainActivity(arg0);
    }

    /**
     * Sets four fields in turn; only the view model is new, while the factory, receiver and dialog
     * are the same objects on every MainActivity injection.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectMainViewModel(instance, mainViewModel());
      MainActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      MainActivity_MembersInjector.injectUsbReceiver(instance, usbBroadcastReceiverProvider.get());
      MainActivity_MembersInjector.injectFilterDialog(instance, filterDialogProvider.get());
      return instance;
    }
  }

  private final class InfoFragmentSubcomponentImpl implements ActivityModuleBuilder_InfoFragment.InfoFragmentSubcomponent {
    private InfoFragmentSubcomponentImpl(InfoFragment arg0) {


    }

    @Override
    public void inject(InfoFragment arg0) {
      injectInfoFragment(arg0);
    }

    /**
     * A new InfoViewModel is built for each fragment injection.
     */
    private InfoFragment injectInfoFragment(InfoFragment instance) {
      InfoFragment_MembersInjector.injectInfoViewModel(instance, new InfoViewModel());
      return instance;
    }
  }

  private final class ChartFragmentSubcomponentImpl implements ActivityModuleBuilder_ChartFragment.ChartFragmentSubcomponent {
    private ChartFragmentSubcomponentImpl(ChartFragment arg0) {


    }

    @Override
    public void inject(ChartFragment arg0) {
      injectChartFragment(arg0);
    }

    /**
     * Delegates to the outer chartViewModel(), so each fragment gets its own view model and use
     * case.
     */
    private ChartFragment injectChartFragment(ChartFragment instance) {
      ChartFragment_MembersInjector.injectChartViewModel(instance, chartViewModel());
      return instance;
    }
  }

  private final class ReportFragmentSubcomponentImpl implements ActivityModuleBuilder_ReportFragment.ReportFragmentSubcomponent {
    private ReportFragmentSubcomponentImpl(ReportFragment arg0) {


    }

    @Override
    public void inject(ReportFragment arg0) {
      injectReportFragment(arg0);
    }

    /**
     * A new ReportViewModel is built for each fragment injection.
     */
    private ReportFragment injectReportFragment(ReportFragment instance) {
      ReportFragment_MembersInjector.injectReportViewModel(instance, new ReportViewModel());
      return instance;
    }
  }

  private final class FilesActivitySubcomponentImpl implements ActivityModuleBuilder_FilesActivity.FilesActivitySubcomponent {
    private FilesActivitySubcomponentImpl(FilesActivity arg0) {


    }

    @Override
    public void inject(FilesActivity arg0) {
      injectFilesActivity(arg0);
    }

    /**
     * The activity receives the shared ViewModelFactory and, separately, a new FilesViewModel
     * built by the outer filesViewModel().
     */
    private FilesActivity injectFilesActivity(FilesActivity instance) {
      FilesActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      FilesActivity_MembersInjector.injectFilesViewModel(instance, filesViewModel());
      return instance;
    }
  }

  // Injection sets no fields on AboutActivity.
  private final class AboutActivitySubcomponentImpl implements ActivityModuleBuilder_AboutActivity.AboutActivitySubcomponent {
    private AboutActivitySubcomponentImpl(AboutActivity arg0) {


    }

    @Override
    public void inject(AboutActivity arg0) {
    }
  }

  // Injection sets no fields on the receiver; the receiver given to MainActivity comes from
  // usbBroadcastReceiverProvider instead.
  private final class UsbBroadcastReceiverSubcomponentImpl implements BroadcastModule_ContributesUsbBroadcastReceiver.UsbBroadcastReceiverSubcomponent {
    private UsbBroadcastReceiverSubcomponentImpl(UsbBroadcastReceiver arg0) {


    }

    @Override
    public void inject(UsbBroadcastReceiver arg0) {
    }
  }
}
