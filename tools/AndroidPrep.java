/*
 * Parses key=value arguments, fingerprints every input, and returns early when the stamp matches
 * and all outputs still exist. Otherwise it unpacks each AAR list into numbered directories,
 * merges their jar contents into the class directories, gathers resource and asset directories
 * plus the R packages each AAR needs, runs aapt as a child process, and writes the Robolectric
 * properties. The stamp is deleted before any work starts and rewritten only after every step
 * succeeds.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper for an old-style Android app built by plain Maven (no Gradle, no Android SDK).
 * Run with the JDK's single-file launcher from the generate-sources phase:
 *
 *   java tools/AndroidPrep.java basedir=... build=... mainAars=FILE testAars=FILE [aapt=aapt] [framework=APK]
 *
 * mainAars / testAars are files written by maven-dependency-plugin:build-classpath (includeTypes=aar),
 * i.e. the .aar paths in Maven's resolution order, joined with the platform path separator.
 *
 * 1. unpacks every AAR to BUILD/aar/NN-artifactId (NN keeps Maven's resolution order: a pre-order walk of the
 *    dependency tree, so each AAR comes before its own dependencies)
 * 2. copies the classes of each AAR's classes.jar and libs/*.jar into BUILD/classes
 *    (test AARs, e.g. androidx.test:monitor, into BUILD/test-classes)
 * 3. runs aapt over the app's res/ plus every AAR's res/ (app first = highest priority), producing
 *    R.java for the app and every AAR package (BUILD/generated-sources/r) and BUILD/resources.ap_
 * 4. writes BUILD/test-classes/com/android/tools/test_config.properties for Robolectric
 */
public class AndroidPrep {
    /**
     * Finds the first <manifest start tag and captures its double-quoted package value. The
     * non-greedy [^>]*? keeps the search inside that tag, and \b rejects longer tag names.
     */
    private static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

    public static void main(String[] args) throws Exception {
        Map<String, String> a = new LinkedHashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            // Arguments split at the first '=', so a value may itself contain '='. A repeated key
            // keeps its first position in the map but takes the last value.
            if (eq < 0) throw new IllegalArgumentException("expected key=value, got " + arg);
            a.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
        // Relative paths given for build, manifest, res and assets are resolved against basedir;
        // absolute values pass through resolve unchanged.
        Path basedir = Paths.get(a.getOrDefault("basedir", ".")).toAbsolutePath().normalize();
        Path build = basedir.resolve(a.getOrDefault("build", "target"));
        Path manifest = basedir.resolve(a.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
        Path appRes = basedir.resolve(a.getOrDefault("res", "src/main/res"));
        Path appAssets = basedir.resolve(a.getOrDefault("assets", "src/main/assets"));
        String aapt = a.getOrDefault("aapt", "aapt");
        // Unlike the other paths, framework is not resolved against basedir, so a relative value
        // is taken from the working directory.
        String framework = a.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
        Path classes = build.resolve("classes");
        Path testClasses = build.resolve("test-classes");
        Path rDir = build.resolve("generated-sources/r");
        Path apk = build.resolve("resources.ap_");

        if (!Files.isRegularFile(Paths.get(framework))) {
            fail(framework + " not found: apt-get install -y aapt android-framework-res");
        }

        // mainAars has no default and must always be given; testAars may be omitted, which yields
        // an empty list.
        List<Path> mainAars = readAarList(basedir.resolve(a.get("mainAars")));
        List<Path> testAars = a.containsKey("testAars") ? readAarList(basedir.resolve(a.get("testAars"))) : List.of();
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");

        // Up-to-date check: skip everything (so javac sees no new R.java either) when no input changed
        // and every output is still there.
        Path stamp = build.resolve("android-prep.stamp");
        // The script's own source counts as an input, so editing it forces a full rerun.
        List<Path> inputs = new ArrayList<>(List.of(manifest, Paths.get(framework),
                basedir.resolve(a.getOrDefault("self", "tools/AndroidPrep.java"))));
        inputs.addAll(mainAars);
        inputs.addAll(testAars);
        // All argument values are part of the fingerprint, in argument order, so changing any
        // option (for example the aapt command) invalidates the stamp.
        String fingerprint = String.join("\n", a.values()) + "\n" + fingerprint(inputs, appRes, appAssets);
        Path classesMarker = classes.resolve(".android-prep");
        Path testMarker = testClasses.resolve(".android-prep");
        // The marker files detect a classes or test-classes directory that was deleted on its own,
        // which would lose the copied AAR classes even though the stamp still matches.
        if (Files.isRegularFile(stamp) && Files.readString(stamp, StandardCharsets.UTF_8).equals(fingerprint)
                && Files.isRegularFile(apk) && Files.isDirectory(rDir) && Files.isRegularFile(cfg)
                && Files.isRegularFile(classesMarker) && Files.isRegularFile(testMarker)) {
            System.out.println("[AndroidPrep] up to date");
            return;
        }
        // Removing the stamp first means a run that fails or exits partway leaves no stamp, so the
        // next run starts over.
        Files.deleteIfExists(stamp);

        // 1 + 2: unpack AARs, copy their classes
        List<Path> mainDirs = unpackAll(mainAars, build.resolve("aar"), classes);
        unpackAll(testAars, build.resolve("test-aar"), testClasses);

        // 3: aapt
        String appPackage = manifestPackage(manifest);
        List<String> resDirs = new ArrayList<>();
        List<String> assetDirs = new ArrayList<>();
        Set<String> extraPackages = new LinkedHashSet<>();
        // nonEmptyDir needs at least one regular file, so an empty res/ or assets/ tree produces
        // no -S or -A flag.
        if (nonEmptyDir(appRes)) resDirs.add(appRes.toString());
        if (nonEmptyDir(appAssets)) assetDirs.add(appAssets.toString());
        for (Path dir : mainDirs) {
            if (nonEmptyDir(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
            if (nonEmptyDir(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets").toString());
            Path m = dir.resolve("AndroidManifest.xml");
            // An AAR whose R.txt is empty (and that has no res/) has an empty R class that its code cannot use:
            // generating its R.java would only slow javac down.
            boolean needsR = nonEmptyDir(dir.resolve("res")) || nonEmptyFile(dir.resolve("R.txt"));
            if (needsR && Files.isRegularFile(m)) {
                String p = manifestPackage(m);
                // The app's own package is skipped because aapt generates its R anyway. The set
                // also drops duplicates and keeps the first-seen order.
                if (!p.equals(appPackage)) extraPackages.add(p);
            }
        }
        // Clearing rDir removes R.java files for packages that are no longer among the inputs.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework, "-J", rDir.toString(), "-F", apk.toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        for (String as : assetDirs) { cmd.add("-A"); cmd.add(as); }
        // aapt takes the extra package names as a single colon-joined argument.
        if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extraPackages)); }
        // The command is saved for rerunning by hand; arguments are joined with plain spaces and
        // not quoted.
        Files.write(build.resolve("aapt-command.txt"), List.of(String.join(" ", cmd)), StandardCharsets.UTF_8);
        // inheritIO sends aapt's output to this process's console; waitFor blocks until aapt
        // exits.
        Process proc = new ProcessBuilder(cmd).inheritIO().start();
        int rc = proc.waitFor();
        if (rc != 0) fail("aapt failed with exit code " + rc + "; command in " + build.resolve("aapt-command.txt"));

        // 4: Robolectric build-system properties (read by org.robolectric.internal.DefaultManifestFactory)
        Files.createDirectories(cfg.getParent());
        // ISO-8859-1 matches how Properties.load reads a byte stream; props() doubles any
        // backslashes in the paths.
        Files.write(cfg, List.of(
                "android_merged_manifest=" + props(manifest),
                "android_resource_apk=" + props(apk),
                "android_custom_package=" + appPackage), StandardCharsets.ISO_8859_1);

        // Markers and stamp are written only after aapt and the config succeeded, so a failure
        // leaves the next run not up to date.
        Files.write(classesMarker, new byte[0]);
        Files.write(testMarker, new byte[0]);
        Files.writeString(stamp, fingerprint, StandardCharsets.UTF_8);
        System.out.println("[AndroidPrep] " + mainAars.size() + " AARs (+" + testAars.size() + " test), "
                + resDirs.size() + " res dirs, " + (extraPackages.size() + 1) + " R packages -> " + apk);
    }

    /** Path, size and mtime of every input file (res/ and assets/ trees walked). */
    private static String fingerprint(List<Path> files, Path... trees) throws IOException {
        // Each line is path|size|mtime-millis. Explicit files come first in list order, then every
        // regular file of the trees in sorted order, so an unchanged tree always gives the same
        // text.
        StringBuilder sb = new StringBuilder();
        List<Path> all = new ArrayList<>(files);
        for (Path t : trees) {
            if (Files.isDirectory(t)) {
                try (Stream<Path> s = Files.walk(t)) {
                    s.filter(Files::isRegularFile).sorted().forEach(all::add);
                }
            }
        }
        for (Path f : all) {
            sb.append(f).append('|');
            // A missing file contributes only "path|", so creating it later still changes the
            // fingerprint.
            if (Files.isRegularFile(f)) {
                sb.append(Files.size(f)).append('|').append(Files.getLastModifiedTime(f).toMillis());
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Splits on File.pathSeparator (':' on Unix, ';' on Windows), skipping blanks; an empty or
     * whitespace-only file yields an empty list.
     */
    private static List<Path> readAarList(Path listFile) throws IOException {
        String s = Files.readString(listFile, StandardCharsets.UTF_8).trim();
        List<Path> out = new ArrayList<>();
        if (s.isEmpty()) return out;
        for (String p : s.split(Pattern.quote(File.pathSeparator))) {
            if (!p.isBlank()) out.add(Paths.get(p.trim()));
        }
        return out;
    }

    /**
     * outRoot is wiped so AARs dropped from the list leave no directory, while classesDir is only
     * created, never cleared.
     */
    private static List<Path> unpackAll(List<Path> aars, Path outRoot, Path classesDir) throws IOException {
        deleteTree(outRoot);
        Files.createDirectories(classesDir);
        List<Path> dirs = new ArrayList<>();
        int i = 0;
        for (Path aar : aars) {
            // .../<group path>/<artifactId>/<version>/<artifactId>-<version>.aar
            String artifactId = aar.getParent().getParent().getFileName().toString();
            Path dir = outRoot.resolve(String.format("%02d-%s", i++, artifactId));
            unzip(aar, dir, null);
            List<Path> jars = new ArrayList<>();
            if (Files.isRegularFile(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            // Jars are merged in order with REPLACE_EXISTING, so a later jar or AAR overwrites a
            // same-named class from an earlier one.
            for (Path jar : jars) unzip(jar, classesDir, AndroidPrep::isClassOrResource);
            dirs.add(dir);
        }
        return dirs;
    }

    /** Skips jar metadata (manifests, signatures) and any R classes: aapt generates those. */
    private static boolean isClassOrResource(String name) {
        // Drops only manifest and signature files, e.g. META-INF/MANIFEST.MF, while
        // META-INF/services entries pass.
        if (name.startsWith("META-INF/") && (name.endsWith(".MF") || name.endsWith(".SF")
                || name.endsWith(".RSA") || name.endsWith(".DSA") || name.endsWith(".EC"))) return false;
        // "com/x/R$string.class" reduces to "R$string.class" and is rejected, as is "R.class";
        // "Rx.class" is kept.
        String simple = name.substring(name.lastIndexOf('/') + 1);
        return !(simple.equals("R.class") || simple.startsWith("R$"));
    }

    /**
     * A null filter extracts every entry, which is how whole AARs are unpacked.
     */
    private static void unzip(Path zip, Path dest, java.util.function.Predicate<String> filter) throws IOException {
        Path root = dest.toAbsolutePath().normalize();
        try (InputStream in = Files.newInputStream(zip); ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (filter != null && !filter.test(e.getName())) continue;
                Path out = root.resolve(e.getName()).normalize();
                // An entry such as "../x" normalizes outside root and aborts the extraction with
                // an IOException.
                if (!out.startsWith(root)) throw new IOException("bad zip entry " + e.getName() + " in " + zip);
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                // Parent directories are created here because a zip need not list directory
                // entries before their files.
                Files.createDirectories(out.getParent());
                Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static String manifestPackage(Path manifest) throws IOException {
        // Only the first match counts; when there is none, fail exits the JVM, so the return below
        // is never reached.
        Matcher m = PACKAGE.matcher(Files.readString(manifest, StandardCharsets.UTF_8));
        if (!m.find()) fail("no package attribute in " + manifest);
        return m.group(1);
    }

    private static boolean nonEmptyDir(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> s = Files.walk(dir)) {
            // Only regular files count, so a tree of empty subdirectories is treated as empty.
            return s.anyMatch(Files::isRegularFile);
        }
    }

    private static boolean nonEmptyFile(Path f) throws IOException {
        // A file holding only whitespace counts as empty.
        return Files.isRegularFile(f) && Files.readString(f, StandardCharsets.UTF_8).trim().length() > 0;
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Sorting paths in reverse puts each child before its parent (a child sorts after its
            // parent prefix), so directories are already empty when deleted.
            for (Path p : (Iterable<Path>) s.sorted((x, y) -> y.compareTo(x))::iterator) Files.delete(p);
        }
    }

    /** Escapes a path for a .properties value. */
    private static String props(Path p) {
        // Only backslashes are escaped: C:\b becomes C:\\b, which Properties reads back as C:\b.
        return p.toAbsolutePath().toString().replace("\\", "\\\\");
    }

    private static void fail(String msg) {
        // Exits with status 1 at once, so no step after a failed check runs and the stamp stays
        // absent.
        System.err.println("[AndroidPrep] ERROR: " + msg);
        System.exit(1);
    }
}
