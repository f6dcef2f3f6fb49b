// Build step: copies the classes of a jar written against the old support library into a folder,
// with their support-library references renamed to androidx. Usage: Jetify IN.jar OUT_DIR
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Renames the classes of a jar one entry at a time through ASM: each .class entry is read, every
 * type name in it goes through the remapper below, and the rewritten bytes are written under the
 * folder given as the second argument.
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                if (name.startsWith("android/support/v4/view/")) {
                    return "androidx/core/view/" + name.substring(24);
                }
                if (name.startsWith("android/support/v4/widget/")) {
                    return "androidx/core/widget/" + name.substring(26);
                }
                if (name.startsWith("android/support/v7/widget/RecyclerView")) {
                    return "androidx/recyclerview/widget/" + name.substring(26);
                }
                return name;
            }
        };
        try (ZipFile jar = new ZipFile(args[0])) {
            Enumeration<? extends ZipEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.getName().endsWith(".class")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    // With flags 0, ASM recomputes neither stack map frames nor maximums, so no
                    // classes have to be loaded to find common superclasses.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(in).accept(new ClassRemapper(writer, remapper), 0);
                    Path out = Paths.get(args[1], entry.getName());
                    Files.createDirectories(out.getParent());
                    Files.write(out, writer.toByteArray());
                }
            }
        }
    }
}
