// Stand-in for FML's FMLPaths: the config folder, from the system property standin.configdir or a fresh temp folder.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path;

    public synchronized Path get() {
        if (path == null) {
            String dir = System.getProperty("standin.configdir");
            try {
                path = dir != null ? Path.of(dir) : Files.createTempDirectory("standin-config");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return path;
    }
}
