// Stand-in of the IntelliJ platform type ElementDescriptionUtil: only what this plugin uses.
package com.intellij.psi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ElementDescriptionUtil {
    private static final List<ElementDescriptionProvider> PROVIDERS = new CopyOnWriteArrayList<ElementDescriptionProvider>();

    /**
     * Registration is stub-only; the platform reads these providers from an extension point.
     */
    public static void registerProvider(ElementDescriptionProvider provider) {
        PROVIDERS.add(provider);
    }

    public static String getElementDescription(PsiElement element, ElementDescriptionLocation location) {
        for (ElementDescriptionProvider provider : PROVIDERS) {
            String description = provider.getElementDescription(element, location);
            if (description != null) return description;
        }
        ElementDescriptionProvider fallback = location.getDefaultProvider();
        return fallback == null ? null : fallback.getElementDescription(element, location);
    }
}
