package io.virtualapp.home;

import io.virtualapp.home.custom.AppListController;
import io.virtualapp.home.custom.MainActivity;

/**
 * Joins the home screen to its presenter: the controller sets itself as the view's presenter.
 */
public class HomeInitializer {
    public HomeInitializer(MainActivity activity) {
        new AppListController(activity);
    }
}
