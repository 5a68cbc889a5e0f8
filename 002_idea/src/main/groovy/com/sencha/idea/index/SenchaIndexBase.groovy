/*
 * Base for file-based indexes that map each indexed JavaScript file to string keys with lists of
 * SenchaIndexData. The extension is its own indexer: map builds a SenchaIndexingHandler on the
 * file and takes the entry in its additionalData under this index's name. Values persist as
 * length-prefixed JSON, and the version combines the base constant with the JavaScript index
 * version, so a change in either forces a reindex.
 */
package com.sencha.idea.index

import com.intellij.lang.javascript.index.JavaScriptIndex
import com.intellij.util.indexing.DataIndexer
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.EnumeratorStringDescriptor
import com.intellij.util.io.KeyDescriptor
import groovy.json.JsonBuilder
import groovy.json.JsonSlurper
import org.jetbrains.annotations.NotNull

abstract class SenchaIndexBase extends FileBasedIndexExtension<String, List<SenchaIndexData>> implements DataIndexer<String, List<SenchaIndexData>, FileContent> {

    @Override
    @NotNull
    Map<String, List<SenchaIndexData>> map(@NotNull FileContent inputData) {
        def entries = new SenchaIndexingHandler(inputData).additionalData[name.toString()]
        // A missing or empty entry yields an empty map, so the file contributes no keys.
        return entries ?: new HashMap<String, List<SenchaIndexData>>()
    }

    private KeyDescriptor<String> keyDescriptor = new EnumeratorStringDescriptor()

    KeyDescriptor<String> getKeyDescriptor() {
        return keyDescriptor
    }

    @Override
    @NotNull
    DataIndexer<String, List<SenchaIndexData>, FileContent> getIndexer() {
        return this
    }

    @NotNull
    abstract ID<String, List<SenchaIndexData>> getName()

    @Override
    @NotNull
    FileBasedIndex.InputFilter getInputFilter() {
        return JavaScriptIndex.ourIndexedFilesFilter
    }

    @Override
    boolean dependsOnFileContent() {
        return true
    }

    @Override
    int getVersion() {
        // The two are added, so a base of 2 and a JavaScript index version of 5 give 7.
        return SenchaIndexUtil.BASE_VERSION + JavaScriptIndex.getVersionStatic()
    }

    @NotNull
    DataExternalizer<List<SenchaIndexData>> getValueExternalizer() {
        return new DataExternalizer<List<SenchaIndexData>>() {
            // stored as a byte-length prefix followed by the JSON bytes
            @Override
            void save(@NotNull DataOutput out, List<SenchaIndexData> value) throws IOException {
                String serialized = new JsonBuilder(value).toString()
                // Encoded with the platform default charset, the same one new String(buffer) in
                // read decodes with.
                byte[] bytes = serialized.bytes
                // The length counts bytes, not characters, so read can allocate and fill an exact
                // buffer.
                out.writeInt(bytes.length)
                out.write(bytes)
            }

            @Override
            List<SenchaIndexData> read(@NotNull DataInput input) throws IOException {
                int length = input.readInt()
                byte[] buffer = new byte[length]
                input.readFully(buffer)
                String json = new String(buffer)
                // Each parsed element is a map of the saved fields, handed to the SenchaIndexData
                // map constructor.
                List data = new JsonSlurper().parseText(json)
                return data.collect {new SenchaIndexData(it)}
            }
        }
    }

}
