/*
 * Gives each Robolectric sandbox class loader its own copy of any native library it loads, copied
 * from java.library.path into a temporary directory that loader owns. findLibrary returns the
 * copy's path, and the JVM loads that file for this loader.
 */
package com.test.launcher.vn;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.inject.Inject;
import javax.inject.Named;

import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.pluginapi.Sdk;

/**
 * Robolectric's sandbox class loader that also finds the app's native libraries, as an app's class
 * loader does on a device: a library in java.library.path is loaded from this loader's own copy.
 * The JVM binds a library file to one class loader, and a run makes a sandbox (a loader) for each
 * configuration (SDK, graphics mode...), so each needs its own. Robolectric's injector takes it
 * from META-INF/services.
 */
public class NativeLibrarySandboxClassLoader extends AndroidSandbox.SdkSandboxClassLoader {

    /**
     * This loader's directory of copies, created when the first library is found and reused after.
     */
    private Path copies;

    @Inject
    public NativeLibrarySandboxClassLoader(InstrumentationConfiguration config,
            @Named("runtimeSdk") Sdk runtimeSdk, ClassInstrumentor classInstrumentor) {
        super(config, runtimeSdk, classInstrumentor);
    }

    @Override
    protected String findLibrary(String name) {
        // mapLibraryName turns a library name into the platform's file name, for example "foo"
        // into "libfoo.so" on Linux.
        String file = System.mapLibraryName(name);
        // Directories are searched in path order, and the first one holding the file wins.
        for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
            Path built = Paths.get(dir, file);
            if (Files.exists(built)) {
                try {
                    if (copies == null) {
                        copies = Files.createTempDirectory("sandbox-natives");
                        // deleteOnExit deletes in reverse order of registration, so registering
                        // the directory before its files removes the files first and the
                        // then-empty directory last.
                        copies.toFile().deleteOnExit();
                    }
                    // REPLACE_EXISTING lets a repeat lookup of the same library overwrite the
                    // earlier copy instead of failing.
                    Path copy = Files.copy(built, copies.resolve(file), StandardCopyOption.REPLACE_EXISTING);
                    copy.toFile().deleteOnExit();
                    return copy.toString();
                } catch (IOException e) {
                    // findLibrary cannot throw checked exceptions, so a failed copy is rethrown
                    // unchecked.
                    throw new UncheckedIOException(e);
                }
            }
        }
        // Null leaves the JVM to its own search of java.library.path.
        return null;
    }
}
