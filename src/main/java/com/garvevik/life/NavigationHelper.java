package com.garvevik.life;

/**
 * Up navigation between screens
 */
public class NavigationHelper {

    /**
     * @param activity the screen asking
     * @param navigationStyle the app's navigation style
     * @return whether the screen has a parent screen to go up to
     */
    public boolean canNavigateUp(AndromoActivity activity, String navigationStyle) {
        String[] parents = activity.getParentClassNamesArray();
        return parents != null && parents.length > 0;
    }
}
