/*
 * Builds one component list from a builder: the builder's list entries first, then, for each class
 * in its set, the component that MemoryInfo.componentsByType holds for that class. The factory is
 * the builder's ProjectionHost, or a new ProjectionHost(19, builder) when that is null. Providers
 * and modules are the builder's own list objects, not copies.
 */
package fragments.registry;

import app.ui.binding.PanelBinding;

import app.components.DocumentFieldsListener;
import app.components.MemoryInfo;

import app.fragments.BaseFragment;

import app.keys.ProjectionHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the components, factory, providers and modules taken from a builder.
 */
public final class ComponentRegistry {

    public final ArrayList components;
    public final List providers;
    public final List modules;

    public final ProjectionHost factory;

    public ComponentRegistry(PanelBinding builder) {
        List initializedList = (List) builder.x;
        Set initializedSet = (Set) builder.A;

        LinkedHashSet keyTypes = MemoryInfo.defaultTypes;
        ArrayList<Object> paginationConfig = new ArrayList<>();
        // The entries are copied into a new list, so components is a list separate from the
        // builder's.
        paginationConfig.addAll(initializedList);
        Iterator iterator = initializedSet.iterator();
        while (iterator.hasNext()) {
            Class type = (Class) iterator.next();

            paginationConfig.add(MemoryInfo.componentsByType.get(type));
        }
        this.components = paginationConfig;

        ProjectionHost host = (ProjectionHost) builder.B;
        this.factory = host == null ? new ProjectionHost(19, builder) : host;
        this.providers = (List) builder.z;
        this.modules = (List) builder.y;
        BaseFragment mainPagerAdapter = new BaseFragment(this.modules, Collections.emptyMap());
        DocumentFieldsListener fieldListener = new DocumentFieldsListener(mainPagerAdapter);
    }
}
