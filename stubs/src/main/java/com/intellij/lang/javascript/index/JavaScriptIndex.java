// Stand-in of the IntelliJ JavaScript plugin type JavaScriptIndex: only what this plugin uses.
package com.intellij.lang.javascript.index;

import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.impl.JSOffsetBasedImplicitElement;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The JavaScript index: which files it takes, and the implicit elements of their literals by namespace
// (the file-based index JavaScript.implicitElements).
public final class JavaScriptIndex {
    private static final int VERSION = 1;

    // JavaScript files that every registered JSIndexedFilesFilterProvider accepts.
    public static final FileBasedIndex.InputFilter ourIndexedFilesFilter = new FileBasedIndex.InputFilter() {
        @Override
        public boolean acceptInput(VirtualFile file) {
            // Only files whose extension is js, in any case, are taken, whereas the JavaScript
            // plugin also indexes files of other JavaScript-family types.
            if (file == null || file.isDirectory() || !JavaScriptFileType.INSTANCE.getDefaultExtension().equalsIgnoreCase(file.getExtension())) return false;
            Application app = ApplicationManager.getApplication();
            if (app != null) {
                for (Object o : app.getExtensions(JSIndexedFilesFilterProvider.EP_NAME)) {
                    if (!((JSIndexedFilesFilterProvider) o).acceptInput(file)) return false;
                }
            }
            return true;
        }
    };

    public static final ID<String, List<Entry>> IMPLICIT_ELEMENTS = ID.create("JavaScript.implicitElements");

    // Registered with the file-based index by the host, like the plugin's own indexes.
    public static final FileBasedIndexExtension<String, List<Entry>> IMPLICIT_ELEMENTS_INDEX = new FileBasedIndexExtension<String, List<Entry>>() {
        @Override
        public ID<String, List<Entry>> getName() {
            return IMPLICIT_ELEMENTS;
        }

        @Override
        public DataIndexer<String, List<Entry>, FileContent> getIndexer() {
            return new DataIndexer<String, List<Entry>, FileContent>() {
                @Override
                public Map<String, List<Entry>> map(FileContent content) {
                    return new JSIndexContentBuilder(content.getPsiFile()).build();
                }
            };
        }

        @Override
        public KeyDescriptor<String> getKeyDescriptor() {
            return EnumeratorStringDescriptor.INSTANCE;
        }

        @Override
        public DataExternalizer<List<Entry>> getValueExternalizer() {
            return new DataExternalizer<List<Entry>>() {
                @Override
                public void save(DataOutput out, List<Entry> value) throws IOException {
                    out.writeInt(value.size());
                    for (Entry e : value) {
                        for (String s : new String[]{e.name, e.namespace, e.type == null ? null : e.type.name(), e.typeString, e.userString}) {
                            out.writeBoolean(s != null);
                            if (s != null) out.writeUTF(s);
                        }
                        out.writeInt(e.offset);
                    }
                }

                @Override
                public List<Entry> read(DataInput in) throws IOException {
                    List<Entry> result = new ArrayList<Entry>();
                    for (int n = in.readInt(); n > 0; n--) {
                        String[] s = new String[5];
                        for (int i = 0; i < s.length; i++) s[i] = in.readBoolean() ? in.readUTF() : null;
                        result.add(new Entry(s[0], s[1], s[2] == null ? null : JSImplicitElement.Type.valueOf(s[2]), s[3], s[4], in.readInt()));
                    }
                    return result;
                }
            };
        }

        @Override
        public int getVersion() {
            return VERSION;
        }

        @Override
        public FileBasedIndex.InputFilter getInputFilter() {
            return ourIndexedFilesFilter;
        }

        @Override
        public boolean dependsOnFileContent() {
            return true;
        }
    };

    private JavaScriptIndex() {
    }

    public static int getVersionStatic() {
        return VERSION;
    }

    // The implicit elements filed under a namespace in the files of the scope, each at its providing element.
    public static List<JSOffsetBasedImplicitElement> getImplicitElements(Project project, String namespace, GlobalSearchScope scope) {
        final List<JSOffsetBasedImplicitElement> result = new ArrayList<JSOffsetBasedImplicitElement>();
        final PsiManager manager = PsiManager.getInstance(project);
        FileBasedIndex.getInstance().processValues(IMPLICIT_ELEMENTS, namespace, null, new FileBasedIndex.ValueProcessor<List<Entry>>() {
            @Override
            public boolean process(VirtualFile file, List<Entry> entries) {
                PsiFile psiFile = manager.findFile(file);
                if (psiFile != null) for (Entry e : entries) result.add(e.toElement(psiFile));
                return true;
            }
        }, scope);
        return result;
    }

    // One implicit element as the index keeps it: its names and the offset of its providing element.
    public static final class Entry {
        final String name;
        final String namespace;
        final JSImplicitElement.Type type;
        final String typeString;
        final String userString;
        final int offset;

        Entry(String name, String namespace, JSImplicitElement.Type type, String typeString, String userString, int offset) {
            this.name = name;
            this.namespace = namespace;
            this.type = type;
            this.typeString = typeString;
            this.userString = userString;
            this.offset = offset;
        }

        Entry(JSImplicitElement element) {
            this(element.getName(), namespaceOf(element), element.getType(), element.getTypeString(), element.getUserString(), element.getTextOffset());
        }

        private static String namespaceOf(JSImplicitElement element) {
            String qName = element.getQualifiedName();
            String name = element.getName();
            return qName == null || name == null || !qName.endsWith("." + name) ? "" : qName.substring(0, qName.length() - name.length() - 1);
        }

        JSOffsetBasedImplicitElement toElement(PsiFile file) {
            JSImplicitElementImpl.Builder builder = new JSImplicitElementImpl.Builder(name, null).setNamespace(JSQualifiedNameImpl.fromQualifiedName(namespace))
                    .setType(type).setTypeString(typeString).setUserString(userString);
            return new JSOffsetBasedImplicitElement(builder, offset, file);
        }

        @Override
        public String toString() {
            return name + (type == null ? "" : " " + type) + (typeString == null ? "" : " " + typeString) + " @" + offset;
        }
    }
}
