package navigation

/** Opens the program's screens: sheets in a fragment container, controllers on a router. */
class MainNavigationEventHandler
