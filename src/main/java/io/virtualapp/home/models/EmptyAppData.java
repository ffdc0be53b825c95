package io.virtualapp.home.models;

/**
 * An empty slot of the grid; the next added clone takes it.
 */
public class EmptyAppData extends AppData {
    @Override
    public String getName() {
        return null;
    }
}
