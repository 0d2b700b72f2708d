// Stand-in for the mod loader's class transformer: the JVM's system class loader here, weaving the
// mod's mixins into the classes of the build's own output folders as they load.
package standin;

import java.io.IOException;
import java.net.URL;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class WeavingLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    static volatile WeavingLoader instance;

    /** Mixin boots on the first woven class, not while the JVM installs this loader. */
    private static final class Transformer {
        static final IMixinTransformer INSTANCE = StandinMixinService.bootstrap();
    }

    public WeavingLoader(ClassLoader parent) {
        super("weaving", parent);
        instance = this;
    }

    /** Classes of the build's own folders (not jars, not the JDK), less this glue. */
    private boolean weaves(String name) {
        if (name.equals(WeavingLoader.class.getName()) || name.startsWith(StandinMixinService.class.getName())
                || name.equals(GlobalProps.class.getName())) {
            return false;
        }
        URL url = getParent().getResource(name.replace('.', '/') + ".class");
        return url != null && url.getProtocol().equals("file");
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!weaves(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try {
                    bytes = StandinMixinService.readClass(name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                bytes = Transformer.INSTANCE.transformClassBytes(name, name, bytes);
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }
}
