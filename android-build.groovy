// Android side of the Maven build (phase initialize): resolves the Android libraries named in the pom property
// android.libs Gradle-style (highest requested version wins), unpacks AARs, runs Debian's aapt on the app's and the
// libraries' resources, writes and compiles R classes and BuildConfig, puts it all on Maven's class paths, and copies
// the sources to compile (all but excluded.sources) to ${build.dir}/src-main.
import org.apache.maven.artifact.DefaultArtifact as MavenArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import org.apache.maven.artifact.versioning.ComparableVersion
import java.security.MessageDigest
import java.util.zip.ZipFile

def base = project.basedir
def out = new File(project.build.directory)
def words = { String k -> project.properties.getProperty(k, '').trim().split(/\s+/).findAll { it } }
def system = session.container.lookup(org.eclipse.aether.RepositorySystem)
def repoSession = session.repositorySession
def repos = project.remoteProjectRepositories
def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true
handler.language = 'java'

// 1. Sources to compile
def srcOut = new File(out, 'src-main')
srcOut.deleteDir()
def skipped = words('excluded.sources') as Set
def srcRoot = new File(base, 'src/main/java')
srcRoot.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = srcRoot.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    if (rel in skipped) return
    def target = new File(srcOut, rel)
    target.parentFile.mkdirs()
    target.bytes = f.bytes
}
project.addCompileSourceRoot(new File(base, 'stubs/java').path)

// 2. Android library graph
def mavenHas = project.artifacts.collect { it.groupId + ':' + it.artifactId } as Set
def versions = [:]
def roots = words('android.libs').collect { def c = it.split(':'); versions[c[0] + ':' + c[1]] = c[2]; c[0] + ':' + c[1] }
def descriptors = [:]
def descriptor = { String ga -> def key = ga + ':' + versions[ga]
    descriptors[key] ?: (descriptors[key] = system.readArtifactDescriptor(repoSession,
        new ArtifactDescriptorRequest(new DefaultArtifact(key.replaceFirst(/:([^:]+)$/, ':pom:$1')), repos, null))) }
def plain = { String v -> v.replaceAll(/[\[\]()]/, '').split(',')[0].trim() }
def raise = { String ga, String v -> if (ga in mavenHas) return false
    if (versions[ga] == null || new ComparableVersion(v) > new ComparableVersion(versions[ga])) { versions[ga] = v; return true }
    false }
def graph = []
for (int round = 0; round < 10; round++) {
    boolean changed = false
    graph = []
    def queue = new ArrayDeque<String>(roots)
    while (!queue.isEmpty()) {
        String ga = queue.poll()
        if (ga in graph) continue
        graph << ga
        def d = descriptor(ga)
        d.dependencies.findAll { !it.optional && it.scope in ['compile', 'runtime', ''] }.each {
            String dga = it.artifact.groupId + ':' + it.artifact.artifactId
            if (dga in mavenHas) return
            changed |= raise(dga, plain(it.artifact.version)) && dga in graph
            queue << dga
        }
        d.managedDependencies.each {
            String mga = it.artifact.groupId + ':' + it.artifact.artifactId
            if (mga in graph) changed |= raise(mga, plain(it.artifact.version))
        }
    }
    if (!changed) break
}

def resolve = { String ga, String ext -> def c = ga.split(':')
    system.resolveArtifact(repoSession, new ArtifactRequest(new DefaultArtifact(c[0], c[1], ext, versions[ga]), repos, null)).artifact.file }
def unpack = { File aar -> def dir = new File(out, 'aar/' + aar.name - '.aar')
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
        new ZipFile(aar).withCloseable { zip -> zip.entries().each { e -> if (!e.directory) {
            def f = new File(dir, e.name); f.parentFile.mkdirs(); f.bytes = zip.getInputStream(e).bytes } } }
        // aapt v1 reads an older resource syntax: rewrite what it rejects
        if (new File(dir, 'res').exists()) new File(dir, 'res').eachFileMatch(~/values.*/) { d -> d.eachFileMatch(~/.*\.xml/) { f ->
            f.text = f.text.replaceAll(/<id name=/, '<item type="id" name=').replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"\/>/, '<attr name="$1"/>') } }
        if (new File(dir, 'res').exists()) new File(dir, 'res').eachFileMatch(~/layout.*/) { d -> d.eachFileMatch(~/.*\.xml/) { f ->
            f.text = f.text.replace('"@id/', '"@+id/') } }
    }
    dir }
def added = new LinkedHashSet(project.resolvedArtifacts.findAll { it.type != 'aar' })
def classpathJar = { g, a, v, String scope, String classifier, File file ->
    def art = new MavenArtifact(g, a, v, scope, 'jar', classifier, handler); art.file = file; added << art }
def aars = []
project.resolvedArtifacts.findAll { it.type == 'aar' }.each { art ->
    def dir = unpack(art.file)
    classpathJar(art.groupId, art.artifactId, art.version, art.scope, null, new File(dir, 'classes.jar'))
}
graph.each { ga -> def c = ga.split(':')
    def pom = new groovy.xml.XmlSlurper().parse(resolve(ga, 'pom'))
    def packaging = pom.packaging.text() ?: 'jar'
    if (packaging == 'aar') {
        def dir = unpack(resolve(ga, 'aar'))
        aars << dir
        classpathJar(c[0], c[1], versions[ga], 'compile', null, new File(dir, 'classes.jar'))
        new File(dir, 'libs').listFiles()?.each { classpathJar(c[0], c[1], versions[ga], 'compile', it.name - '.jar', it) }
    } else if (packaging != 'pom') {
        classpathJar(c[0], c[1], versions[ga], 'compile', null, resolve(ga, 'jar'))
    }
}

// 3. Resources: aapt, R classes, BuildConfig (skipped while nothing they are made from changed)
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def res = new File(base, 'src/main/res')
def gen = new File(out, 'generated-r')
def rClasses = new File(out, 'r-classes')
def apk = new File(out, 'resources.ap_')
def digest = MessageDigest.getInstance('SHA-256')
([manifest] + (res.exists() ? res.listFiles().collectMany { it.listFiles() as List } : [])).sort().each {
    digest.update((it.path + it.lastModified() + ':' + it.length()).bytes) }
digest.update((graph.collect { it + versions[it] }.join(',') + new File(base, 'pom.xml').text).bytes)
def stamp = new File(out, 'aapt.stamp')
def hash = digest.digest().encodeHex().toString()
def appPackage = new groovy.xml.XmlSlurper().parse(manifest).@package.text()
if (!stamp.exists() || stamp.text != hash || !apk.exists()) {
    [gen, rClasses].each { it.deleteDir(); it.mkdirs() }
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--min-sdk-version', '21', '--target-sdk-version', '34',
               '-M', manifest.path, '-I', '/usr/share/android-framework-res/framework-res.apk', '-J', gen.path,
               '--output-text-symbols', out.path, '-F', apk.path, '-S', res.path] + aars.findAll { new File(it, 'res').exists() }.collectMany { ['-S', new File(it, 'res').path] }
    def proc = cmd.execute()
    def err = new StringBuffer()
    proc.consumeProcessErrorStream(err)
    proc.inputStream.text
    if (proc.waitFor() != 0) throw new IllegalStateException('aapt failed:\n' + err)
    // each library package gets an R with its own symbols (from its R.txt), valued as in the app's table
    def symbols = [:]
    new File(out, 'R.txt').eachLine { def p = it.split(' ', 4); symbols[p[1] + ' ' + p[2]] = it }
    aars.each { dir -> def rTxt = new File(dir, 'R.txt')
        def pkg = new groovy.xml.XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
        if (!rTxt.exists() || pkg == appPackage) return
        def types = [:].withDefault { [] }
        rTxt.eachLine { def p = it.split(' ', 4); def line = symbols[p[1] + ' ' + p[2]]
            if (line) { def q = line.split(' ', 4); types[q[1]] << "public static ${q[0]} ${q[2]} = ${q[3]};" } }
        def f = new File(gen, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs()
        f.text = "package $pkg;\npublic final class R {\n" + types.collect { t, l -> "public static final class $t {\n" + l.join('\n') + '\n}' }.join('\n') + '\n}\n'
    }
    def m = new groovy.xml.XmlSlurper().parse(manifest).declareNamespace(android: 'http://schemas.android.com/apk/res/android')
    def bc = new File(gen, appPackage.replace('.', '/') + '/BuildConfig.java')
    bc.text = """package $appPackage;
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$appPackage";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = ${m.'@android:versionCode'};
  public static final String VERSION_NAME = "${m.'@android:versionName'}";
}
"""
    def sources = []
    gen.eachFileRecurse(groovy.io.FileType.FILES) { if (it.name.endsWith('.java')) sources << it.path }
    def javac = javax.tools.ToolProvider.systemJavaCompiler
    if (javac.run(null, null, null, ['-nowarn', '-encoding', 'UTF-8', '-d', rClasses.path] + sources as String[]) != 0)
        throw new IllegalStateException('R classes did not compile')
    stamp.text = hash
}
classpathJar('com.torbezo', 'r-classes', '1', 'compile', null, rClasses)
project.resolvedArtifacts = added

// 4. Robolectric reads the compiled resources and manifest from the resource apk
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_resource_apk=${apk.absolutePath}\nandroid_custom_package=${appPackage}\n"
