import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper, run by Maven (exec-maven-plugin) as a single-file Java program:
 *   java tools/AarPrep.java MAIN_AARS TEST_AARS WORK CLASSES TEST_CLASSES MANIFEST RES GEN_DIR APK
 * 1. unpacks each AAR of the two lists (written by maven-dependency-plugin:build-classpath) into WORK,
 *    with its classes.jar and libs/*.jar into CLASSES (test-only AARs into TEST_CLASSES);
 * 2. runs Debian's aapt: R.java for the app and the support packages, and the resource apk;
 * 3. writes Robolectric's com/android/tools/test_config.properties, which points it at that apk.
 */
public class AarPrep {
    private static final String EXTRA_PACKAGES = "android.support.compat:android.support.coordinatorlayout"
            + ":android.support.v7.appcompat:android.support.v7.recyclerview";

    public static void main(String[] a) throws Exception {
        Path work = Paths.get(a[2]);
        List<String> mainAars = list(Paths.get(a[0]));
        List<String> testAars = list(Paths.get(a[1]));
        testAars.removeAll(mainAars);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", a[5], "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", a[6]));
        int index = 0;
        for (String aar : mainAars) {
            // numbered folders keep apart AARs of the same file name (two runtime-1.1.1.aar)
            Path dir = work.resolve("aar" + index++);
            unzip(Paths.get(aar), dir);
            jars(dir, Paths.get(a[3]));
            if (Files.isDirectory(dir.resolve("res"))) {
                cmd.add("-S");
                cmd.add(dir.resolve("res").toString());
            }
        }
        for (String aar : testAars) {
            Path dir = work.resolve("aar" + index++);
            unzip(Paths.get(aar), dir);
            jars(dir, Paths.get(a[4]));
        }
        Files.createDirectories(Paths.get(a[7]));
        cmd.addAll(Arrays.asList("--extra-packages", EXTRA_PACKAGES, "-J", a[7], "-F", a[8]));
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) {
            throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));
        }
        Path cfg = Paths.get(a[4], "com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.write(cfg, ("android_merged_manifest=" + Paths.get(a[5]).toAbsolutePath() + "\n"
                + "android_resource_apk=" + Paths.get(a[8]).toAbsolutePath() + "\n"
                + "android_custom_package=com.dalnoria.stuff\n").getBytes("ISO-8859-1"));
    }

    private static List<String> list(Path file) throws Exception {
        List<String> out = new ArrayList<>();
        for (String s : new String(Files.readAllBytes(file), "UTF-8").trim().split(java.io.File.pathSeparator)) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static void jars(Path aarDir, Path dest) throws Exception {
        List<Path> jars = new ArrayList<>();
        jars.add(aarDir.resolve("classes.jar"));
        if (Files.isDirectory(aarDir.resolve("libs"))) {
            Files.list(aarDir.resolve("libs")).filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
        }
        for (Path jar : jars) {
            if (Files.isRegularFile(jar)) {
                unzip(jar, dest);
            }
        }
    }

    private static void unzip(Path zip, Path dest) throws Exception {
        try (InputStream raw = Files.newInputStream(zip); ZipInputStream in = new ZipInputStream(raw)) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                Path out = dest.resolve(e.getName()).normalize();
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF") || !out.startsWith(dest)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                try (OutputStream os = Files.newOutputStream(out)) {
                    in.transferTo(os);
                }
            }
        }
    }
}
