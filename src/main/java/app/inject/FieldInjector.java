/*
 * Copies three dependencies, taken once through the constructor, into matching fields of an
 * InjectionTarget on each injectMembers call, so every target gets the same instances. Each
 * assignment goes through a public static method, so other code can set one field without building
 * an injector.
 */
package app.inject;

import androidx.lifecycle.ViewModelProvider;

import navigation.MainNavigationEventHandler;
import dagger.MembersInjector;

public final class FieldInjector implements MembersInjector<InjectionTarget> {
    private final MainNavigationEventHandler navigationEventHandler;
    private final Presenter presenter;
    private final ViewModelProvider.Factory viewModelFactory;

    /**
     * Arguments are stored as given with no null check, so a null here becomes a null field on
     * every injected target.
     */
    public FieldInjector(MainNavigationEventHandler navigationEventHandler, Presenter presenter, ViewModelProvider.Factory viewModelFactory) {
        this.navigationEventHandler = navigationEventHandler;
        this.presenter = presenter;
        this.viewModelFactory = viewModelFactory;
    }

    @Override
    public void injectMembers(InjectionTarget injectionTarget) {
        // The three writes touch separate fields, so their order does not matter, and any earlier
        // values on the target are overwritten.
        injectNavigationEventHandler(injectionTarget, navigationEventHandler);
        injectPresenter(injectionTarget, presenter);
        injectViewModelFactory(injectionTarget, viewModelFactory);
    }

    public static void injectNavigationEventHandler(InjectionTarget injectionTarget, MainNavigationEventHandler navigationEventHandler) {
        injectionTarget.navigationEventHandler = navigationEventHandler;
    }

    public static void injectPresenter(InjectionTarget injectionTarget, Presenter presenter) {
        injectionTarget.presenter = presenter;
    }

    public static void injectViewModelFactory(InjectionTarget injectionTarget, ViewModelProvider.Factory viewModelFactory) {
        injectionTarget.viewModelFactory = viewModelFactory;
    }
}
