#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin, generate-sources).

Unpacks each AAR under target/aars/, puts its classes.jar and libs/*.jar on the class path
(target/classes), runs Debian's aapt over src/main/res and the AARs' res to make R for the app and
for each library package, and writes the resource package and the test_config.properties that
Robolectric reads.
Usage: aapt.py <AAR paths joined by the path separator> <framework-res.apk>
"""
import os, re, subprocess, sys, zipfile

aars = [p for p in sys.argv[1].split(os.pathsep) if p.endswith(".aar")]
framework = sys.argv[2]
target = os.path.abspath("target")
classes = os.path.join(target, "classes")
manifest = os.path.abspath("src/main/AndroidManifest.xml")
os.makedirs(classes, exist_ok=True)

res_dirs, packages = [os.path.abspath("src/main/res")], []
for aar in aars:
    out = os.path.join(target, "aars", os.path.basename(aar)[:-4])
    if not os.path.isdir(out):
        zipfile.ZipFile(aar).extractall(out)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in jars:
        if os.path.isfile(jar):
            zipfile.ZipFile(jar).extractall(classes)
    res = os.path.join(out, "res")
    if os.path.isdir(res) and os.listdir(res):
        res_dirs.append(res)
        package = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1)
        # androidx.cardview.R is a source file of the project's own
        if package != "androidx.cardview" and package not in packages:
            packages.append(package)

generated = os.path.join(target, "generated-sources", "r")
os.makedirs(generated, exist_ok=True)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
           "-I", framework, "-J", generated, "-F", os.path.join(target, "resources.ap_")]
for res in res_dirs:
    command += ["-S", res]
if packages:
    command += ["--extra-packages", ":".join(packages)]
subprocess.run(command, check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.draretec.signatureapp1\n"
            % (manifest, os.path.join(target, "resources.ap_")))
