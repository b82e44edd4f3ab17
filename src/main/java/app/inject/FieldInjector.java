package app.inject;

import androidx.lifecycle.Y_2;

import navigation.MainNavigationEventHandler;
import t6.a_2;

/**
 * Static setters write each dependency straight into the target's fields, so those fields must
 * stay visible to this package.
 */
public final class FieldInjector implements a_2<InjectionTarget> {
    /**
     * Nothing is checked, so a null argument is stored as is.
     */
    public static void injectNavigationEventHandler(InjectionTarget injectionTarget, MainNavigationEventHandler navigationEventHandler) {
        injectionTarget.navigationEventHandler = navigationEventHandler;
    }

    public static void injectPresenter(InjectionTarget injectionTarget, Presenter presenter) {
        injectionTarget.presenter = presenter;
    }

    public static void injectViewModelFactory(InjectionTarget injectionTarget, Y_2.c_2 viewModelFactory) {
        injectionTarget.viewModelFactory = viewModelFactory;
    }
}
