/*
 * Stand-in for the native library inke_bootstrap that PluginCore.register loads with
 * System.loadLibrary. The project calls no native method of it, so it only has to load.
 * build/aar.sh builds it to target/native/libinke_bootstrap.so.
 */

/* JNI_OnLoad answers the JNI version it needs: JNI_VERSION_1_6. */
int JNI_OnLoad(void *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return 0x00010006;
}
