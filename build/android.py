#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the AAR libraries that Maven copied to target/aars and
target/test-aars, puts their classes into target/classes and target/test-classes, links the app's
and the libraries' resources with Debian's aapt (R classes and target/resources.ap_), and writes
Robolectric's test_config.properties. See ../shared/ANDROID.md for why each step is there."""
import glob, os, re, shutil, subprocess, sys, zipfile
from xml.etree import ElementTree

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
GEN = os.path.join(TARGET, "generated-sources/r")


def unpack(folder, classes, skip=()):
    """Unzips each AAR of folder; returns the unpacked folders."""
    out = []
    for aar in sorted(glob.glob(os.path.join(folder, "*.aar"))):
        name = os.path.basename(aar)[:-4]
        if name in skip:
            continue
        dest = os.path.join(TARGET, "aar", name)
        shutil.rmtree(dest, ignore_errors=True)
        zipfile.ZipFile(aar).extractall(dest)
        for jar in [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs/*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
        # Debian's aapt rejects the <id name="x"/> shorthand.
        for values in glob.glob(os.path.join(dest, "res/values*/*.xml")):
            with open(values, encoding="utf-8") as f:
                text = f.read()
            with open(values, "w", encoding="utf-8") as f:
                f.write(re.sub(r"<id name=", '<item type="id" name=', text))
        out.append(dest)
    return out


def package(lib):
    return ElementTree.parse(os.path.join(lib, "AndroidManifest.xml")).getroot().get("package")


def aapt(res_dirs, packages, symbols=None):
    os.makedirs(GEN, exist_ok=True)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-I", FRAMEWORK, "-M", MANIFEST, "-m", "-J", GEN,
           "-F", os.path.join(TARGET, "resources.ap_"), "--extra-packages", ":".join(packages)]
    for res in res_dirs:
        cmd += ["-S", res]
    if symbols:
        cmd += ["--output-text-symbols", symbols]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode:
        sys.exit(result.stdout + result.stderr)


def defined(r_txt):
    """The (type, name) pairs of an R.txt."""
    pairs = set()
    with open(r_txt) as f:
        for line in f:
            parts = line.split()
            pairs.add((parts[1], parts[2]))
    return pairs


VALUE_TYPES = {"declare-styleable": "styleable", "string-array": "array", "integer-array": "array"}


def missing_support_res(libs, have, dest):
    """Copies the support libraries' resources that the first link lacks: androidx defines the
    rest, and aapt refuses a second definition of an enum or flag attr."""
    shutil.rmtree(dest, ignore_errors=True)
    for lib in libs:
        for path in glob.glob(os.path.join(lib, "res/*/*")):
            folder = os.path.basename(os.path.dirname(path))
            if not folder.startswith("values"):
                if (folder.split("-")[0], os.path.basename(path).split(".")[0]) not in have:
                    os.makedirs(os.path.join(dest, folder), exist_ok=True)
                    shutil.copy(path, os.path.join(dest, folder))
                continue
            target = os.path.join(dest, folder, os.path.basename(lib) + "_" + os.path.basename(path))
            tree = ElementTree.parse(path)
            resources = tree.getroot()
            for item in list(resources):
                kind = item.get("type") if item.tag == "item" else VALUE_TYPES.get(item.tag, item.tag)
                if (kind, (item.get("name") or "").replace(".", "_")) in have:
                    resources.remove(item)
                elif item.tag == "declare-styleable":
                    for attr in item:
                        if ("attr", attr.get("name")) in have:
                            attr.attrib.pop("format", None)
                            for child in list(attr):
                                attr.remove(child)
            if len(resources):
                os.makedirs(os.path.dirname(target), exist_ok=True)
                tree.write(target, encoding="utf-8", xml_declaration=True)


def main():
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")
    libs = unpack(os.path.join(TARGET, "aars"), classes)
    unpack(os.path.join(TARGET, "test-aars"), test_classes, {os.path.basename(lib) for lib in libs})
    with_res = [lib for lib in libs if os.path.isdir(os.path.join(lib, "res"))]
    support = [lib for lib in with_res if os.path.basename(lib).startswith("com.android.support.")]
    others = [lib for lib in with_res if lib not in support]
    packages = [package(lib) for lib in libs]
    app_res = os.path.join(ROOT, "src/main/res")
    symbols = os.path.join(TARGET, "symbols")
    os.makedirs(symbols, exist_ok=True)
    aapt([app_res] + [os.path.join(lib, "res") for lib in others], packages, symbols)
    support_res = os.path.join(TARGET, "support-res")
    missing_support_res(support, defined(os.path.join(symbols, "R.txt")), support_res)
    aapt([app_res] + [os.path.join(lib, "res") for lib in others] + [support_res], packages)
    config = os.path.join(test_classes, "com/android/tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (MANIFEST, os.path.join(TARGET, "resources.ap_"), "storage.analyzer.everjustapps"))


if __name__ == "__main__":
    main()
