import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper for the Maven build (run by exec-maven-plugin as a single-file source program,
 * JDK only). Maven puts no AAR on a class path, so this unpacks the AARs, copies their classes
 * into the compile and test output folders, compiles the app's and the AARs' resources with
 * Debian's aapt, writes R for the app package and for every AAR package with resources, and
 * writes the test_config.properties through which Robolectric finds the resources.
 */
public class AndroidResources {

    private static final Map<String, String> ARGS = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (int i = 0; i + 1 < args.length; i += 2) {
            ARGS.put(args[i].substring(2), args[i + 1]);
        }
        Path work = Paths.get(ARGS.get("work"));
        Files.createDirectories(work);
        List<Path> mainAars = list(Paths.get(ARGS.get("aar-files")));
        List<Path> testAars = new ArrayList<>();
        List<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toList());
        for (Path p : list(Paths.get(ARGS.get("aar-test-files")))) {
            if (!mainNames.contains(p.getFileName().toString())) {
                testAars.add(p);
            }
        }
        List<Path> resDirs = new ArrayList<>();
        List<Path> rTexts = new ArrayList<>();
        for (Path aar : mainAars) {
            Path dir = unpack(aar, work);
            copyClasses(aar, dir, Paths.get(ARGS.get("classes")));
            collectRes(dir, resDirs, rTexts);
        }
        for (Path aar : testAars) {
            Path dir = unpack(aar, work);
            copyClasses(aar, dir, Paths.get(ARGS.get("test-classes")));
            collectRes(dir, resDirs, rTexts);
        }
        for (Path res : resDirs) {
            rewriteRes(res);
        }
        Path gen = Paths.get(ARGS.get("gen"));
        Path symbols = work.resolve("symbols");
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        runAapt(resDirs, gen, symbols);
        Map<String, String> finalIds = readSymbols(symbols.resolve("R.txt"));
        for (Path rText : rTexts) {
            writeLibraryR(rText, finalIds, gen);
        }
        writeRobolectricConfig();
    }

    private static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return new ArrayList<>();
        }
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    private static Path unpack(Path aar, Path work) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = work.resolve(name);
        Path marker = dir.resolve(".unpacked");
        if (Files.exists(marker)) {
            return dir;
        }
        unzip(Files.newInputStream(aar), dir, null);
        Files.createFile(marker);
        return dir;
    }

    /** Unzips a stream into a folder; keeps a file already there that is newer than {@code since}. */
    private static void unzip(InputStream in, Path dir, FileTime since) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                    continue;
                }
                if (since != null && Files.exists(out) && Files.getLastModifiedTime(out).compareTo(since) > 0) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void copyClasses(Path aar, Path dir, Path classes) throws IOException {
        Path marker = dir.resolve(".copied-" + Integer.toHexString(classes.toAbsolutePath().toString().hashCode()));
        if (Files.exists(marker) && Files.exists(classes)) {
            return;
        }
        Files.createDirectories(classes);
        FileTime since = Files.getLastModifiedTime(aar);
        List<Path> jars = new ArrayList<>();
        jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            if (Files.exists(jar)) {
                unzip(Files.newInputStream(jar), classes, since);
            }
        }
        Files.deleteIfExists(classes.resolve("META-INF/MANIFEST.MF"));
        Files.write(marker, new byte[0]);
    }

    private static void collectRes(Path dir, List<Path> resDirs, List<Path> rTexts) throws IOException {
        Path res = dir.resolve("res");
        Path rText = dir.resolve("R.txt");
        if (Files.isDirectory(res) && Files.exists(rText) && Files.size(rText) > 0) {
            resDirs.add(res);
            rTexts.add(rText);
        }
    }

    /**
     * Rewrites AAR resources that the API 29 framework table cannot take. Idempotent: resource
     * folders for API levels above the table's are dropped, and so are uses of android:lStar.
     */
    private static void rewriteRes(Path res) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) {
            dirs = s.collect(Collectors.toList());
        }
        Matcher v = Pattern.compile("-v(\\d+)").matcher("");
        for (Path d : dirs) {
            if (v.reset(d.getFileName().toString()).find() && Integer.parseInt(v.group(1)) > 29) {
                deleteTree(d);
            }
        }
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String text = Files.readString(f);
            String out = text.replaceAll("\\s*<attr name=\"android:lStar\"\\s*/>", "")
                    .replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            if (!out.equals(text)) {
                Files.writeString(f, out);
            }
        }
    }

    private static void deleteTree(Path d) throws IOException {
        try (Stream<Path> s = Files.walk(d)) {
            for (Path p : s.sorted((a, b) -> b.compareTo(a)).collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
    }

    /** aapt2: compiles each res folder, then links them with the app's last, so that it wins. */
    private static void runAapt(List<Path> resDirs, Path gen, Path symbols) throws Exception {
        Path flat = symbols.resolveSibling("flat");
        Files.createDirectories(flat);
        List<Path> all = new ArrayList<>(resDirs);
        all.add(Paths.get(ARGS.get("res")));
        List<String> link = new ArrayList<>(List.of(ARGS.get("tool"), "link", "--auto-add-overlay",
                "--manifest", ARGS.get("manifest"), "-I", ARGS.get("framework"), "-o", ARGS.get("apk"),
                "--java", gen.toString(), "--output-text-symbols", symbols.resolve("R.txt").toString()));
        for (int i = 0; i < all.size(); i++) {
            Path zip = flat.resolve(i + ".zip");
            Files.deleteIfExists(zip);
            run(List.of(ARGS.get("tool"), "compile", "--dir", all.get(i).toString(), "-o", zip.toString()));
            link.add("-R");
            link.add(zip.toString());
        }
        if (Files.isDirectory(Paths.get(ARGS.get("assets")))) {
            link.add("-A");
            link.add(ARGS.get("assets"));
        }
        run(link);
    }

    private static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException(cmd.get(0) + " " + cmd.get(1) + " failed");
        }
    }

    /** Reads aapt's R.txt: "int type name value" and "int[] styleable name { ... }". */
    private static Map<String, String> readSymbols(Path rText) throws IOException {
        Map<String, String> ids = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rText)) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) {
                ids.put(parts[0] + " " + parts[1] + " " + parts[2], parts[3]);
            }
        }
        return ids;
    }

    /** Writes an AAR package's R with the symbols its own R.txt names and the final ids. */
    private static void writeLibraryR(Path rText, Map<String, String> finalIds, Path gen) throws IOException {
        String manifest = Files.readString(rText.resolveSibling("AndroidManifest.xml"));
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        if (!m.find() || m.group(1).equals(ARGS.get("package"))) {
            return;
        }
        String pkg = m.group(1);
        Map<String, StringBuilder> types = new TreeMap<>();
        for (Map.Entry<String, String> symbol : readSymbols(rText).entrySet()) {
            String key = symbol.getKey();
            // Resources newer than the API 29 table were dropped: the library code still links
            // against them. A styleable index of a dropped framework attr takes its app twin's
            // index (ColorStateListItem_android_lStar -> ColorStateListItem_lStar); anything else
            // keeps the library's own value, which resolves to nothing at run time.
            String value = finalIds.getOrDefault(key,
                    finalIds.getOrDefault(key.replace("_android_", "_"), symbol.getValue()));
            String[] k = key.split(" ");
            types.computeIfAbsent(k[1], t -> new StringBuilder())
                    .append("        public static final ").append(k[0]).append(' ').append(k[2]).append(" = ")
                    .append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            src.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
        }
        src.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, src.toString(), StandardCharsets.UTF_8);
    }

    private static void writeRobolectricConfig() throws IOException {
        Path dir = Paths.get(ARGS.get("robolectric-config")).resolve("com/android/tools");
        Files.createDirectories(dir);
        String text = "android_merged_manifest=" + Paths.get(ARGS.get("manifest")).toAbsolutePath() + "\n"
                + "android_resource_apk=" + Paths.get(ARGS.get("apk")).toAbsolutePath() + "\n"
                + "android_custom_package=" + ARGS.get("package") + "\n";
        try (OutputStream out = Files.newOutputStream(dir.resolve("test_config.properties"))) {
            out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}
