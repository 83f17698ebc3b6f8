import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build steps that Maven has no plugin for, run with the JDK's single-file launcher:
 *   unpack AAR_DIR OUT_ROOT CLASSES_DIR   - AAR res/manifest/R.txt to OUT_ROOT/<name>, classes into CLASSES_DIR
 *   aapt MANIFEST RES AAR_ROOT GEN_DIR APK RENAME_PKG EXTRA_PKGS - R classes and the resource apk via Debian's aapt
 *   stage OUT LEFT_OUT_DIR SRC_ROOT...     - copies the sources that no left-out list names and counts the first
 *                                         commit's files among them (from git, where the checkout has its history)
 */
public class AndroidBuild {
    static final Path FRAMEWORK_RES = Paths.get("/usr/share/android-framework-res/framework-res.apk");

    public static void main(String[] a) throws Exception {
        switch (a[0]) {
            case "unpack": unpack(Paths.get(a[1]), Paths.get(a[2]), Paths.get(a[3])); break;
            case "aapt": System.exit(aapt(a)); break;
            case "stage": stage(a); break;
            default: throw new IllegalArgumentException(a[0]);
        }
    }

    static void unpack(Path aarDir, Path outRoot, Path classes) throws IOException {
        Files.createDirectories(classes);
        if (!Files.isDirectory(aarDir)) return;
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = outRoot.resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    String n = e.getName();
                    if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        if (n.startsWith("res/values") && n.endsWith(".xml")) data = fixValues(data);
                        // aapt v1 rejects forward references to ids that a later view declares
                        if (n.startsWith("res/layout") && n.endsWith(".xml"))
                            data = new String(data, StandardCharsets.UTF_8).replace("=\"@id/", "=\"@+id/").getBytes(StandardCharsets.UTF_8);
                        write(out.resolve(n), data);
                    } else if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                            for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                                // Kotlin needs the .kotlin_module files to see a library's top-level functions
                                if (c.isDirectory() || c.getName().startsWith("META-INF/") && !c.getName().endsWith(".kotlin_module")) continue;
                                write(classes.resolve(c.getName()), in.readAllBytes());
                            }
                        }
                    }
                }
            }
        }
    }

    /** aapt v1 can't read some newer forms in library values files. */
    static byte[] fixValues(byte[] data) {
        String s = new String(data, StandardCharsets.UTF_8);
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String block = m.group();
            block = block.replaceAll("(?s)<attr\\b[^>]*?\\bname=\"(android:[^\"]+)\"[^>/]*>.*?</attr>", "<attr name=\"$1\"/>");
            block = block.replaceAll("<attr\\b[^>]*?\\bname=\"(android:[^\"]+)\"[^>]*/>", "<attr name=\"$1\"/>");
            Set<String> seen = new HashSet<>();
            Matcher am = Pattern.compile("(?s)<attr\\b[^>]*?\\bname=\"([^\"]+)\"(?:[^>]*/>|[^>]*>.*?</attr>)").matcher(block);
            StringBuffer bb = new StringBuffer();
            while (am.find()) am.appendReplacement(bb, Matcher.quoteReplacement(seen.add(am.group(1)) ? am.group() : ""));
            am.appendTail(bb);
            m.appendReplacement(sb, Matcher.quoteReplacement(bb.toString()));
        }
        m.appendTail(sb);
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    static int aapt(String[] a) throws Exception {
        Path manifest = Paths.get(a[1]), res = Paths.get(a[2]), aarRoot = Paths.get(a[3]);
        Path gen = Paths.get(a[4]), apk = Paths.get(a[5]);
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        if (!Files.exists(Paths.get("/usr/bin/aapt")) || !Files.exists(FRAMEWORK_RES)) {
            // CI and new machines start without Debian's aapt and framework-res.apk
            run("apt-get", "update", "-qq");
            run("apt-get", "install", "-y", "-qq", "aapt", "android-framework-res");
        }
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK_RES.toString(),
                "-J", gen.toString(), "-F", apk.toString(), "--rename-manifest-package", a[6]));
        if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(copyRes(res, apk.getParent().resolve("res-aapt")).toString()); }
        Path assets = res.resolveSibling("assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Path skins = res.resolveSibling("skin"), skinAssets = apk.getParent().resolve("skin-assets");
        if (Files.isDirectory(skins)) {
            // each skin/<name>/ folder becomes the resource package <name>.skin in the app's assets
            Files.createDirectories(skinAssets);
            List<Path> names;
            try (Stream<Path> s = Files.list(skins)) { names = s.sorted().collect(Collectors.toList()); }
            for (Path skin : names) {
                List<String> skinCmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-M", skin.resolve("AndroidManifest.xml").toString(), "-I",
                        FRAMEWORK_RES.toString(), "-F", skinAssets.resolve(skin.getFileName() + ".skin").toString()));
                if (Files.isDirectory(skin.resolve("res"))) { skinCmd.add("-S"); skinCmd.add(skin.resolve("res").toString()); }
                run(skinCmd.toArray(new String[0]));
            }
            cmd.add("-A"); cmd.add(skinAssets.toString());
        }
        Set<String> extra = new TreeSet<>(Arrays.asList(a[7].split(",")));
        if (Files.isDirectory(aarRoot)) {
            List<Path> libs;
            try (Stream<Path> s = Files.list(aarRoot)) { libs = s.sorted().collect(Collectors.toList()); }
            for (Path lib : libs) {
                if (Files.isDirectory(lib.resolve("res"))) { cmd.add("-S"); cmd.add(lib.resolve("res").toString()); }
                Path rtxt = lib.resolve("R.txt"), man = lib.resolve("AndroidManifest.xml");
                if (Files.exists(rtxt) && Files.size(rtxt) > 0 && Files.exists(man)) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
                    if (m.find()) extra.add(m.group(1));
                }
            }
        }
        cmd.add("--extra-packages");
        cmd.add(String.join(":", extra));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        for (String line : out.split("\n"))
            if (!line.isBlank() && !line.contains("entry count inconsistent")) System.out.println(line);
        return rc;
    }

    /** A copy of res for aapt v1, which (unlike aapt2) rejects "@id/x" before the view that declares x. */
    static Path copyRes(Path res, Path out) throws IOException {
        if (Files.exists(out)) {
            try (Stream<Path> s = Files.walk(out)) {
                for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
            }
        }
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path f : files) {
            String rel = res.relativize(f).toString().replace('\\', '/');
            byte[] data = Files.readAllBytes(f);
            if (rel.startsWith("layout") && rel.endsWith(".xml"))
                data = new String(data, StandardCharsets.UTF_8).replace("=\"@id/", "=\"@+id/").getBytes(StandardCharsets.UTF_8);
            write(out.resolve(rel), data);
        }
        return out;
    }

    static void stage(String[] a) throws IOException {
        Path out = Paths.get(a[1]), leftOutDir = Paths.get(a[2]);
        Path root = leftOutDir.toAbsolutePath().getParent();
        Set<String> leftOut = new HashSet<>();
        if (Files.isDirectory(leftOutDir)) {
            try (Stream<Path> s = Files.list(leftOutDir)) {
                for (Path list : s.filter(p -> p.toString().endsWith(".txt")).collect(Collectors.toList()))
                    for (String line : Files.readAllLines(list))
                        if (!line.isBlank() && !line.startsWith("#")) leftOut.add(line.trim());
            }
        }
        if (Files.exists(out)) {
            try (Stream<Path> s = Files.walk(out)) {
                for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
            }
        }
        Files.createDirectories(out);
        Set<String> firstCommit = firstCommitSources(root);
        int in = 0, all = 0;
        for (int i = 3; i < a.length; i++) {
            Path src = Paths.get(a[i]).toAbsolutePath();
            if (!Files.isDirectory(src)) continue;
            List<Path> files;
            try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
            for (Path f : files) {
                String name = f.getFileName().toString();
                if (!name.endsWith(".java") && !name.endsWith(".kt")) continue;
                boolean first = firstCommit.contains(src.relativize(f).toString().replace('\\', '/'));
                if (first) all++;
                if (leftOut.contains(root.relativize(f).toString().replace('\\', '/'))) continue;
                Path to = out.resolve(src.relativize(f));
                Files.createDirectories(to.getParent());
                Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                if (first) in++;
            }
        }
        String line = "First-commit files in the build: " + in + " of " + all;
        System.out.println(line);
        Files.writeString(out.getParent().resolve("first-commit-count.txt"), line + "\n");
    }

    /**
     * The first commit's source files as paths below their source root (src/main/java), with the paths that git sees
     * them renamed to since; none without git history.
     */
    static Set<String> firstCommitSources(Path root) {
        Set<String> paths = new HashSet<>();
        try {
            String[] firsts = output(root, "git", "rev-list", "--max-parents=0", "HEAD").trim().split("\\s+");
            String first = firsts[firsts.length - 1];
            List<String> files = new ArrayList<>(Arrays.asList(output(root, "git", "ls-tree", "-r", "--name-only", first).split("\n")));
            for (String line : output(root, "git", "diff", "-M", "--name-status", "--diff-filter=R", first, "HEAD").split("\n")) {
                String[] cols = line.split("\t");
                if (cols.length == 3) files.add(cols[2]);
            }
            for (String p : files) {
                int i = p.indexOf("/src/main/java/");
                if (i >= 0 && (p.endsWith(".java") || p.endsWith(".kt"))) paths.add(p.substring(i + "/src/main/java/".length()));
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("No git history: " + e.getMessage());
        }
        return paths;
    }

    static String output(Path dir, String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException(String.join(" ", cmd) + " exited " + p.exitValue());
        return text;
    }

    static void run(String... cmd) throws Exception {
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IOException(String.join(" ", cmd) + " exited " + rc);
    }

    static void write(Path p, byte[] data) throws IOException {
        Files.createDirectories(p.getParent());
        Files.write(p, data);
    }
}
