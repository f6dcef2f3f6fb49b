#!/usr/bin/env python3
"""Build step run by Maven in generate-sources.

Maven puts no AAR on a class path: this unpacks each AAR's classes into target/classes and its
resources into target/aar-res, then Debian's aapt makes R for the app and every library and the
resource apk (with the assets) that Robolectric loads. Usage: android.py TARGET_DIR APP_PACKAGE
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile

target, package = sys.argv[1], sys.argv[2]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
classes = os.path.join(target, 'classes')
aar_res = os.path.join(target, 'aar-res')
framework = '/usr/share/android-framework-res/framework-res.apk'
aars = [p for p in open(os.path.join(target, 'aars.txt')).read().strip().split(os.pathsep) if p]

# Library classes written against the old support library, renamed to androidx.
JETIFY = ('com.sothree.slidinguppanel',)


def extract_jar(data, jetify):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        if jetify:
            path = os.path.join(target, 'tools', 'jetify-in.jar')
            with open(path, 'wb') as f:
                f.write(data)
            tools = os.pathsep.join(glob.glob(os.path.join(target, 'tools', 'asm*.jar')))
            subprocess.run(['java', '-cp', tools, os.path.join(root, 'build', 'Jetify.java'), path, classes],
                           check=True)
            return
        for name in jar.namelist():
            if name.endswith('.class') and not name.startswith('META-INF/'):
                jar.extract(name, classes)


def fix_for_aapt1(folder):
    """aapt v1 rejects a few forms that newer library resources use."""
    for path in glob.glob(os.path.join(folder, '**', '*.xml'), recursive=True):
        text = open(path, encoding='utf-8').read()
        fixed = re.sub(r'<id\s+name=', '<item type="id" name=', text).replace('</id>', '</item>')
        fixed = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', fixed)
        fixed = re.sub(r'<attr format="[^"]*"\s+(name="android:)', r'<attr \1', fixed)
        if os.sep + 'layout' in path:
            fixed = fixed.replace('"@id/', '"@+id/')
        if fixed != text:
            open(path, 'w', encoding='utf-8').write(fixed)


res_dirs, packages = [], []
stamp = os.path.join(aar_res, 'aars.txt')
fresh = not (os.path.exists(stamp) and open(stamp).read() == ';'.join(aars))
if fresh:
    shutil.rmtree(aar_res, ignore_errors=True)
for aar in aars:
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
        lib_package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
        if res:
            res_dirs.append(os.path.join(aar_res, name, 'res'))
            packages.append(lib_package)
        if not fresh:
            continue
        if 'classes.jar' in z.namelist():
            extract_jar(z.read('classes.jar'), lib_package.startswith(JETIFY))
        for lib in [n for n in z.namelist() if n.startswith('libs/') and n.endswith('.jar')]:
            extract_jar(z.read(lib), False)
        for n in res:
            z.extract(n, os.path.join(aar_res, name))
        if res:
            fix_for_aapt1(os.path.join(aar_res, name, 'res'))
if fresh:
    open(stamp, 'w').write(';'.join(aars))

gen = os.path.join(target, 'generated-sources', 'r')
os.makedirs(gen, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(root, 'src', 'main', 'AndroidManifest.xml'), '-I', framework,
       '-S', os.path.join(root, 'src', 'main', 'res')]
for d in res_dirs:
    cmd += ['-S', d]
cmd += ['-A', os.path.join(root, 'src', 'main', 'assets'),
        '--extra-packages', ':'.join(sorted(set(packages) - {package})),
        '-J', gen, '-F', os.path.join(target, 'resources.ap_')]
subprocess.run(cmd, check=True)

# The whole compile class path, for a quick javac outside Maven.
jars = open(os.path.join(target, 'jars.txt')).read().strip()
open(os.path.join(target, 'classpath.txt'), 'w').write(classes + os.pathsep + jars)
