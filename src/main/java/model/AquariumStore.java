/*
 * Process-wide singleton whose list setList replaces wholesale; readers get the very list the
 * caller passed in, not a copy.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The aquarium's catches as the last Aquarium answer listed them.
 */
public class AquariumStore {
    private static final AquariumStore INSTANCE = new AquariumStore();
    public List<AquariumItem> list = new ArrayList<>();

    public static AquariumStore getInstance() {
        return INSTANCE;
    }

    public void setList(List<AquariumItem> list) {
        this.list = list;
    }
}
