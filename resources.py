#!/usr/bin/env python3
"""The resource step of the build (run by mvn from generate-sources): unpacks the AARs that Maven
copied to target/aar, puts their classes on the class path, and compiles src/main/res with every
AAR's res/ into one table with Debian's aapt1, keeping the ids of the first commit's R files."""
import glob, os, re, shutil, subprocess, zipfile

T = 'target'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
OWN_R = ['src/main/java/com/garnotra/R.java', 'src/main/java/androidx/cardview/R.java']
FILLER = {'attr': '<attr name="%s"/>', 'style': '<style name="%s"/>', 'id': '<item type="id" name="%s"/>',
          'string': '<string name="%s">-</string>', 'dimen': '<dimen name="%s">0dp</dimen>'}

res_dirs, packages, ids = [], [], set()
for aar in sorted(glob.glob(T + '/aar/*/*.aar')):
    out = aar[:-4]
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    classes = T + ('/test-classes' if '/test/' in aar else '/classes')
    for jar in glob.glob(out + '/classes.jar') + glob.glob(out + '/libs/*.jar'):
        zipfile.ZipFile(jar).extractall(classes)
    if os.path.isdir(out + '/res') and '/main/' in aar:
        res_dirs.append(out + '/res')
        for values in glob.glob(out + '/res/values*/*.xml'):
            text = open(values, encoding='utf-8').read()
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr (?:format="[^"]*" )?name="(android:[^"]+)"(?: format="[^"]*")?', r'<attr name="\1"', text)
            open(values, 'w', encoding='utf-8').write(text)
    symbols = open(out + '/R.txt').read() if os.path.exists(out + '/R.txt') else ''
    if symbols.strip():
        packages.append(re.search(r'package="([^"]+)"', open(out + '/AndroidManifest.xml').read()).group(1))
    ids.update(re.findall(r'^int id (\w+) ', symbols, re.M))

pinned = {}  # type -> {name: id}, from the first commit's R files
for path in OWN_R:
    for block in re.findall(r'class (\w+) \{(.*?)\n    \}', open(path).read(), re.S):
        for name, value in re.findall(r'int (\w+) = (\d+);', block[1]):
            pinned.setdefault(block[0], {})[name] = int(value)
ids.update(pinned['id'])


def aapt(generated, *args):
    shutil.rmtree(T + '/res-gen', ignore_errors=True)
    os.makedirs(T + '/res-gen/values')
    open(T + '/res-gen/values/generated.xml', 'w').write('<resources>\n%s\n</resources>\n' % '\n'.join(generated))
    dirs = ['src/main/res', T + '/res-gen'] + res_dirs
    subprocess.run(['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M',
                    'src/main/AndroidManifest.xml', '-I', FRAMEWORK] + sum([['-S', d] for d in dirs], [])
                   + list(args), check=True)


declared_ids = [FILLER['id'] % name for name in sorted(ids)]
os.makedirs(T + '/r-pass1', exist_ok=True)
aapt(declared_ids, '-m', '-J', T + '/r-pass1', '--output-text-symbols', T + '/r-pass1')
table = {}
for kind, name in re.findall(r'^int (\w+) (\w+) ', open(T + '/r-pass1/R.txt').read(), re.M):
    if kind != 'styleable':
        table.setdefault(kind, []).append(name)

generated, free_type_ids = list(declared_ids), iter(range(3, 0x80))
used_type_ids = {(value >> 16) & 0xff for names in pinned.values() for value in names.values()}
for kind, names in table.items():
    own = {name: value for name, value in pinned.get(kind, {}).items() if name in names}
    if not own:  # a type id must be pinned for every type: its first resource at entry 0 of a free id
        type_id = next(i for i in free_type_ids if i not in used_type_ids)
        own = {names[0]: 0x7f000000 | type_id << 16}
    for index in range(len(names), max(value & 0xffff for value in own.values()) + 1):
        generated.append(FILLER.get(kind, '<item type="%s" name="%%s">#0000</item>' % kind) % ('padding_%d' % index))
    for name, value in own.items():
        generated.append('<public type="%s" name="%s" id="0x%08x"/>'
                         % (kind, name.replace('_', '.') if kind == 'style' else name, value))

shutil.rmtree(T + '/generated-sources/r', ignore_errors=True)
os.makedirs(T + '/generated-sources/r')
aapt(generated, '-m', '-J', T + '/generated-sources/r', '-F', T + '/resources.ap_',
     '--extra-packages', ':'.join(packages))
for path in OWN_R:
    os.remove(T + '/generated-sources/r/' + path[len('src/main/java/'):])

# Robolectric's binary resource mode finds the table and the manifest through this file.
os.makedirs(T + '/test-classes/com/android/tools', exist_ok=True)
with open(T + '/test-classes/com/android/tools/test_config.properties', 'w') as config:
    config.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.garnotra\n'
                 % (os.path.abspath('src/main/AndroidManifest.xml'), os.path.abspath(T + '/resources.ap_')))
