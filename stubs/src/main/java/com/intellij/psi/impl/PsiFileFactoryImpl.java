// Stand-in of the IntelliJ platform type PsiFileFactoryImpl: only what this plugin uses.
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiPlainTextFileImpl;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class PsiFileFactoryImpl extends PsiFileFactory {
    // Builds the PSI of one file; a language's host code registers one per file extension and language.
    public interface FileCreator {
        PsiFile create(PsiManager manager, String name, CharSequence text, VirtualFile file);
    }

    private static final Map<String, FileCreator> BY_EXTENSION = new ConcurrentHashMap<String, FileCreator>();
    private static final Map<Language, String> EXTENSION_OF_LANGUAGE = new ConcurrentHashMap<Language, String>();
    private static final Map<PsiManager, PsiFileFactoryImpl> INSTANCES = new WeakHashMap<PsiManager, PsiFileFactoryImpl>();

    private final PsiManager manager;

    public PsiFileFactoryImpl(PsiManager manager) {
        this.manager = manager;
    }

    /**
     * Stub-only; the platform hands out its factory through PsiFileFactory.getInstance for the
     * project.
     */
    public static PsiFileFactoryImpl forManager(PsiManager manager) {
        synchronized (INSTANCES) {
            PsiFileFactoryImpl factory = INSTANCES.get(manager);
            if (factory == null) INSTANCES.put(manager, factory = new PsiFileFactoryImpl(manager));
            return factory;
        }
    }

    /**
     * Stub-only registry: the platform builds a file through its language's ParserDefinition
     * instead. Here creators are keyed by lower-cased extension, and a later creator for the same
     * extension replaces the earlier one.
     */
    public static void registerFileCreator(String extension, Language language, FileCreator creator) {
        BY_EXTENSION.put(extension.toLowerCase(), creator);
        if (language != null) EXTENSION_OF_LANGUAGE.put(language, extension.toLowerCase());
    }

    private static String extensionOf(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    private PsiFile create(String extension, String name, CharSequence text, VirtualFile file) {
        FileCreator creator = extension == null ? null : BY_EXTENSION.get(extension);
        return creator != null ? creator.create(manager, name, text, file) : new PsiPlainTextFileImpl(manager, name, text, file);
    }

    public PsiFile createFileFor(VirtualFile file, CharSequence text) {
        return create(extensionOf(file.getName()), file.getName(), text, file);
    }

    @Override
    public PsiFile createFileFromText(String name, FileType fileType, CharSequence text) {
        String extension = fileType != null && fileType.getDefaultExtension() != null ? fileType.getDefaultExtension().toLowerCase() : extensionOf(name);
        return create(extension, name, text, null);
    }

    @Override
    public PsiFile createFileFromText(String name, Language language, CharSequence text) {
        String extension = language == null ? null : EXTENSION_OF_LANGUAGE.get(language);
        return create(extension != null ? extension : extensionOf(name), name, text, null);
    }
}
