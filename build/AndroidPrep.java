import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Android build step without Gradle, run by exec-maven-plugin in generate-sources as
 * {@code java build/AndroidPrep.java key=value ...} (JDK 11+ single-file source launch).
 *
 * 1. Unzips classes.jar (and libs/*.jar) of every AAR in aars= into classes= (main) and of every
 *    AAR in testAars= into testClasses=, so javac, kotlinc and surefire see them without
 *    any AAR on a Maven class path.
 * 2. Extracts each main AAR's res/ and manifest to work=, and rewrites the few aapt2-only
 *    constructs that aapt v1 rejects (&lt;id&gt; tags, &lt;macro&gt;, format= on android: attrs in
 *    styleables, forward @id references).
 * 3. Builds a tiny "android" shim apk with the framework resources newer than framework-res.apk
 *    (API 29) that the resources reference (e.g. attr lStar, color system_neutral1_600),
 *    with their real ids read from android.R in the android-all jar.
 * 4. Runs aapt: the resource apk that Robolectric loads (binary resources mode), R.java for the
 *    app and R.txt with every symbol's id; then writes for each AAR package an R.java with just
 *    the symbols of that AAR's R.txt (as the Android Gradle plugin does; aapt's --extra-packages
 *    would write a full copy of the app's R, 2.5 MB, for each of the ~30 packages).
 */
public class AndroidPrep {
  static final Pattern PKG = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"");

  public static void main(String[] args) throws Exception {
    Map<String, String> options = new TreeMap<>();
    for (String arg : args) {
      int i = arg.indexOf('=');
      options.put(arg.substring(0, i), arg.substring(i + 1));
    }
    Path aars = Paths.get(options.get("aars")), testAars = Paths.get(options.get("testAars"));
    Path classes = Paths.get(options.get("classes")), testClasses = Paths.get(options.get("testClasses"));
    Path work = Paths.get(options.get("work")), gen = Paths.get(options.get("gen")), apk = Paths.get(options.get("apk"));
    Path res = Paths.get(options.get("res")), assets = Paths.get(options.get("assets")), manifest = Paths.get(options.get("manifest"));
    String aapt = options.getOrDefault("aapt", "aapt"), framework = options.get("framework");
    if (!Files.isRegularFile(Paths.get(framework)))
      throw new IllegalStateException(framework + " missing (Debian: apt-get install -y aapt android-framework-res)");
    long t0 = System.currentTimeMillis();

    // Up to date? Then touch nothing, so that javac and kotlinc can skip their work too.
    Path stamp = work.resolveSibling(work.getFileName() + ".stamp");
    Path extractedList = work.resolveSibling(work.getFileName() + ".extracted");
    String fingerprint = fingerprint(options, List.of(aars, testAars, res, assets, manifest, Paths.get(options.get("self"))));
    List<String> extracted = Files.exists(extractedList) ? Files.readAllLines(extractedList) : List.of();
    if (Files.exists(stamp) && read(stamp).equals(fingerprint) && Files.exists(apk) && Files.isDirectory(gen)
        && extracted.stream().allMatch(f -> Files.exists(Paths.get(f)))) {
      System.out.println("[AndroidPrep] up to date");
      return;
    }
    // classes of AARs extracted by an earlier run (maybe of other versions) go first
    for (String f : extracted) Files.deleteIfExists(Paths.get(f));
    Files.deleteIfExists(stamp);
    deleteTree(work);
    deleteTree(gen);
    Files.createDirectories(gen);

    // 1 + 2: classes and resources out of the AARs
    List<Path> newlyExtracted = new ArrayList<>();
    List<Path> resDirs = new ArrayList<>();
    Map<String, List<Path>> symbolsByPackage = new TreeMap<>();
    for (Path aar : list(aars, ".aar")) {
      Path dir = work.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      unpackAar(aar, classes, dir, newlyExtracted);
      Path aarManifest = dir.resolve("AndroidManifest.xml"), aarRes = dir.resolve("res"), rtxt = dir.resolve("R.txt");
      if (Files.isDirectory(aarRes) && !list(aarRes, "").isEmpty()) resDirs.add(aarRes);
      if (Files.exists(rtxt) && Files.size(rtxt) > 0 && Files.exists(aarManifest)) {
        Matcher m = PKG.matcher(read(aarManifest));
        if (m.find()) symbolsByPackage.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(rtxt);
      }
    }
    for (Path aar : list(testAars, ".aar")) unpackAar(aar, testClasses, null, newlyExtracted);
    patchResources(resDirs);

    // 3: shim for framework resources newer than framework-res.apk
    List<Path> allRes = new ArrayList<>();
    allRes.add(res);
    allRes.addAll(resDirs);
    Path shim = buildShim(aapt, framework, options.get("androidAll"), allRes, work.resolve("android-shim"));

    // 4: aapt, then the AARs' R classes
    String appPackage = PKG.matcher(read(manifest)).results().findFirst().map(r -> r.group(1)).orElseThrow();
    symbolsByPackage.remove(appPackage);
    Path appSymbols = work.resolve("app-symbols");
    Files.createDirectories(appSymbols);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-S", res.toString()));
    for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    if (shim != null) cmd.addAll(List.of("-I", shim.toString())); // shim must come before framework-res
    cmd.addAll(List.of("-I", framework, "-J", gen.toString(), "-F", apk.toString(),
        "--output-text-symbols", appSymbols.toString()));
    Files.createDirectories(apk.getParent());
    run(cmd, work.resolve("aapt-command.txt"));
    writeLibraryRClasses(appSymbols.resolve("R.txt"), symbolsByPackage, gen);
    writeOwnRClasses(appSymbols.resolve("R.txt"), res, options.getOrDefault("ownPackages", ""), gen);

    Files.write(extractedList, newlyExtracted.stream().map(Path::toString).collect(Collectors.toList()));
    Files.writeString(stamp, fingerprint);
    System.out.printf("[AndroidPrep] %d main AARs (%d with res), %d test AARs, R for %s + %d AAR packages, %s in %d ms%n",
        list(aars, ".aar").size(), resDirs.size(), list(testAars, ".aar").size(), appPackage,
        symbolsByPackage.size(), apk.getFileName(), System.currentTimeMillis() - t0);
  }

  /** Arguments, this program's source, and name + size + mtime of every input file (AARs by name + size). */
  static String fingerprint(Map<String, String> args, List<Path> inputs) throws IOException {
    StringBuilder sb = new StringBuilder(args.toString()).append('\n');
    for (Path in : inputs) {
      if (!Files.exists(in)) continue;
      try (Stream<Path> s = Files.walk(in)) {
        for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile).sorted()::iterator) {
          sb.append(p).append(' ').append(Files.size(p));
          if (!p.toString().endsWith(".aar")) sb.append(' ').append(Files.getLastModifiedTime(p).toMillis());
          sb.append('\n');
        }
      }
    }
    return Integer.toHexString(sb.toString().hashCode()) + "-" + sb.length();
  }

  /**
   * R.txt lines are "int type name value" or "int[] styleable name { v, ... }". The app's R.txt
   * (from aapt) has the final values; each AAR's R.txt names the symbols its R class must have.
   */
  static void writeLibraryRClasses(Path appRtxt, Map<String, List<Path>> symbolsByPackage, Path gen)
      throws IOException {
    Map<String, String> values = new HashMap<>(); // "type name" -> full R.txt line
    for (String line : Files.readAllLines(appRtxt)) {
      String[] f = line.split(" ", 4);
      if (f.length == 4) values.put(f[1] + " " + f[2], line);
    }
    for (Map.Entry<String, List<Path>> e : symbolsByPackage.entrySet()) {
      Map<String, TreeSet<String>> byType = new TreeMap<>(); // type -> field declarations
      List<String> missing = new ArrayList<>();
      for (Path rtxt : e.getValue()) {
        for (String line : Files.readAllLines(rtxt)) {
          String[] f = line.split(" ", 4);
          if (f.length < 4) continue;
          String app = values.get(f[1] + " " + f[2]);
          if (app == null) { missing.add(f[1] + "/" + f[2]); continue; }
          String[] a = app.split(" ", 4);
          byType.computeIfAbsent(a[1], k -> new TreeSet<>()).add(a[0].equals("int[]")
              ? "public static final int[] " + a[2] + " = " + a[3] + ";"
              : "public static final int " + a[2] + " = " + a[3] + ";");
        }
      }
      // transitive R.txt of an AAR built against older dependencies can name resources that the
      // newer versions here no longer have; AGP drops those too
      if (!missing.isEmpty()) System.out.println("[AndroidPrep] " + e.getKey() + ".R: " + missing.size()
          + " symbols of its R.txt are not in the merged resources, e.g. " + missing.subList(0, Math.min(3, missing.size())));
      StringBuilder java = new StringBuilder("/* Generated by build/AndroidPrep.java from R.txt. */\n")
          .append("package ").append(e.getKey()).append(";\n\npublic final class R {\n");
      for (Map.Entry<String, TreeSet<String>> t : byType.entrySet()) {
        java.append("  public static final class ").append(t.getKey()).append(" {\n");
        for (String field : t.getValue()) java.append("    ").append(field).append('\n');
        java.append("  }\n");
      }
      java.append("}\n");
      Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(out.getParent());
      Files.writeString(out, java);
    }
  }

  /**
   * The app's code imports R from several of its own packages: each gets the symbols that the
   * app's own res/ defines, with the app's ids (a small class instead of a full copy of the app's R).
   */
  static void writeOwnRClasses(Path appRtxt, Path res, String packages, Path gen) throws IOException {
    Set<String> own = new HashSet<>();
    Pattern valueName = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|integer|bool|array|item)\\b[^>]*?name=\"([^\"]+)\"");
    Pattern itemType = Pattern.compile("type=\"(\\w+)\"");
    Pattern newId = Pattern.compile("@\\+id/(\\w+)");
    try (Stream<Path> s = Files.walk(res)) {
      for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
        String dir = p.getParent().getFileName().toString().split("-")[0];
        String file = p.getFileName().toString().replaceAll("(\\.9)?\\.\\w+$", "");
        if (!dir.equals("values")) own.add(dir + " " + file);
        if (!p.toString().endsWith(".xml")) continue;
        String xml = read(p);
        Matcher m = newId.matcher(xml);
        while (m.find()) own.add("id " + m.group(1));
        if (!dir.equals("values")) continue;
        m = valueName.matcher(xml);
        while (m.find()) {
          String tag = m.group(1), type = tag.endsWith("array") ? "array" : tag;
          if (tag.equals("item")) {
            Matcher t = itemType.matcher(m.group());
            if (!t.find()) continue;
            type = t.group(1);
          }
          own.add(type + " " + m.group(2).replace('.', '_'));
        }
      }
    }
    Map<String, List<String>> byType = new TreeMap<>();
    for (String line : Files.readAllLines(appRtxt)) {
      String[] f = line.split(" ", 4);
      if (f.length < 4 || !own.contains(f[1] + " " + f[2])) continue;
      byType.computeIfAbsent(f[1], k -> new ArrayList<>()).add("public static final int " + f[2] + " = " + f[3] + ";");
    }
    for (String pkg : packages.split(",")) {
      if (pkg.isBlank()) continue;
      StringBuilder java = new StringBuilder("/* Generated by build/AndroidPrep.java: the app's own resources. */\n")
          .append("package ").append(pkg.trim()).append(";\n\npublic final class R {\n");
      for (Map.Entry<String, List<String>> t : byType.entrySet()) {
        java.append("  public static final class ").append(t.getKey()).append(" {\n");
        for (String field : t.getValue()) java.append("    ").append(field).append('\n');
        java.append("  }\n");
      }
      java.append("}\n");
      Path out = gen.resolve(pkg.trim().replace('.', '/')).resolve("R.java");
      Files.createDirectories(out.getParent());
      Files.writeString(out, java);
    }
  }

  /** classes.jar and libs/*.jar go (unzipped) to classesDir; res/, AndroidManifest.xml, R.txt to dir. */
  static void unpackAar(Path aar, Path classesDir, Path dir, List<Path> extracted) throws IOException {
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          try (ZipInputStream jar = new ZipInputStream(z.getInputStream(e))) {
            for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
              String cn = c.getName();
              if (c.isDirectory() || cn.equals("META-INF/MANIFEST.MF") || cn.endsWith("module-info.class")) continue;
              Path to = safe(classesDir, cn);
              copy(jar, to);
              extracted.add(to);
            }
          }
        } else if (dir != null && (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt"))) {
          try (InputStream in = z.getInputStream(e)) { copy(in, safe(dir, n)); }
        }
      }
    }
  }

  /** Rewrites what aapt2 accepts and aapt v1 rejects. */
  static void patchResources(List<Path> resDirs) throws IOException {
    List<Path> xml = new ArrayList<>();
    for (Path r : resDirs) try (Stream<Path> s = Files.walk(r)) {
      s.filter(p -> p.toString().endsWith(".xml")).forEach(xml::add);
    }
    // <macro name="n">value</macro> (material 1.6+): inline @macro/n, drop the definitions
    Pattern macroDef = Pattern.compile("\\s*<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
    Map<String, String> macros = new HashMap<>();
    for (Path p : xml) {
      if (!isValues(p)) continue;
      Matcher m = macroDef.matcher(read(p));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    Pattern macroRef = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    Pattern attrTag = Pattern.compile("<attr\\b[^>]*>");
    for (Path p : xml) {
      String s = read(p), before = s;
      if (!macros.isEmpty()) {
        s = macroDef.matcher(s).replaceAll("");
        for (int i = 0; i < 10 && s.contains("@macro/"); i++)
          s = macroRef.matcher(s).replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
      }
      if (isValues(p)) {
        // <id name="x"/> -> <item type="id" name="x"/>
        s = s.replaceAll("<id(\\s)", "<item type=\"id\"$1").replace("</id>", "</item>");
        // <dimen name="x">30%</dimen> (material 1.9): aapt v1 wants the fraction format spelled out
        s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>",
            "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
        // <attr format="dimension" name="android:translationX"/> inside a styleable: aapt v1 reads the
        // format as a redefinition of the framework attribute
        s = attrTag.matcher(s).replaceAll(m -> {
          String t = m.group();
          return Matcher.quoteReplacement(t.contains("name=\"android:") ? t.replaceAll("\\s+format=\"[^\"]*\"", "") : t);
        });
      } else {
        // aapt v1 wants an id declared (@+id) before a plain @id reference to it
        s = s.replace("\"@id/", "\"@+id/");
      }
      if (!s.equals(before)) Files.writeString(p, s);
    }
  }

  /**
   * Finds android: resources that the resources use and framework-res.apk lacks, and builds a
   * package "android" (id 0x01) defining just those, with ids from android.R of android-all.
   */
  static Path buildShim(String aapt, String framework, String androidAll, List<Path> resDirs, Path dir)
      throws Exception {
    Set<String> known = new HashSet<>();
    Matcher fm = Pattern.compile("spec resource 0x01\\w+ android:(\\w+)/(\\S+):")
        .matcher(capture(List.of(aapt, "dump", "resources", framework)));
    while (fm.find()) known.add(fm.group(1) + "/" + fm.group(2));
    Pattern ref = Pattern.compile("@android:(\\w+)/([\\w.]+)|\\?android:(?:attr/)?(\\w+)|\\bandroid:(\\w+)\\s*=|name=\"android:(\\w+)\"");
    TreeSet<String> missing = new TreeSet<>();
    for (Path r : resDirs) {
      if (!Files.isDirectory(r)) continue;
      try (Stream<Path> s = Files.walk(r)) {
        for (Path p : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator) {
          Matcher m = ref.matcher(read(p));
          while (m.find()) {
            String k = m.group(1) != null ? m.group(1) + "/" + m.group(2)
                : "attr/" + (m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5));
            if (!known.contains(k)) missing.add(k);
          }
        }
      }
    }
    if (missing.isEmpty()) return null;
    StringBuilder values = new StringBuilder("<resources>\n");
    List<String> unknown = new ArrayList<>();
    try (URLClassLoader cl = new URLClassLoader(new URL[] {Paths.get(androidAll).toUri().toURL()}, null)) {
      for (String k : missing) {
        String type = k.substring(0, k.indexOf('/')), name = k.substring(k.indexOf('/') + 1);
        int id;
        try {
          id = Class.forName("android.R$" + type, false, cl).getField(name.replace('.', '_')).getInt(null);
        } catch (ReflectiveOperationException e) {
          unknown.add(k);
          continue;
        }
        String def = switch (type) {
          case "attr" -> "<attr name=\"" + name + "\"/>";
          case "color", "drawable" -> "<item type=\"" + type + "\" name=\"" + name + "\">#00000000</item>";
          case "dimen" -> "<dimen name=\"" + name + "\">0dp</dimen>";
          case "string" -> "<string name=\"" + name + "\"></string>";
          case "integer" -> "<integer name=\"" + name + "\">0</integer>";
          case "bool" -> "<bool name=\"" + name + "\">false</bool>";
          case "style" -> "<style name=\"" + name + "\"/>";
          case "id" -> "<item type=\"id\" name=\"" + name + "\"/>";
          default -> null;
        };
        if (def == null) { unknown.add(k); continue; }
        values.append("  ").append(def).append('\n')
            .append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
      }
    }
    if (!unknown.isEmpty()) System.out.println("[AndroidPrep] not in android-all, left to aapt: " + unknown);
    values.append("</resources>\n");
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("res/values/public.xml"), values);
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Path shim = dir.resolve("android-shim.apk");
    run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", shim.toString()), null);
    System.out.println("[AndroidPrep] shim for " + (missing.size() - unknown.size()) + " framework resources newer than "
        + Paths.get(framework).getFileName() + ", e.g. " + missing.stream().limit(3).collect(Collectors.toList()));
    return shim;
  }

  static boolean isValues(Path p) {
    return p.getParent().getFileName().toString().startsWith("values");
  }

  static List<Path> list(Path dir, String suffix) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) {
      return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
    }
  }

  static Path safe(Path root, String entry) throws IOException {
    Path p = root.resolve(entry).normalize();
    if (!p.startsWith(root.normalize())) throw new IOException("bad zip entry " + entry);
    return p;
  }

  static void copy(InputStream in, Path to) throws IOException {
    Files.createDirectories(to.getParent());
    Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
  }

  static String read(Path p) throws IOException {
    return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(x);
    }
  }

  static String capture(List<String> cmd) throws Exception {
    Process pr;
    try {
      pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    } catch (IOException e) {
      throw new IllegalStateException("cannot run " + cmd.get(0) + " (Debian: apt-get install -y aapt android-framework-res)", e);
    }
    String out = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (pr.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + " failed:\n" + out);
    return out;
  }

  static void run(List<String> cmd, Path log) throws Exception {
    if (log != null) {
      Files.createDirectories(log.getParent());
      Files.writeString(log, String.join(" ", cmd) + "\n");
    }
    String out = capture(cmd);
    // aapt warns about the shim's entry counts; show only the lines that are not that noise
    out.lines().filter(l -> !l.contains("ResourceType W") && !l.isBlank()).forEach(l -> System.out.println("[aapt] " + l));
  }
}
